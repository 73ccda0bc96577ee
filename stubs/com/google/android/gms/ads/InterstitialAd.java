/*
 * Stand-in for Google Mobile Ads' InterstitialAd: a load needs a built AdRequest and always
 * succeeds, reported later on the main looper; show() needs no screen and shows nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

	final Handler handler = new Handler(Looper.getMainLooper());
	AdListener listener;
	String adUnitId;
	boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		if (request == null)
			throw new NullPointerException("loadAd needs an AdRequest");
		handler.post(new Runnable() {
			@Override
			public void run() {
				loaded = true;
				if (listener != null)
					listener.onAdLoaded();
			}
		});
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
	}
}
