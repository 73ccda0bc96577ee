/*
 * Stand-in for Daum AD@M's banner AdView. Ad services are not rebuilt here: it shows a plain
 * grey banner strip marked "AD@M". The load that setClientId starts succeeds while a network is
 * connected and fails otherwise, reported later on the main looper to the listener set by then.
 */
package net.daum.adam.publisher;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import net.daum.adam.publisher.impl.AdError;

public class AdView extends View {

	public interface OnAdLoadedListener {
		void OnAdLoaded();
	}

	public interface OnAdFailedListener {
		void OnAdFailed(AdError error, String message);
	}

	final Handler handler = new Handler(Looper.getMainLooper());
	final Paint paint = new Paint();
	OnAdLoadedListener loadedListener;
	OnAdFailedListener failedListener;
	String clientId;
	int requestInterval;

	public AdView(Context context) {
		super(context);
		setBackgroundColor(Color.LTGRAY);
		paint.setTextSize(14 * context.getResources().getDisplayMetrics().density);
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
		handler.post(new Runnable() {
			@Override
			public void run() {
				NetworkInfo network = ((ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
				if (network != null && network.isConnected()) {
					if (loadedListener != null)
						loadedListener.OnAdLoaded();
				} else if (failedListener != null)
					failedListener.OnAdFailed(new AdError(), "No network connection");
			}
		});
	}

	/**
	 * The interval is only stored here and no reload follows. The real view refreshes its ad at
	 * this interval.
	 */
	public void setRequestInterval(int seconds) {
		requestInterval = seconds;
	}

	public void setOnAdLoadedListener(OnAdLoadedListener listener) {
		loadedListener = listener;
	}

	public void setOnAdFailedListener(OnAdFailedListener listener) {
		failedListener = listener;
	}

	public void destroy() {
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), (int) (50 * getResources().getDisplayMetrics().density));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawText("AD@M", paint.getTextSize() / 2, paint.getTextSize() * 1.5f, paint);
	}
}
