/*
 * Exercises the dress-up screen, DressUp_Play, which keeps the outfit in CurrentChar (layer key to
 * asset name) and composes the layers into a bitmap. f_state picks the menu. At 0, makeup titles
 * show in ll_makeup with their items in ll_detail_makeup. At 1, dress titles show in ll_title,
 * items in ll_detail and tabs in ll_sub. title() and detail() choose the strip by that state.
 * Native graphics make the pixel checks real. Each test starts from a fresh screen idled for 600
 * ms.
 */
package com.dorrorio.game.dressup.wedding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayScreenTest {

	ActivityController<DressUp_Play> controller;
	DressUp_Play play;

	@Before
	public void open() {
		StartMain.addSounds();
		controller = Robolectric.buildActivity(DressUp_Play.class).setup();
		play = controller.get();
		idle();
	}

	void idle() {
		// idleFor moves the looper clock forward and also runs delayed tasks that fall due within
		// that time, which a plain idle() would leave queued.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
	}

	/**
	 * Each title is a FrameLayout whose first child takes the click.
	 */
	void title(int i) {
		((FrameLayout) (play.f_state == 0 ? play.ll_makeup : play.ll_title).getChildAt(i)).getChildAt(0).performClick();
	}

	View detail(int i) {
		return (play.f_state == 0 ? play.ll_detail_makeup : play.ll_detail).getChildAt(i);
	}

	void click(int id) {
		play.findViewById(id).performClick();
	}

	int pixel(int x, int y) {
		return play.bitmap.getPixel(x, y);
	}

	void assertDefaultOutfit() {
		// fulllist and initlist run in parallel: key i defaults to initlist[i].
		for (int i = 0; i < play.fulllist.length; i++)
			assertEquals(play.initlist[i], play.CurrentChar.get(play.fulllist[i]));
	}

	@Test
	public void defaultCharacterIsComposedInLayerOrder() {
		assertDefaultOutfit();
		// The pixel at (106,70) follows the lens layer and the one at (120,40) follows the front
		// hair.
		assertEquals(0xFFF5D0B0, pixel(120, 200));
		assertEquals(0xFF212121, pixel(106, 70));
		assertEquals(0xFF6D4C41, pixel(120, 40));
		assertNull(play.bitmaps[8]);
		assertSame(play.bitmaps[0], play.iv_main.getBackground());
		assertTrue(play.ad.admob_full.isLoaded());
	}

	@Test
	public void makeupItemGoesOnItsLayerAndIsMarkedSelected() {
		// The makeup state has eight titles. Title 0 lists lens items, and item 2 is lens_1_2.
		assertEquals(8, play.ll_makeup.getChildCount());
		title(0);
		detail(2).performClick();
		assertEquals("lens_1_2", play.CurrentChar.get("lens"));
		assertEquals(0xFF43A047, pixel(106, 70));
		assertTrue(detail(2).isSelected());
		// Only the item tapped is marked as selected.
		assertFalse(detail(0).isSelected());

		detail(0).performClick();
		// Going back to lens_1_0 restores the pixel value the default outfit had.
		assertEquals("lens_1_0", play.CurrentChar.get("lens"));
		assertEquals(0xFF212121, pixel(106, 70));
	}

	@Test
	public void hairTapSetsFrontAndBackAndIsMarkedThroughTheFront() {
		// Title 7 is hair. One tap sets both the front and back keys, so item 1 gives hair_1_1f
		// and hair_1_1b, and a front pixel and a back pixel both change.
		title(7);
		detail(1).performClick();
		assertEquals("hair_1_1f", play.CurrentChar.get("hairf"));
		assertEquals("hair_1_1b", play.CurrentChar.get("hairb"));
		assertEquals(0xFFF9D71C, pixel(120, 40));
		assertEquals(0xFFF9D71C, pixel(80, 110));
		assertTrue(detail(1).isSelected());
	}

	@Test
	public void stateToggleOpensTheDressMenuWithTabs() {
		// The state button switches to dress titles and runs the anim_makeup_title animation as
		// its own background.
		click(R.id.iv_state);
		assertEquals(1, play.f_state);
		assertEquals(5, play.ll_title.getChildCount());
		AnimationDrawable anim = (AnimationDrawable) play.iv_state.getBackground();
		assertEquals(R.drawable.anim_makeup_title, shadowOf(anim).getCreatedFromResId());
		assertTrue(anim.isRunning());

		assertEquals(3, play.ll_sub.getChildCount());
		// Tab 1 selects the dress_2 group, so item 2 puts dress_2_2 on the dress_2 layer.
		play.ll_sub.getChildAt(1).performClick();
		assertTrue(play.ll_sub.getChildAt(1).isSelected());
		detail(2).performClick();
		assertEquals("dress_2_2", play.CurrentChar.get("dress_2"));
		assertEquals(0xFFCE93D8, pixel(120, 300));
	}

	@Test
	public void menusFollowTheAssets() {
		title(1);
		// detailList holds one list per group. Each item carries its asset name and the layer key
		// it is worn on.
		assertEquals("bb_cream_1_1", play.detailList.get(0).get(0).getName());
		assertEquals("bb_cream", play.detailList.get(0).get(0).getKey());
		title(0);
		assertEquals(1, play.detailList.size());
		assertEquals("lens_1_0", play.detailList.get(0).get(0).getName());

		click(R.id.iv_state);
		assertEquals(3, play.detailList.size());
		// The first dress title has three groups of three items, group n starting at dress_n_0
		// with key dress_n. Title 4 has no tabs and five items, starting at bg_1_1.
		for (int group = 0; group < 3; group++) {
			assertEquals(3, play.detailList.get(group).size());
			assertEquals("dress_" + (group + 1) + "_0", play.detailList.get(group).get(0).getName());
			assertEquals("dress_" + (group + 1), play.detailList.get(group).get(0).getKey());
		}
		title(4);
		assertEquals(0, play.ll_sub.getChildCount());
		assertEquals(5, play.ll_detail.getChildCount());
		assertEquals("bg_1_1", play.detailList.get(0).get(0).getName());
	}

	@Test
	public void zoomTogglesBetweenOutAndIn() {
		// f_zoominout starts at 1 and each tap flips it. iv_zoom is selected while the value is 0,
		// and zooming in sets an animation on fl_layer.
		assertEquals(1, play.f_zoominout);
		click(R.id.iv_play_zoom);
		assertEquals(0, play.f_zoominout);
		assertTrue(play.iv_zoom.isSelected());
		assertNotNull(play.fl_layer.getAnimation());
		click(R.id.iv_play_zoom);
		assertEquals(1, play.f_zoominout);
		assertFalse(play.iv_zoom.isSelected());
	}

	@Test
	public void soundToggleFlipsPreferenceMusicAndFace() {
		assertNotNull(play.mMediaPlayer);
		// Each tap inverts the SOUND preference, releases or rebuilds the player and swaps the
		// button's selector.
		click(R.id.iv_play_sound);
		assertFalse(play.settings_prefs.getBoolean("SOUND", true));
		assertNull(play.mMediaPlayer);
		assertEquals(R.drawable.btn_sound_off_selector, shadowOf(play.iv_sound.getDrawable()).getCreatedFromResId());
		click(R.id.iv_play_sound);
		assertTrue(play.settings_prefs.getBoolean("SOUND", false));
		assertNotNull(play.mMediaPlayer);
		assertEquals(R.drawable.btn_sound_on_selector, shadowOf(play.iv_sound.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void resetRestoresDefaultsAndShowsAnInterstitial() {
		title(0);
		detail(1).performClick();
		click(R.id.iv_state);
		// Clearing admob_full shows that reset builds and loads a new interstitial, which is done
		// by the next idle. Reset also returns the screen to the makeup state.
		play.ad.admob_full = null;
		click(R.id.iv_play_reset);
		assertDefaultOutfit();
		assertEquals(0, play.f_state);
		idle();
		assertTrue(play.ad.admob_full.isLoaded());
	}

	@Test
	public void finishSendsTheOutfitAndOnlyResult1144Resets() throws Exception {
		title(0);
		detail(2).performClick();
		click(R.id.iv_play_finish);
		// Finish starts DressUp_Finish for a result with request code 1144 and passes CurrentChar
		// as JSON in the data extra.
		ShadowActivity.IntentForResult sent = shadowOf(play).getNextStartedActivityForResult();
		assertEquals(1144, sent.requestCode);
		assertEquals(DressUp_Finish.class.getName(), sent.intent.getComponent().getClassName());
		assertEquals("lens_1_2", new JSONObject(sent.intent.getStringExtra("data")).getString("lens"));

		// RESULT_OK keeps the outfit; only result code 1144 resets every key.
		shadowOf(play).receiveResult(sent.intent, Activity.RESULT_OK, null);
		assertEquals("lens_1_2", play.CurrentChar.get("lens"));
		click(R.id.iv_play_finish);
		shadowOf(play).receiveResult(shadowOf(play).getNextStartedActivityForResult().intent, 1144, null);
		assertDefaultOutfit();
	}

	@Test
	public void backClosesTheScreenAndReleasesTheLayers() {
		// Back is consumed and finishes the screen. After destroy, fl_layer must hold no children.
		assertTrue(play.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(play.isFinishing());
		controller.pause().stop().destroy();
		assertEquals(0, play.fl_layer.getChildCount());
	}
}
