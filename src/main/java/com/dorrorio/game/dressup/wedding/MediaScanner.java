package com.dorrorio.game.dressup.wedding;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;

/**
 * Makes a saved file (or a new folder) known to the media store, so it shows in the gallery.
 */
public class MediaScanner {

	public MediaScanner(Context context, File file) {
		// Null MIME types let the scanner infer the type from the file extension; no completion
		// callback is wanted.
		MediaScannerConnection.scanFile(context, new String[] { file.getPath() }, null, null);
	}
}
