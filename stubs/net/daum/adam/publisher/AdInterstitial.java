/*
 * Stand-in for Daum AD@M's AdInterstitial: loadAd always succeeds, reported later on the main
 * looper to the loaded listener; nothing is shown.
 */
package net.daum.adam.publisher;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class AdInterstitial {

	final Handler handler = new Handler(Looper.getMainLooper());
	AdView.OnAdLoadedListener loadedListener;
	AdView.OnAdFailedListener failedListener;
	String clientId;

	public AdInterstitial(Activity activity) {
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public void setOnAdLoadedListener(AdView.OnAdLoadedListener listener) {
		loadedListener = listener;
	}

	public void setOnAdFailedListener(AdView.OnAdFailedListener listener) {
		failedListener = listener;
	}

	public void loadAd() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (loadedListener != null)
					loadedListener.OnAdLoaded();
			}
		});
	}
}
