package com.dorrorio.game.dressup.wedding;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Releases what a view tree holds when its screen closes, so the large layer bitmaps and their
 * views can be freed.
 */
public class ViewUnbindHelper {

	public static void unbindReferences(Activity activity, int viewId) {
		View view = activity.findViewById(viewId);
		if (view != null)
			unbindViewReferences(view);
	}

	static void unbindViewReferences(View view) {
		Drawable background = view.getBackground();
		// Dropping the callback keeps a drawable that is still referenced elsewhere from holding
		// on to this view.
		if (background != null)
			background.setCallback(null);
		view.setBackgroundDrawable(null);

		if (view instanceof ImageView) {
			ImageView iv = (ImageView) view;
			Drawable image = iv.getDrawable();
			if (image != null)
				image.setCallback(null);
			iv.setImageDrawable(null);
		}

		view.setOnClickListener(null);

		if (view instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup) view;
			// Children are released before removeAllViews, because afterwards getChildCount is
			// zero and they would be skipped.
			for (int i = 0; i < vg.getChildCount(); i++)
				unbindViewReferences(vg.getChildAt(i));
			vg.removeAllViews();
		}
	}
}
