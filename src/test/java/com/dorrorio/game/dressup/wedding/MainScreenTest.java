/*
 * Covers the title screen, DressUp_Main: its banner and start button, its looping music, and the
 * exit popup that back raises. setUp registers the raw sounds first, because the screen starts its
 * player during setup. open() runs the whole lifecycle and idles the main looper so ad loads have
 * reported before any check. back() sends a back key and returns the dialog it raised.
 */
package com.dorrorio.game.dressup.wedding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		StartMain.addSounds();
	}

	ActivityController<DressUp_Main> open() {
		ActivityController<DressUp_Main> controller = Robolectric.buildActivity(DressUp_Main.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	Dialog back(DressUp_Main main) {
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void startOpensPlayBelowTheBanner() {
		DressUp_Main main = open().get();
		LinearLayout banner = main.findViewById(R.id.ll_banner);
		assertEquals(View.VISIBLE, banner.getChildAt(0).getVisibility());

		// Start is found by position, as the second child of the layout's root, so reordering the
		// layout breaks this lookup.
		ViewGroup content = main.findViewById(android.R.id.content);
		((ViewGroup) content.getChildAt(0)).getChildAt(1).performClick();
		assertEquals(DressUp_Play.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void musicLoopsUntilPauseAndStaysOffWhenSoundIsOff() {
		ActivityController<DressUp_Main> controller = open();
		MediaPlayer music = controller.get().mMediaPlayer;
		ShadowMediaPlayer player = shadowOf(music);
		// The music source is the bgm_start raw resource, addressed by an android.resource URI.
		Uri bgm = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.bgm_start);
		assertEquals(DataSource.toDataSource(context, bgm), player.getDataSource());
		assertTrue(music.isLooping());
		assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());

		// Pausing must release the player, leaving it in the END state, and clear the field.
		controller.pause();
		assertNull(controller.get().mMediaPlayer);
		assertEquals(ShadowMediaPlayer.State.END, player.getState());

		// With SOUND false in the preference file named after the package, a new screen creates no
		// player.
		context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("SOUND", false).commit();
		assertNull(open().get().mMediaPlayer);
	}

	@Test
	public void exitPopupHoldsTheMediumAdAndItsButtonsCloseDialogOrGame() {
		DressUp_Main main = open().get();
		Dialog dialog = back(main);
		LinearLayout medium = dialog.findViewById(R.id.ll_mediumview);
		// The popup holds the screen's own medium AdMob view. Cancel only dismisses the popup; ok
		// dismisses it and finishes the screen.
		assertSame(main.ad.admob_medium, medium.getChildAt(0));
		dialog.findViewById(R.id.btn_popup_cancel).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(main.isFinishing());

		dialog = back(main);
		dialog.findViewById(R.id.btn_popup_ok).performClick();
		assertFalse(dialog.isShowing());
		assertTrue(main.isFinishing());
	}

	@Test
	public void exitPopupShowsTheAdImageWhenOfflineAndTheAdOnceOnline() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With only the mobile network entry set to disconnected, the screen adds no banner view
		// at all.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
		DressUp_Main main = open().get();
		assertEquals(0, ((LinearLayout) main.findViewById(R.id.ll_banner)).getChildCount());

		LinearLayout medium = back(main).findViewById(R.id.ll_mediumview);
		// Offline, the medium slot holds a plain view whose background is the bg_ad drawable.
		assertEquals(R.drawable.bg_ad, shadowOf(medium.getChildAt(0).getBackground()).getCreatedFromResId());

		// The same screen's next popup holds the medium ad again once the network is back, so the
		// choice is made each time the popup opens.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		medium = back(main).findViewById(R.id.ll_mediumview);
		assertSame(main.ad.admob_medium, medium.getChildAt(0));
	}
}
