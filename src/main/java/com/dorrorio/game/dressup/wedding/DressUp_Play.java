/*
 * Builds a layered dress-up character from PNG assets and lets the player swap items in two modes:
 * makeup and hair (f_state 0) and outfits and background (f_state 1). The slot order in fulllist
 * is both the index into bitmaps and the drawing order, and CurrentChar records which asset name
 * fills each slot. Menus cascade: MakeTitleMenu builds category icons, then SelectTitle,
 * MakeSubMenu, SelectSub, MakeDetailMenu and SelectDetail. Tapping a thumbnail loads its full-size
 * image into a slot, and DrawImages flattens all slots into one bitmap. Looping music follows the
 * SOUND preference, and the finish button sends the outfit as JSON to DressUp_Finish.
 */
package com.dorrorio.game.dressup.wedding;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DressUp_Play extends Activity {

	FrameLayout		fl_layer;
	ImageView       iv_zoom;
	ImageView		iv_sound;
	ImageView		iv_state;
	ImageView		iv_main;

	MediaPlayer     mMediaPlayer;
	AudioManager	audioManager;

	SharedPreferences settings_prefs;
	SharedPreferences.Editor editor;
	Toast mToast;
	

	LinearLayout	ll_title;
	LinearLayout	ll_makeup;
	LinearLayout	ll_sub;
	LinearLayout	ll_detail;
	LinearLayout	ll_detail_makeup;

	HorizontalScrollView hsv_makeup;
	HorizontalScrollView hsv_detail;
	HorizontalScrollView hsv_detail_makeup;

	/**
	 * Composite image, created on the first DrawImages call and reused afterwards.
	 */
	Bitmap			bitmap;
	/**
	 * One drawable per slot; index i holds the layer for fulllist[i], and a null entry means that
	 * layer is not drawn.
	 */
	Drawable[]		bitmaps				= new Drawable[20];
	
	HashMap<String, String>		DefaultChar		= new HashMap<String, String>();
	/**
	 * Slot name to the asset file name (without ".png") now shown in that slot, and the source of
	 * the JSON sent on finish.
	 */
	HashMap<String, String>		CurrentChar		= new HashMap<String, String>();
	/**
	 * Slot name to its index in fulllist and bitmaps; detail item keys must be keys here.
	 */
	HashMap<String, Integer>	bitmapidx_hash	= new HashMap<String, Integer>();

	/**
	 * Groups of thumbnails for the current category, each group filled in by MakeSubMenu from one
	 * numbered sub-series of assets.
	 */
	ArrayList<ArrayList<DetailItem>> detailList;

	/**
	 * Slot names, listed from the bottom layer up: bg is drawn behind the composite and later
	 * entries are painted over earlier ones.
	 */
	String[] fulllist = {"bg", "dress_3", "bb_cream", "face", "eye_shadow", "eye_line", "mascara", "lip_stick", "lens", "eye_brow", "hairb", "shoes_2", "shoes_1", "dress_1", "acc_1", "dress_2", "hairf", "acc_2", "jewellery_1", "jewellery_2" };
	/**
	 * Default asset for each slot, matched by position with fulllist.
	 */
	String[] initlist = {"bg_1_5", "dress_3_0", "bb_cream_0", "face_1_0", "eye_shadow_1_0", "eye_line_1_0", "mascara_1_0", "lip_stick_1_0", "lens_1_0", "eye_brow_1_0", "hair_1_0b", "shoes_2_0", "shoes_1_0", "dress_1_0", "acc_1_0", "dress_2_0", "hair_1_0f", "acc_2_0", "jewellery_1_0", "jewellery_2_0" };
	/**
	 * Category names shown in mode 0; a name that ends up as an item key must match a slot name,
	 * and for hair the "f"/"b" suffix picks the slot.
	 */
	String[] dressuplist = { "lens", "bb_cream", "eye_line", "eye_shadow", "mascara", "eye_brow", "lip_stick", "hair"};
	/**
	 * Category names shown in mode 1; their item keys become slot names such as "dress_1" or
	 * "shoes_2".
	 */
	String[] bootslist = { "dress", "jewellery", "acc", "shoes", "bg"};
	int f_detail;

	//0:dressup 1:boots
	int f_state = 0;
	/**
	 * Index of the selected category in the current mode's list.
	 */
	int f_title = 0;
	/**
	 * Index of the selected group within detailList.
	 */
	int f_sub = 0;
	
	AdViewUtil ad;

	/**
	 * When nonzero, SelectDetail works out a scroll offset for the selected thumbnail.
	 */
	int detailWidth = 0;

	/**
	 * 1 after Zoomin has run, 0 after Zoomout; the guards in both methods use it so a repeated
	 * call does nothing.
	 */
	int f_zoominout = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_play);

		settings_prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
		editor = settings_prefs.edit();
		initAdView();
		ad.ShowFullAD_Admob(DressUp_Play.this, this, false, true, -1);
		initWidget();
		initToast();
	
		initCharacter();

		// The first menu is built half a second after creation, through starthandler, and uses the
		// zoom animation.
		starthandler.sendMessageDelayed(new Message(), 500);

	}

	void initWidget()
	{

		fl_layer = (FrameLayout) findViewById(R.id.fl_layer);

		ll_title = (LinearLayout) findViewById(R.id.ll_title);
		ll_makeup = (LinearLayout) findViewById(R.id.ll_makeup);
		ll_sub = (LinearLayout) findViewById(R.id.ll_sub);
		ll_detail = (LinearLayout) findViewById(R.id.ll_detail);

		hsv_makeup = (HorizontalScrollView) findViewById(R.id.hsv_makeup);
		hsv_detail = (HorizontalScrollView) findViewById(R.id.hsv_detail);
		ll_detail_makeup = (LinearLayout) findViewById(R.id.ll_detail_makeup);
		hsv_detail_makeup = (HorizontalScrollView) findViewById(R.id.hsv_detail_makeup);

		iv_zoom = (ImageView)findViewById(R.id.iv_play_zoom);

		iv_state = (ImageView) findViewById(R.id.iv_state);
		iv_state.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles between 0 and 1 and goes back to the first category and group.
				f_state++;
				f_state %= 2;

				f_title = 0;
				f_sub = 0;


				// MakeTitleMenu always shows bg_1_5 in mode 0 without changing CurrentChar, so the
				// chosen background is reloaded here; when the new mode is 0, the call below
				// replaces it again.
				AssetManager am = getResources().getAssets();
				try {
					InputStream stream = am.open("item/"+ CurrentChar.get("bg")+".png");
					Drawable image = Drawable.createFromStream(stream, null);
					stream.close();
					bitmaps[bitmapidx_hash.get("bg")] = image;

				}catch (OutOfMemoryError e) {

				}			
				catch (IOException e) {
					e.printStackTrace();
					bitmaps[bitmapidx_hash.get("bg")] = null;
				}
				DrawImages();
				MakeTitleMenu(true);
			}
		});

		iv_main = (ImageView) findViewById(R.id.iv_layer_0);

		iv_sound = (ImageView) findViewById(R.id.iv_play_sound);
		SetSoundBtn();
	}

	/**
	 * Handles the reset, finish, sound and zoom buttons.
	 */
	public void onClickMenu(View v) {
		switch (v.getId()) {
		case R.id.iv_play_reset:
			// The zoom animation is skipped when the screen is already in mode 0.
			boolean anim = true;
			if(f_state==0){
				anim = false;
				
			}
			f_state =0;

			f_title = 0;
			f_sub = 0;
			initCharacter();
			MakeTitleMenu(anim);

			ad.ShowFullAD_Admob(DressUp_Play.this, this, false, true, -1);
			break;

		case R.id.iv_play_finish:
			// Each slot becomes a JSON field named after the slot and holding its current asset
			// name.
			JSONObject json = new JSONObject();
			for(int i=0; i<fulllist.length; i++)
			{
				try {
					json.put(fulllist[i], CurrentChar.get(fulllist[i]));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			Intent intent = new Intent(DressUp_Play.this, DressUp_Finish.class);
			intent.putExtra("data", json.toString());
			// DressUp_Finish returning result 1144 triggers the same reset as the reset button, in
			// onActivityResult.
			startActivityForResult(intent, 1144);
			
			break;

		case R.id.iv_play_sound:
			// Flips the stored flag, which defaults to on, and saves it at once before the button
			// and music are updated.
			editor.putBoolean("SOUND", !settings_prefs.getBoolean("SOUND", true));
			editor.commit();

			SetSoundBtn();

			break;	

		case R.id.iv_play_zoom:
			// A selected zoom button leads to Zoomin and an unselected one to Zoomout, and each of
			// those flips the selection.
			if(iv_zoom.isSelected())
				Zoomin();
			else
				Zoomout();
			break;

		}
	}

	/**
	 * Updates the sound button image and starts or stops the music to match the stored flag.
	 */
	void SetSoundBtn() 
	{
		if (settings_prefs.getBoolean("SOUND", true)) {

			PlayMusic();
			iv_sound.setImageResource(R.drawable.btn_sound_on_selector);
		} else {

			releaseMusic();

			iv_sound.setImageResource(R.drawable.btn_sound_off_selector);
		}
	}
	public void PlayMusic()
	{
		if (settings_prefs.getBoolean("SOUND", true)) {
			// Any earlier player is released first, so repeated calls from SetSoundBtn and
			// onResume leave only one player running.
			if ( mMediaPlayer != null ) {

				mMediaPlayer.release();
				mMediaPlayer = null;
			}

			audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setLooping(true);

			// The looping track is a raw resource addressed by an android.resource URI.
			Uri myUri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.bgm_play_001_boots); 

			try {
				mMediaPlayer.setDataSource(DressUp_Play.this, myUri);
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
	@Override
	protected void onPause()
	{
		releaseMusic();

		super.onPause();
	}
	/**
	 * The music is stopped in onPause and rebuilt here, so it only plays while the activity is in
	 * front.
	 */
	@Override
	protected void onResume() 
	{

		PlayMusic();
		super.onResume();
	}

	public void releaseMusic()
	{
		if ( mMediaPlayer != null ) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 1144 is used as both the request code and the result code when starting DressUp_Finish.
		if(requestCode == 1144 && resultCode == 1144)
		{
			boolean anim = true;
			if(f_state==0){
				anim = false;
				
			}
			f_state =0;

			f_title = 0;
			f_sub = 0;
			initCharacter();
			MakeTitleMenu(anim);

			ad.ShowFullAD_Admob(DressUp_Play.this, this, false, true, -1);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Puts every slot back to its default, reloads each default asset, and redraws.
	 */
	void initCharacter()
	{

		// Slot i gets index i, so bitmapidx_hash.get("face") is 3 and that layer lives in
		// bitmaps[3].
		for(int i=0; i<fulllist.length; i++)
		{
			DefaultChar.put(fulllist[i], initlist[i]);
			CurrentChar.put(fulllist[i], initlist[i]);
			bitmapidx_hash.put(fulllist[i], i);
		}

		// A missing asset empties its slot; if memory runs out, the slot keeps its old drawable.
		for(int i=0; i<fulllist.length; i++)
		{
			AssetManager am = getResources().getAssets();
			try {
				InputStream stream = am.open("item/"+CurrentChar.get(fulllist[i])+".png");
				Drawable image = Drawable.createFromStream(stream, null);
				stream.close();
				bitmaps[bitmapidx_hash.get(fulllist[i])] = image;
			}catch (OutOfMemoryError e) {
			}			
			catch (IOException e) {
				e.printStackTrace();
				bitmaps[bitmapidx_hash.get(fulllist[i])] = null;
			}


		}



		DrawImages();
	}

	/**
	 * Plays the scale-in animation on the character layer, but only when f_zoominout is 0.
	 */
	void Zoomin() {
		if(f_zoominout==0){
			fl_layer.startAnimation(AnimationUtils.loadAnimation(this, R.anim.scalein));
			f_zoominout = 1;
			iv_zoom.setSelected(false);
		}
	}

	/**
	 * The reverse of Zoomin, run only when f_zoominout is 1.
	 */
	void Zoomout() {
		if(f_zoominout==1){
			fl_layer.startAnimation(AnimationUtils.loadAnimation(this, R.anim.scaleout));
			f_zoominout = 0;
			iv_zoom.setSelected(true);
		}
	}

	/**
	 * Runs once, from the delayed message sent in onCreate.
	 */
	Handler starthandler = new Handler() {
		public void handleMessage(Message msg) {
			MakeTitleMenu(true);
		}
	};

	/**
	 * Rebuilds the category row for the current mode, updates the mode banner and panels, and then
	 * picks category f_title.
	 */
	void MakeTitleMenu(boolean animable)
	{
		ll_title.removeAllViews();
		ll_makeup.removeAllViews();

		String[] list;

		// Mode 0 always shows bg_1_5 behind the character, whatever CurrentChar holds for "bg".
		if(f_state==0){

			iv_state.setBackgroundResource(R.drawable.anim_dressup_title);
			iv_zoom.setVisibility(View.VISIBLE);

			AssetManager am = getResources().getAssets();
			try {
				InputStream stream = am.open("item/"+ "bg_1_5" +".png");
				Drawable image = Drawable.createFromStream(stream, null);
				stream.close();
				bitmaps[bitmapidx_hash.get("bg")] = image;
			}catch (OutOfMemoryError e) {

			}			
			catch (IOException e) {
				e.printStackTrace();
				bitmaps[bitmapidx_hash.get("bg")] = null;
			}
			DrawImages();

			AnimationDrawable anim = (AnimationDrawable) iv_state.getBackground();
			anim.start(); 

			list = dressuplist;
			hsv_makeup.setVisibility(View.VISIBLE);
			hsv_makeup.scrollTo(0, 0);

			ll_title.setVisibility(View.GONE);

			hsv_detail.setVisibility(View.GONE);
			hsv_detail_makeup.setVisibility(View.VISIBLE);
			
			if(animable)
				Zoomin();
		}
		else
		{
			iv_state.setBackgroundResource(R.drawable.anim_makeup_title);
			iv_zoom.setVisibility(View.INVISIBLE);
			
			AnimationDrawable anim = (AnimationDrawable) iv_state.getBackground();
			anim.start(); 

			list = bootslist;

			ll_title.setVisibility(View.VISIBLE);

			hsv_makeup.setVisibility(View.GONE);
			hsv_detail.setVisibility(View.VISIBLE);
			hsv_detail_makeup.setVisibility(View.GONE);
			
			if(animable)
				Zoomout();
		}

		// Each entry is a frame with the icon at child 0 and a hidden highlight at child 1;
		// SelectTitle finds the highlight by that position.
		for(int i=0; i<list.length; i++)
		{	
			FrameLayout fl = new FrameLayout(this);

			ImageView iv = new ImageView(this);
			iv.setImageResource(getResources().getIdentifier("icon_"+list[i], "drawable", getPackageName()));
			iv.setScaleType(ScaleType.CENTER_INSIDE);
			iv.setClickable(true);

			ImageView iv_select = new ImageView(this);

			fl.addView(iv);
			fl.addView(iv_select);

			iv_select.setBackgroundResource(R.drawable.btn_menu_right_selected);

			iv_select.setVisibility(View.GONE);

			// Mode 0 icons go into the makeup row, which SelectTitle does not scan, so only mode 1
			// categories get a highlight.
			if(f_state == 0)
			{ll_makeup.addView(fl);
			}
			else
			{	
				iv.setBackgroundResource(R.drawable.btn_title_selector);
				ll_title.addView(fl);
			}

			final int sel = i;
			iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {				

					f_title = sel;
					SelectTitle(f_title);

				}
			});

			// The cast works only because the frame was already added to a LinearLayout, which
			// gave it LinearLayout.LayoutParams.
			LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) fl.getLayoutParams();
			param.leftMargin = 10;
			param.rightMargin = 10;
			param.bottomMargin = 5;

		}


		// Rebuilding always carries on down to the sub and detail menus.
		SelectTitle(f_title); 
	}

	/**
	 * Shows the highlight only on the title frame at position select, then rebuilds the groups for
	 * that category.
	 */
	void SelectTitle(int select)
	{
		for(int i=0; i< ll_title.getChildCount(); i++)
		{
			ImageView iv_select = (ImageView)((FrameLayout)ll_title.getChildAt(i)).getChildAt(1);

			if(i==select)			
				iv_select.setVisibility(View.VISIBLE);

			else
				iv_select.setVisibility(View.GONE);
		}

		MakeSubMenu();
	}

	/**
	 * Finds the thumbnails for the current category by trying asset names until one is missing,
	 * then builds group tabs.
	 */
	void MakeSubMenu()
	{
		f_sub = 0;
		ll_sub.removeAllViews();

		String title;
		if(f_state == 0)
			title = dressuplist[f_title];
		else
			title = bootslist[f_title];

		detailList = new ArrayList<ArrayList<DetailItem>>();
		ArrayList<DetailItem> detailItem = new ArrayList<DetailItem>();

		// Names follow title_sub_detail. For example, if dress_1_1 to dress_1_3 exist, dress_1_4
		// fails and closes group 1; then dress_2_1 fails with detail 1 and the scan stops.
		boolean b_reading = true;
		int sub=1;
		int detail=1;
		while(b_reading)
		{
			//search file
			AssetManager am = getResources().getAssets();
			try {
				String fileName = title + "_"+ sub +"_"+detail;
				InputStream stream = am.open("item_s/"+fileName+".png");
				Drawable image = Drawable.createFromStream(stream, null);
				stream.close();
				DetailItem item = new DetailItem();
				item.setDrawable(image);
				item.setName(fileName);
				detailItem.add(item);

				detail++;
			}catch (OutOfMemoryError e) {
				// A thumbnail too large to load is skipped, and the scan moves on to the next
				// number.
				detail++;
			}			
			catch (IOException e) {
				// A group is kept only if it found at least one thumbnail.
				if(detailItem.size()>0)
				{
					// Categories other than bg and bb_cream get an extra first item named
					// title_sub_0 with the "null" thumbnail; choosing it loads that _0 asset or,
					// if the asset is missing, empties the slot.
					if(!title.equals(fulllist[0]) && !title.equals(fulllist[2]))
					{
						DetailItem item_null = new DetailItem();
						String fileName = title + "_"+ sub +"_"+0;
						item_null.setName(fileName);
						try {
							InputStream stream = am.open("item_s/"+"null"+".png");
							Drawable image = Drawable.createFromStream(stream, null);
							stream.close();
							item_null.setDrawable(image);
							detailItem.add(0, item_null);
						} catch (IOException e1) {
							e1.printStackTrace();
						}
					}
					detailList.add(detailItem);
					detailItem = new ArrayList<DetailItem>();
				}
				// A failure on the first detail number means that sub number has no assets, which
				// ends the scan.
				if(detail==1)
					b_reading = false;
				else
				{
					sub++;
					detail=1;
					b_reading = true;
				}

				e.printStackTrace();
			}			


		}

		// With one group the key is the category name ("lens"); with several groups it is the name
		// plus the group number ("dress_2").
		for(int i=0; i<detailList.size(); i++)
		{
			for(int j=0; j<detailList.get(i).size(); j++)
			{	
				if(detailList.size() == 1)
					detailList.get(i).get(j).setKey(title);
				else
					detailList.get(i).get(j).setKey(title+"_" + (i+1));
			}
		}


		// Tabs are made only when there is more than one group, so single-group categories show no
		// tab row.
		if(detailList.size() > 1)
		{
			for(int i=0; i< detailList.size(); i++)
			{
				ImageView iv = new ImageView(this);

				iv.setBackgroundResource(R.drawable.btn_tab_selector);
				iv.setScaleType(ScaleType.CENTER_INSIDE);
				iv.setImageResource(getResources().getIdentifier("icon_"+title+"_" + (i+1), "drawable", getPackageName()));

				ll_sub.addView(iv);

				LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) iv.getLayoutParams();
				param.rightMargin = 5;

				final int sel = i;
				iv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						f_sub = sel;
						SelectSub(f_sub);

					}
				});
			}
		}

		SelectSub(f_sub);
	}


	/**
	 * Marks tab number select as selected and rebuilds the thumbnails for group f_sub.
	 */
	void SelectSub(int select)
	{
		ImageView iv;
		for(int i=0; i< ll_sub.getChildCount(); i++)
		{
			iv = (ImageView) ll_sub.getChildAt(i);

			if(i==select)		
				iv.setSelected(true);
			else
				iv.setSelected(false);

		}

		MakeDetailMenu();
	}

	/**
	 * Fills the thumbnail row for the current mode with group f_sub, then marks the item now worn.
	 */
	void MakeDetailMenu()
	{
		ll_detail.removeAllViews();
		ll_detail_makeup.removeAllViews();

		for(int i=0; i<detailList.get(f_sub).size(); i++)
		{	
			ImageView iv = new ImageView(this);

			iv.setBackgroundResource(R.drawable.btn_detail_selector);
			iv.setScaleType(ScaleType.FIT_CENTER);

			iv.setImageDrawable(detailList.get(f_sub).get(i).getDrawable());

			if(f_state == 0)
				ll_detail_makeup.addView(iv);
			else
				ll_detail.addView(iv);

			LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) iv.getLayoutParams();
			param.rightMargin = 5;

			final int sel = i;
			iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Loads the full-size image from item/ for the item's key slot. The old bitmap
					// is recycled only after the new one has loaded, so a failed load leaves the
					// slot as it was.
					AssetManager am = getResources().getAssets();
					try {
					// Hair items fill two slots: name+"f" goes into the front layer and name+"b"
					// into the back layer, using the keys "hairf" and "hairb".
					if(detailList.get(f_sub).get(sel).getName().contains("hair"))
					{
							InputStream stream = am.open("item/"+ detailList.get(f_sub).get(sel).getName()+"f"+".png");
							Drawable image = Drawable.createFromStream(stream, null);
							stream.close();
							if(bitmaps[bitmapidx_hash.get(detailList.get(f_sub).get(sel).getKey()+"f")] != null)
								((BitmapDrawable)bitmaps[bitmapidx_hash.get(detailList.get(f_sub).get(sel).getKey()+"f")]).getBitmap().recycle();
							bitmaps[bitmapidx_hash.get(detailList.get(f_sub).get(sel).getKey()+"f")] = image;
							CurrentChar.put(detailList.get(f_sub).get(sel).getKey()+"f", detailList.get(f_sub).get(sel).getName()+"f");

							//hair back
							InputStream stream2 = am.open("item/"+ detailList.get(f_sub).get(sel).getName()+"b"+".png");
							Drawable image2 = Drawable.createFromStream(stream2, null);
							stream2.close();
							if(bitmaps[bitmapidx_hash.get(detailList.get(f_sub).get(sel).getKey()+"b")] != null)
								((BitmapDrawable)bitmaps[bitmapidx_hash.get(detailList.get(f_sub).get(sel).getKey()+"b")]).getBitmap().recycle();
							bitmaps[bitmapidx_hash.get(detailList.get(f_sub).get(sel).getKey()+"b")] = image2;
							CurrentChar.put(detailList.get(f_sub).get(sel).getKey()+"b", detailList.get(f_sub).get(sel).getName()+"b");
							SelectDetail();
					}
					else
					{
						InputStream stream = am.open("item/"+ detailList.get(f_sub).get(sel).getName()+".png");
						Drawable image = Drawable.createFromStream(stream, null);
						stream.close();
						if(bitmaps[bitmapidx_hash.get(detailList.get(f_sub).get(sel).getKey())] != null)
							((BitmapDrawable)bitmaps[bitmapidx_hash.get(detailList.get(f_sub).get(sel).getKey())]).getBitmap().recycle();
						bitmaps[bitmapidx_hash.get(detailList.get(f_sub).get(sel).getKey())] = image;

						CurrentChar.put(detailList.get(f_sub).get(sel).getKey(), detailList.get(f_sub).get(sel).getName());
						SelectDetail();
					}
					}
					catch (OutOfMemoryError e) {
					}			
					catch (IOException e) {
						// A missing full-size asset empties the slot but still records the choice;
						// this is how a _0 item takes a layer off.
						bitmaps[bitmapidx_hash.get(detailList.get(f_sub).get(sel).getKey())] = null;
						CurrentChar.put(detailList.get(f_sub).get(sel).getKey(), detailList.get(f_sub).get(sel).getName());
						SelectDetail();
					}
					
					
					DrawImages();

				}
			});}

		// Both rows go back to the start, whichever one is visible.
		hsv_detail_makeup.scrollTo(0, 0);
		hsv_detail.scrollTo(0, 0);

		SelectDetail();
			

	}

	/**
	 * Marks the thumbnail whose name matches CurrentChar for its key and returns a horizontal
	 * offset for it. For example, with 100-pixel thumbnails and the match at i = 3, the offset is
	 * (100 + 5) * 3 = 315, where 5 is the right margin.
	 */
	int SelectDetail()
	{		
		int movex = 0;
		if(f_state == 0)
		{
			for(int i=0; i<ll_detail_makeup.getChildCount(); i++)
			{
				String select = detailList.get(f_sub).get(i).getName();
				String key = detailList.get(f_sub).get(i).getKey();
				
				// The "hair" key is not a slot, so hair is matched against the front layer,
				// comparing name+"f" with CurrentChar("hairf").
				if(key.equals("hair"))
				{
					select += "f";
					key = "hairf";
				}

				Log.d("tests", detailList.get(f_sub).get(i).getName() + " / " +CurrentChar.get(key) );
				if(select.equals(CurrentChar.get(key)))
				{
					ll_detail_makeup.getChildAt(i).setSelected(true);
					if(detailWidth != 0)
						movex = (ll_detail_makeup.getChildAt(0).getWidth()+5)*i;
				}
				else
				{
					ll_detail_makeup.getChildAt(i).setSelected(false);
				}
			}
		}
		else
		{
			for(int i=0; i<ll_detail.getChildCount(); i++)
			{
				if(detailList.get(f_sub).get(i).getName().equals(CurrentChar.get(detailList.get(f_sub).get(i).getKey())))
				{
					ll_detail.getChildAt(i).setSelected(true);
					if(detailWidth != 0)
						movex = (ll_detail.getChildAt(0).getWidth()+5)*i;
				}
				else
				{
					ll_detail.getChildAt(i).setSelected(false);
				}
			}
		}

		return movex;

	}

	/**
	 * The first call sizes the composite from slot 2 (bb_cream), so that slot must hold a bitmap
	 * then. Every later call clears the composite and paints slots 1 to 19 in order over it.
	 */
	void DrawImages()
	{
		if(bitmap == null)
			bitmap = Bitmap.createBitmap(((BitmapDrawable) bitmaps[2]).getBitmap().getWidth(), ((BitmapDrawable) bitmaps[2]).getBitmap().getHeight(), Bitmap.Config.ARGB_8888);
		
		Canvas canvas = new Canvas(bitmap);
		// CLEAR mode wipes every pixel, so layers left from the last draw do not show through.
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

		for(int i = 1; i<bitmaps.length; i++)
		{
			if(bitmaps[i] != null)
				canvas.drawBitmap(((BitmapDrawable)bitmaps[i]).getBitmap(), 0, 0, null);
		}
		canvas.setBitmap(bitmap);
		
		// The background slot is set as the view's background instead of being drawn into the
		// composite, so it is drawn behind all other layers.
		iv_main.setBackgroundDrawable(bitmaps[0]);
		iv_main.setImageBitmap(bitmap);
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			return true;
		}
		return false;
	}

	/**
	 * The banner goes into ll_banner; onCreate calls this before showing the full-screen ad, which
	 * uses ad.
	 */
	private void initAdView() {
		ad = new AdViewUtil(getApplicationContext());
		ad.initAdView(findViewById(R.id.ll_banner), this, this);

	}

	private void DestroyAdView() {
		ad.DestroyAdView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Destroy the AdView.
		DestroyAdView();
		// Clears view references under the character layer after the ad view is destroyed.
		ViewUnbindHelper.unbindReferences(this, R.id.fl_layer);


	}

	/**
	 * One Toast is created here and reused by showToast, so a new message replaces the text
	 * already shown.
	 */
	void initToast()
	{
		mToast = Toast.makeText(this, "", Toast.LENGTH_LONG);
	}

	void showToast(String message)
	{
		mToast.setText(message);
		mToast.show();
	}

}
