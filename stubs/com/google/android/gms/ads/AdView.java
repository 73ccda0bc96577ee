/*
 * Stand-in for Google Mobile Ads' banner AdView. Ad services are not rebuilt here: it shows a plain
 * grey strip of its AdSize marked "AdMob". A load needs a built AdRequest; it succeeds while a network
 * is connected and fails otherwise, reported later on the main looper to the listener set by then.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View {

	final Handler handler = new Handler(Looper.getMainLooper());
	final Paint paint = new Paint();
	AdListener listener;
	AdSize adSize = AdSize.SMART_BANNER;
	String adUnitId;

	public AdView(Context context) {
		super(context);
		setBackgroundColor(Color.LTGRAY);
		paint.setTextSize(14 * context.getResources().getDisplayMetrics().density);
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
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
				NetworkInfo network = ((ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
				if (listener == null)
					return;
				if (network != null && network.isConnected())
					listener.onAdLoaded();
				else
					listener.onAdFailedToLoad(2); // network error
			}
		});
	}

	public void destroy() {
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		int width = adSize.width == AdSize.FULL_WIDTH ? MeasureSpec.getSize(widthMeasureSpec) : (int) (adSize.width * density);
		// Auto height is always 50 dp in this stub. The real smart banner picks 32, 50 or 90 dp by
		// screen height.
		int height = (int) ((adSize.height == AdSize.AUTO_HEIGHT ? 50 : adSize.height) * density);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawText("AdMob", paint.getTextSize() / 2, paint.getTextSize() * 1.5f, paint);
	}
}
