/*
 * Runs the game's start screen. onCreate loads the layout, opens the package-private preferences,
 * attaches the banner ad and builds one reusable toast. While the screen is in the foreground,
 * looping background music plays if the SOUND preference allows it. The back key goes to the ad
 * helper's finish popup, and the start button opens the play screen.
 */
package com.dorrorio.game.dressup.wedding;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import java.io.IOException;

public class DressUp_Main extends Activity{

	
	MediaPlayer mMediaPlayer;
	AudioManager audioManager;

	AdViewUtil ad;
	Toast mToast;
	
	SharedPreferences settings_prefs;
	SharedPreferences.Editor editor;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_main);
		settings_prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
		editor = settings_prefs.edit();
		
		initAdView();
		initToast();
	}
	
	public void PlayMusic() {
		// A missing SOUND key counts as true, so music plays until false is stored.
		if (settings_prefs.getBoolean("SOUND", true)) {
			// Releasing the old player first keeps repeated resumes from leaving two players
			// running.
			if (mMediaPlayer != null) {
				mMediaPlayer.release();
				mMediaPlayer = null;
			}

			audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setLooping(true);

			// An android.resource URI built from the package name and the raw resource id lets
			// MediaPlayer read the bundled track.
			Uri uri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.bgm_start);
			try {
				mMediaPlayer.setDataSource(this, uri);
				mMediaPlayer.prepare();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			mMediaPlayer.start();
		}
	}
	
	
	protected void onPause() {
		// Releasing here and rebuilding in onResume stops the music whenever the screen leaves the
		// foreground, and it restarts from the beginning.
		releaseMusic();
		super.onPause();
	}
	
	protected void onResume() {
		PlayMusic();
		super.onResume();
	}

	public void releaseMusic()
	{
		if (mMediaPlayer != null) {
			 mMediaPlayer.release();
            mMediaPlayer = null;
            }
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean bKeyDown = false;

		switch (keyCode) {

		// Back is consumed by returning true, so the popup decides whether to close, while other
		// keys return false.
		case KeyEvent.KEYCODE_BACK:
			ad.FinishPoopup(DressUp_Main.this);
			bKeyDown = true;
			break;

		default:
			break;
		}

		return bKeyDown;

	}

	
	public void onClickStart(View v){
		Intent intent=new Intent(this,DressUp_Play.class);
		startActivity(intent);
	}
	
	// mAd ////////////////////////////////////////////////////////////////////////////////////////

	private void initAdView() {

		// The helper gets the application context, while initAdView gets the banner container and
		// this activity.
		ad = new AdViewUtil(getApplicationContext());
		ad.initAdView(findViewById(R.id.ll_banner), DressUp_Main.this, this);
	}

	private void DestroyAdView() {
		ad.DestroyAdView();
	}

	protected void onDestroy() {
		super.onDestroy();
		DestroyAdView();
	}
	
	// 토스트
	void initToast() {
		// One toast is created up front so that showToast only swaps its text, and rapid messages
		// update a single toast instead of queuing.
		mToast = Toast.makeText(this, "", Toast.LENGTH_LONG);
	}

	void showToast(String message) {
		mToast.setText(message);
		mToast.show();
	}

}
