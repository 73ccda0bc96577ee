/*
 * Displays the finished character as one image built from PNG layers in the assets' item folder.
 * The layers are chosen by a JSON string passed in the launching Intent's "data" extra. onCreate
 * prepares ads, views and a reusable toast, then builds the character, so iv_main exists before
 * DrawImages uses it. The menu saves a JPEG snapshot of the composed layout to external storage,
 * shares it through a send intent or a Facebook activity, opens the market, or finishes with
 * result 1144. MakeBitmap produces the snapshot for each save and share action.
 */
package com.dorrorio.game.dressup.wedding;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DressUp_Finish extends Activity {

	Bitmap bitmap;
	ImageView iv_main;
	FrameLayout fl_layer;

	/**
	 * CurrentChar maps each slot name in fulllist to the asset file name drawn for it;
	 * bitmapidx_hash records each slot's position in fulllist.
	 */
	HashMap<String, String> CurrentChar = new HashMap<String, String>();
	HashMap<String, Integer> bitmapidx_hash = new HashMap<String, Integer>();

	/**
	 * Order is drawing order: index 0 is drawn first and later slots cover it, so "hairb" sits
	 * under the dress layers and "hairf" over them. initlist holds the default asset for each slot
	 * at the same index, so both arrays must keep equal length and matching order.
	 */
	String fulllist[] = { "bg", "dress_3", "bb_cream", "face", "eye_shadow",
			"eye_line", "mascara", "lip_stick", "lens", "eye_brow", "hairb",
			"shoes_2", "shoes_1", "dress_1", "acc_1", "dress_2", "hairf",
			"acc_2", "jewellery_1", "jewellery_2" };

	String initlist [] = {"bg_1_5", "dress_3_0", "bb_cream_0", "face_1_0", "eye_shadow_1_0",
			"eye_line_1_0", "mascara_1_0", "lip_stick_1_0", "lens_1_0", "eye_brow_1_0",
			"hair_1_0b", "shoes_2_0", "shoes_1_0", "dress_1_0", "acc_1_0", "dress_2_0",
			"hair_1_0f", "acc_2_0", "jewellery_1_0", "jewellery_2_0"};

	String dressuplist[] = { "lens", "bb_cream", "eye_line", "eye_shadow",
			"mascara", "eye_brow", "lip_stick", "hair" };

	String bootslist[] = { "dress", "jewellery", "acc", "shoes", "bg" };

	AdViewUtil ad;

	SharedPreferences settings_prefs;
	SharedPreferences.Editor editor;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_finish);

		settings_prefs = getSharedPreferences(
				getPackageName(), MODE_PRIVATE);
		editor = settings_prefs.edit();

		initAdView();
		// The activity stays open after the interstitial (Finish false), an existing interstitial
		// is reloaded (ignore true), and -1 turns off the automatic back press.
		ad.ShowFullAD_Admob(DressUp_Finish.this, DressUp_Finish.this,
				false, true, -1);
		initWidget();
		initToast();
		initCharacter();
	}

	void initWidget() {
		fl_layer = (FrameLayout) findViewById(R.id.fl_layer);
		iv_main = (ImageView) findViewById(R.id.iv_layer_0);
	}

	public void onClickMenu(View v){
		File savefile = null;
		switch(v.getId()){
		case R.id.iv_finish_menu1:
			// save into an app-named folder on external storage
			String path = Environment.getExternalStorageDirectory().toString();
			File savedir = new File(path+"/"+getString(R.string.app_name));
			if(!savedir.exists()){
				savedir.mkdir();
				new MediaScanner(DressUp_Finish.this, savedir);
			}
			
			savefile = MakeBitmap(savedir.getPath());
			// Null means writing the JPEG failed, so no toast is shown.
			if(savefile==null) break;
			File save_android_folder = new File(savefile.getParent());
			// The toast names the folder and the file, for example the app name followed by
			// /AppName_yyyyMMdd_kkmmss.jpeg.
			showToast(getString(R.string.str_save1)+save_android_folder.getName()+"/"+savefile.getName()+getString(R.string.str_save2));
			
			break;
			
		case R.id.iv_finish_menu2:
			// Share copies go to the app's own pictures directory, not the public folder that the
			// save action uses.
			String path1 = getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath();
			savefile = MakeBitmap(path1);
			if(savefile==null) break;
			Uri uri = Uri.fromFile(savefile);

			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.setType("image/*");

			sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
			sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
			sendIntent.putExtra(Intent.EXTRA_TEXT, "Enjoy DressUp");

			startActivity(sendIntent);
			break;
			
		case R.id.iv_finish_menu3:
			Share.market(DressUp_Finish.this);
			break;
			
		case R.id.iv_finish_menu4:
			// The activity that started this one receives result code 1144.
			setResult(1144);
			finish();
			break;
			
		case R.id.iv_finish_menu5:
			
			String path2 = getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath();
			savefile = MakeBitmap(path2);
			if(savefile==null) break;
			
			
			Uri uri1 = Uri.fromFile(savefile);
			
			
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/jpeg");
                intent.putExtra(Intent.EXTRA_STREAM, uri1);

                PackageManager packageManager = getPackageManager();
                List<ResolveInfo> activityList = packageManager.queryIntentActivities(intent, 0);
                // Only the first matching activity whose class name contains "facebook" is
                // launched. If none matches, nothing starts.
                for(final ResolveInfo app : activityList) {
                	if(app.activityInfo.name.contains("facebook")) {	//컴포넌트 이름에 facebook이 들어간다면
                		final ActivityInfo activity = app.activityInfo;
                		final ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                		intent.addCategory(Intent.CATEGORY_LAUNCHER);
                		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                		intent.setComponent(name);
                		intent.putExtra(Intent.EXTRA_SUBJECT, "타이틀");
                        intent.putExtra(Intent.EXTRA_TEXT, "메세지 혹은 URL");
                       startActivity(intent);	//페이스북으로 공유하기
                       break;
                	}
            	}
			
			break;
			
		}
	}
	
	/**
	 * Snapshots fl_layer's drawing cache, which is what the screen shows, and writes it as a JPEG
	 * at quality 100 into path. Returns the written file, or null on an IOException.
	 */
	File MakeBitmap(String path) {
		fl_layer.setDrawingCacheEnabled(true);
		fl_layer.buildDrawingCache();
		Bitmap bitmap = fl_layer.getDrawingCache();
		FileOutputStream strm;
		String str_date = "";
		try {
			Calendar cala = Calendar.getInstance();
			// "kk" is a 24-hour clock, so a morning and an afternoon save never share a name;
			// 2:05:09 PM gives _140509.
			str_date = (String) DateFormat.format("yyyyMMdd_kkmmss", cala);
			strm = new FileOutputStream(path + "/"+getString(R.string.app_name)+"_"+str_date + ".jpeg");
			
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, strm);
			strm.close();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		// The File is built from the same string, so it names what was written.
		File savefile = new File(path + "/"+getString(R.string.app_name)+"_"+str_date + ".jpeg");
		new MediaScanner(DressUp_Finish.this, savefile);
		return savefile;
	}

	/**
	 * Every slot gets its default first, so a slot missing from the JSON keeps its initlist asset.
	 * Data such as {"bg":"bg_1_2"} changes only the background, and a data string that does not
	 * parse leaves all the defaults.
	 */
	void initCharacter() {
		// initing default char
		for (int i = 0; i < fulllist.length; i++) {
			CurrentChar.put(fulllist[i], initlist[i]);
			bitmapidx_hash.put(fulllist[i], i);
		}
		try {
			JSONObject obj = new JSONObject(getIntent().getStringExtra("data"));
			for (int i = 0; i < fulllist.length; i++) {
				try {
					CurrentChar.put(fulllist[i], obj
							.getString(fulllist[i]));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			DrawImages();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The composite bitmap is sized from the bb_cream asset on the first call and reused
	 * afterwards. Each layer is decoded from assets and drawn at 0,0 in fulllist order. The bg
	 * asset is both the first layer and the ImageView's background.
	 */
	void DrawImages() throws IOException {
		Drawable image = null;
		if (bitmap == null) {
			AssetManager mngr = getResources().getAssets();
				InputStream stream = mngr.open("item/"
						+ CurrentChar.get("bb_cream")
						+ ".png");
				image = Drawable.createFromStream(stream, null);
				stream.close();
				bitmap = Bitmap.createBitmap(
						((BitmapDrawable) image).getBitmap().getWidth(),
						((BitmapDrawable) image).getBitmap().getHeight(),
						Bitmap.Config.ARGB_8888);
				image = null;
		}
		
		Canvas canvas = new Canvas(bitmap);
		// CLEAR wipes the reused bitmap so a redraw does not stack new layers on old pixels.
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		
		for (int i = 0; i < fulllist.length; i++) {
			AssetManager mngr = getResources().getAssets();
			try {
				InputStream stream = mngr.open("item/"
						+ CurrentChar.get(fulllist[i])
						+ ".png");

				image = Drawable.createFromStream(stream, null);
				stream.close();

				canvas.drawBitmap(
						((BitmapDrawable) image).getBitmap(), 0, 0,
						null);
				image = null;
			} catch (OutOfMemoryError e) {
			}
			catch (IOException e) {
				e.printStackTrace();
			}
		}
		AssetManager mngr = getResources().getAssets();
		InputStream stream = mngr.open("item/"
				+CurrentChar.get("bg")
				+ ".png");
		Drawable image1 = Drawable.createFromStream(stream, null);
		stream.close();
		
		canvas.setBitmap(bitmap);
		iv_main.setBackgroundDrawable(image1);
		iv_main.setImageBitmap(bitmap);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes without setting a result. Other keys return false, which reports them as
		// unhandled.
		boolean bypass = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			bypass = true;
			break;
		}
		return bypass;
	}

	private void initAdView() {
		ad = new AdViewUtil(getApplicationContext());
		ad.initAdView(findViewById(R.id.ll_banner), this, this);
	}

	private void DestroyAdView() {
		ad.DestroyAdView();
	}

	protected void onDestroy() {
		super.onDestroy();
		// The composite is recycled here because this activity owns it, after iv_main's window has
		// been torn down.
		bitmap.recycle();
		DestroyAdView();
		ViewUnbindHelper.unbindReferences(this,
						R.id.fl_layer);
	}
	
	/**
	 * One Toast is reused, so a new message replaces the text of the current one instead of
	 * queuing behind it.
	 */
	Toast mToast;
	void initToast(){
		mToast = Toast.makeText(this, "", Toast.LENGTH_LONG);
	}
	void showToast(String param){
		mToast.setText(param);
		mToast.show();
	}
}
