/*
 * Stand-in for Google Mobile Ads' AdSize: the width and height of an ad in dp, where FULL_WIDTH
 * takes the parent's width and AUTO_HEIGHT a banner strip's height.
 */
package com.google.android.gms.ads;

public class AdSize {

	public static final int FULL_WIDTH = -1;
	public static final int AUTO_HEIGHT = -2;

	public static final AdSize SMART_BANNER = new AdSize(FULL_WIDTH, AUTO_HEIGHT);
	public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

	final int width;
	final int height;

	public AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
