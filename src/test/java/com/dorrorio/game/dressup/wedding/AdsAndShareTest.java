/*
 * Checks which banner the title screen shows and what the share action sends. Every DressUp_Main
 * built here moves the ADFLAG preference to the other of 1 and 0, and preferences and the "ko"
 * qualifier last through one test, so the banner checks depend on the order screens are opened. Ad
 * loads are posted to the main looper and report back only when it runs.
 */
package com.dorrorio.game.dressup.wedding;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class AdsAndShareTest {

	Application app = RuntimeEnvironment.getApplication();

	/**
	 * Builds a full title screen and idles the looper so the posted banner load has reported. It
	 * then checks the stored flag, the class of the first view in ll_banner, and that the view was
	 * left visible.
	 */
	void assertNextBanner(int adflag, Class<? extends View> network) {
		DressUp_Main main = Robolectric.buildActivity(DressUp_Main.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(adflag, main.settings_prefs.getInt("ADFLAG", -1));
		View banner = ((LinearLayout) main.findViewById(R.id.ll_banner)).getChildAt(0);
		assertEquals(network, banner.getClass());
		assertEquals(View.VISIBLE, banner.getVisibility());
	}

	/**
	 * Trace: in the default locale the flags are 1 then 0, both with the AdMob view; in Korean the
	 * flag keeps alternating and only flag 0 brings the AD@M view.
	 */
	@Test
	public void adflagAlternatesPerScreenAndOnlyAKoreanDisplayFollowsIt() {
		StartMain.addSounds();
		assertNextBanner(1, com.google.android.gms.ads.AdView.class);
		assertNextBanner(0, com.google.android.gms.ads.AdView.class);
		RuntimeEnvironment.setQualifiers("ko");
		assertNextBanner(1, com.google.android.gms.ads.AdView.class);
		assertNextBanner(0, net.daum.adam.publisher.AdView.class);
	}

	@Test
	public void bannersThatKeepFailingLeaveOneViewPerNetwork() {
		StartMain.addSounds();
		// With the active network disconnected, every banner load posted in this test reports
		// failure.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		DressUp_Main main = Robolectric.buildActivity(DressUp_Main.class).create().get();
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// Runs at most ten queued tasks instead of idling, so failures that keep posting new loads
		// still end; two views must be left in the strip.
		for (int i = 0; i < 10 && !looper.isIdle(); i++)
			looper.runOneTask();
		assertEquals(2, ((LinearLayout) main.findViewById(R.id.ll_banner)).getChildCount());
	}

	@Test
	public void shareSendsNameBlurbAndMarketLinkInTheDisplayLanguage() {
		// Only the blurb follows the display language; the market link always comes after a
		// newline.
		String link = "\nhttp://market.android.com/details?id=" + app.getPackageName();
		Share.share(app);
		Intent sent = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("Wedding Dress Up", sent.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("[Wedding Dress Up]Best D-day Calculator" + link, sent.getStringExtra(Intent.EXTRA_TEXT));

		RuntimeEnvironment.setQualifiers("ko");
		Share.share(app);
		assertEquals("[Wedding Dress Up]가장 정확한 D-day 계산기" + link, shadowOf(app).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
	}
}
