/*
 * Drives the result screen, DressUp_Finish, which gets the outfit as a JSON object in the "data"
 * extra, draws it and offers menu buttons to save, share, rate, start again and share to facebook.
 * Native graphics mode makes the bitmap's pixels real, so they can be compared with the colours
 * the play screen yields for the same items. Each test gets a fresh screen built and idled in
 * open(). menu() clicks a button and returns the activity it started, or null if none was started.
 */
package com.dorrorio.game.dressup.wedding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FinishScreenTest {

	Context context = RuntimeEnvironment.getApplication();
	ActivityController<DressUp_Finish> controller;
	DressUp_Finish finish;

	@Before
	public void open() {
		// Only two keys are given, so every other layer must fall back to its default.
		Intent intent = new Intent(context, DressUp_Finish.class).putExtra("data", "{\"lens\":\"lens_1_2\",\"dress_2\":\"dress_2_2\"}");
		controller = Robolectric.buildActivity(DressUp_Finish.class, intent).setup();
		finish = controller.get();
		shadowOf(Looper.getMainLooper()).idle();
	}

	Intent menu(int id) {
		finish.findViewById(id).performClick();
		return shadowOf(finish).getNextStartedActivity();
	}

	@Test
	public void drawsTheOutfitFromDataWithDefaultsForMissingKeys() {
		// hairf is absent from data and takes the default hair_1_0f. The pixels match the lens_1_2
		// and dress_2_2 colours the play screen gives, plus one corner pixel. The interstitial
		// load posted during setup has run by the idle in open().
		assertEquals("lens_1_2", finish.CurrentChar.get("lens"));
		assertEquals("hair_1_0f", finish.CurrentChar.get("hairf"));
		assertEquals(0xFF43A047, finish.bitmap.getPixel(106, 70));
		assertEquals(0xFFCE93D8, finish.bitmap.getPixel(120, 300));
		assertEquals(0xFFD1C4E9, finish.bitmap.getPixel(5, 5));
		assertTrue(finish.ad.admob_full.isLoaded());
	}

	@Test
	public void saveWritesAJpegIntoTheAppFolderAndScansIt() {
		menu(R.id.iv_finish_menu1);
		// The folder sits at the external storage root. The file name is eight digits, an
		// underscore and six digits, and the media scanner must have been told its path.
		File dir = new File(Environment.getExternalStorageDirectory(), "Wedding Dress Up");
		File[] saved = dir.listFiles();
		assertEquals(1, saved.length);
		assertTrue(saved[0].getName().matches("Wedding Dress Up_\\d{8}_\\d{6}\\.jpeg"));
		assertTrue(saved[0].length() > 0);
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved[0].getPath()));
		assertEquals("Saved to Wedding Dress Up/" + saved[0].getName() + " in the gallery.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void saveReportsNothingWhenTheFolderCannotHoldTheFile() throws Exception {
		// A plain file with the folder's name blocks the directory, so the save fails and shows no
		// toast.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "Wedding Dress Up").createNewFile());
		menu(R.id.iv_finish_menu1);
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void shareSendsThePicture() {
		// The picture is written under the app's external Pictures directory and passed as the
		// stream URI.
		Intent sent = menu(R.id.iv_finish_menu2);
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("image/*", sent.getType());
		File picture = new File(((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertEquals(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), picture.getParentFile());
		assertTrue(picture.length() > 0);
	}

	@Test
	public void rateOpensTheMarketPage() {
		Intent sent = menu(R.id.iv_finish_menu3);
		assertEquals(Intent.ACTION_VIEW, sent.getAction());
		assertEquals("market://details?id=" + context.getPackageName(), sent.getDataString());
	}

	@Test
	public void againReturns1144() {
		// Result code 1144 is the one the play screen treats as a request to reset.
		menu(R.id.iv_finish_menu4);
		assertEquals(1144, shadowOf(finish).getResultCode());
		assertTrue(finish.isFinishing());
	}

	@Test
	public void facebookGetsThePictureOnlyWhenAFacebookActivityResolves() {
		// When no activity can take an image send, the button starts nothing.
		assertNull(menu(R.id.iv_finish_menu5));

		Intent query = new Intent(Intent.ACTION_SEND).setType("image/jpeg");
		for (String name : new String[] { "com.example.mail.Compose", "com.facebook.composer.Share", "com.facebook.other.Share" }) {
			ResolveInfo info = new ResolveInfo();
			info.activityInfo = new ActivityInfo();
			info.activityInfo.name = name;
			info.activityInfo.applicationInfo = new ApplicationInfo();
			// The package is the class name up to its last dot: com.facebook.composer.Share gives
			// com.facebook.composer.
			info.activityInfo.applicationInfo.packageName = name.substring(0, name.lastIndexOf('.'));
			shadowOf(context.getPackageManager()).addResolveInfoForIntent(query, info);
		}
		Intent sent = menu(R.id.iv_finish_menu5);
		// Of the three matches, the send must go to com.facebook.composer.Share, not to the mail
		// app or to the other facebook package.
		assertEquals(new ComponentName("com.facebook.composer", "com.facebook.composer.Share"), sent.getComponent());
		assertTrue(new File(((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);
	}

	@Test
	public void backClosesTheScreenAndReleasesTheLayers() {
		// Back is consumed and finishes the screen. After destroy, fl_layer must hold no children.
		assertTrue(finish.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(finish.isFinishing());
		controller.pause().stop().destroy();
		assertEquals(0, finish.fl_layer.getChildCount());
	}
}
