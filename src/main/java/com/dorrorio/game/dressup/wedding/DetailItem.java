package com.dorrorio.game.dressup.wedding;

import android.graphics.drawable.Drawable;

/**
 * One entry of the detail menu: the item's icon, its asset name (e.g. "lens_1_2") and the layer
 * key it is worn on (e.g. "lens", "dress_2").
 */
public class DetailItem {

	/**
	 * Fields are package-private, so code in this package may set them directly as well as through
	 * the setters.
	 */
	Drawable drawable;
	String name;
	String key;

	public Drawable getDrawable() {
		return drawable;
	}

	public void setDrawable(Drawable drawable) {
		this.drawable = drawable;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}
}
