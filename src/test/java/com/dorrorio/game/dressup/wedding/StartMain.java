package com.dorrorio.game.dressup.wedding;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The game's start under Robolectric, the host here: opens the title screen and writes it to
 * target/screen-main.png. Run it with: mvn -q test -Dtest=StartMain
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartMain {

	/** Robolectric plays no sound it does not know: registers the game's two raw sounds. */
	static void addSounds() {
		Context context = RuntimeEnvironment.getApplication();
		for (int id : new int[] { R.raw.bgm_start, R.raw.bgm_play_001_boots }) {
			Uri uri = Uri.parse("android.resource://" + context.getPackageName() + "/" + id);
			// A 1000 ms track with no preparation delay, so playback can start at once.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, uri), new ShadowMediaPlayer.MediaInfo(1000, 0));
		}
	}

	@Test
	public void start() throws Exception {
		addSounds();
		Activity activity = Robolectric.buildActivity(DressUp_Main.class).setup().get();
		// Idle first, so the posted ad loads finish before the screen is drawn.
		shadowOf(Looper.getMainLooper()).idle();

		View decor = activity.getWindow().getDecorView();
		// NATIVE graphics make draw produce real pixels at the decor's laid-out size.
		Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(screen));
		File file = new File("target/screen-main.png");
		FileOutputStream out = new FileOutputStream(file);
		// PNG is lossless, so the quality value 100 has no effect.
		screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println(file.getAbsolutePath());
	}
}
