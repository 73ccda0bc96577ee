/*
 * Shows banner, medium-rectangle and full-screen ads from two networks, ADAM and Google AdMob, for
 * an Activity. initAdView builds the shared AdRequest, picks a preferred network through a counter
 * persisted in SharedPreferences, and adds that network's banner to a LinearLayout. A failed
 * banner load creates the other network's banner. Each load result sets b_adams or b_google, and
 * visibleAdView then picks the banner to show from those flags and adflag. initAdView must run
 * before ShowFullAD_Admob or FinishPoopup, because it sets adRequest and the activity that
 * FinishPoopup's OK button finishes.
 */
package com.dorrorio.game.dressup.wedding;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import net.daum.adam.publisher.AdInterstitial;
import net.daum.adam.publisher.AdView;
import net.daum.adam.publisher.impl.AdError;

public class AdViewUtil {

	/**
	 * Static, so every instance shares the Context given by the most recent AdViewUtil(Context);
	 * the no-argument constructor leaves it unchanged, and visibleAdView and FinishPoopup read it.
	 */
	public static Context mctx;
	AdRequest adRequest;

	/**
	 * Gates the debug log line for ADAM banner failures.
	 */
	boolean f_Test = true;
	/**
	 * Compile-time switch checked before any banner, interstitial or medium ad is created.
	 */
	final static boolean bADflag = true;

	// ADAM setting
	AdView adam = null, adam_medium = null, adam_full = null;
	// ADMOB setting
	com.google.android.gms.ads.AdView admob = null, admob_medium = null;
	InterstitialAd admob_full = null;
	final String str_addmob_banner = "YOUR_ADMOB_BANNER_UNIT_ID";
	final String str_addmob_medium = "YOUR_ADMOB_MEDIUM_UNIT_ID";
	final String str_addmob_full = "YOUR_ADMOB_INTERSTITIAL_UNIT_ID";
	
	final String str_adam_banner = "YOUR_ADAM_CLIENT_ID";
	final String str_adam_full = "";
	
	AdInterstitial mAdInterstitial; 
	SharedPreferences settings_prefs;
	SharedPreferences.Editor editor;
	/**
	 * Set true by a successful banner load of its network and false by a failure; visibleAdView
	 * reads both to choose the visible banner.
	 */
	boolean b_adams;
	boolean b_google;
	int adflag = 0;
	boolean b_showFullAd = true;

	AdViewUtil() {mAdInterstitial=null;}

	public AdViewUtil(Context ctx) {
		mAdInterstitial=null;
		mctx = ctx;
	}
	
	/**
	 * Only the reference to the ADAM interstitial is dropped; admob_full is not touched here and
	 * clears itself in its own listener callbacks.
	 */
	public void DestroyAdView(){
		if(adam!=null) adam.destroy();
		if(adam_medium!=null) adam_medium.destroy();
		if(adam_full!=null) adam_full.destroy();
		if(admob!=null) admob.destroy();
		if(admob_medium!=null) admob_medium.destroy();
		if(mAdInterstitial!=null) mAdInterstitial =null;
	}
	
	/**
	 * ll_banner must be a LinearLayout, because initAdam and initAdmob cast it to add their views;
	 * a null ll_banner skips the banner but still prepares adRequest for full-screen and popup
	 * ads.
	 */
	public void initAdView(View ll_banner,Context context,Activity activity){
		this.activity = activity;
		AdRequest.Builder builder = new AdRequest.Builder();
		// Every entry in TestDevice is registered; adRequest is built before the network check, so
		// a screen opened offline can still load its popup and full ads once the network is back.
		for (int i = 0; i < TestDevice.length; i++)builder.addTestDevice(TestDevice[i]);
		adRequest = builder.build();
		if(isNetworkStat(context)){
			if(bADflag){
			settings_prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
			editor = settings_prefs.edit();
			
			adflag = settings_prefs.getInt("ADFLAG",0);
			
			// Each launch flips the stored value: a stored 0 becomes 1 (AdMob) and is saved, so
			// the next launch reads 1 and gets 0 (ADAM).
			++adflag;
			adflag %= 2;
			
			editor.putInt("ADFLAG",adflag);
			editor.commit();	
			
			// adflag 1 selects AdMob, 0 selects ADAM
			
			String lan = mctx.getResources().getConfiguration().locale.getDisplayLanguage();
			// The override comes after the counter is committed, so the saved value keeps
			// alternating even on devices whose display language matches none of the listed Korean
			// markers.
			if(!(lan.contains("한국")||lan.contains("KOR")||lan.contains("Kor")||lan.contains("kor")))adflag =1;
			
			if(ll_banner!=null){
					if(adflag==0){
					initAdam(ll_banner,context);		
				}
				if(adflag==1){
					initAdmob(ll_banner,context);
					}
				}
			}
		}
	}
	
	public void initAdam(final View ll_banner,final Context context){
		adam = new AdView(context);
        adam.setClientId(str_adam_banner);
        adam.setRequestInterval(12);
        ((LinearLayout)ll_banner).addView(adam);
        adam.setOnAdLoadedListener(new AdView.OnAdLoadedListener() {
            @Override
            public void OnAdLoaded() {
            	// Whether ADAM actually becomes visible is decided by visibleAdView, not by this
            	// callback.
            	b_adams = true;
            	visibleAdView();
            }
        });

        // 광고 실패했을 때
        adam.setOnAdFailedListener(new AdView.OnAdFailedListener() {
            @Override
            public void OnAdFailed(AdError adError, String errorMsg) {
            	if(f_Test) Log.d("test","ADAM failed "+errorMsg);

            	boolean b_ignore =false;
            	// Failures that only report visibility or screen sleep keep b_adams as it was, so
            	// an ADAM ad that loaded earlier stays eligible to be shown.
            	if(errorMsg.contains("View.VISIBLE") || errorMsg.contains("Screen sleep"))
            		b_ignore = true;
            	
            	if(!b_ignore) b_adams = false;
            	// Any ADAM failure falls back to AdMob, and an AdMob failure falls back to ADAM;
            	// each network's view is made once, so failures add no further views.
            	if(admob==null) initAdmob(ll_banner,context);
            }
        });
	}
	
	public void initAdmob(final View ll_banner,final Context context){
		admob = new com.google.android.gms.ads.AdView(context);
		
		((LinearLayout)ll_banner).addView(admob);
		
			// The unit id and ad size are set before loadAd, which needs both.
			admob.setAdUnitId(str_addmob_banner);
			admob.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
	        
		admob.loadAd(adRequest);
		admob.setAdListener(new com.google.android.gms.ads.AdListener() {
	        @Override
	        public void onAdLoaded() {
	        	b_google = true;
				visibleAdView();
	            super.onAdLoaded();
	        }

	        @Override
	        public void onAdFailedToLoad(int errorcode) {
	        	b_google = false;
	        	// Mirror of the ADAM fallback: an AdMob failure creates the ADAM banner only if
	        	// none exists yet.
	        	if(adam==null) initAdam(ll_banner,context);
	            super.onAdFailedToLoad(errorcode);
	        }
		});
	}
	
	String TestDevice[] = {"YOUR_TEST_DEVICE_ID"};
	
	
	/**
	 * With adflag 0, b_adams false and b_google true, AdMob is made visible and ADAM gone. When
	 * neither flag is true, no visibility changes.
	 */
	void visibleAdView(){
		Log.d("tests","adflag : "+adflag);
		
		String lan = mctx.getResources().getConfiguration().locale.getDisplayLanguage();
		// Outside the listed Korean display languages, ADAM is never chosen, even if it has
		// loaded.
		if(!(lan.contains("한국")||lan.contains("KOR")||lan.contains("Kor")||lan.contains("kor"))){
			b_adams = false;
			if(f_Test) Log.d("test","ADAM not use");
		}
		if(adflag==0){
			
			if(b_adams){
				if(adam!=null) adam.setVisibility(AdView.VISIBLE);
				if(admob!=null) admob.setVisibility(View.GONE);
			}else if(b_google){
				if(adam!=null) adam.setVisibility(AdView.GONE);
				if(admob!=null) admob.setVisibility(View.VISIBLE);
			}
		}else if(adflag==1){
			if(b_google){
				if(adam!=null) adam.setVisibility(AdView.GONE);
				if(admob!=null) admob.setVisibility(View.VISIBLE);
			}else if(b_adams){
				if(adam!=null) adam.setVisibility(AdView.VISIBLE);
				if(admob!=null) admob.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Returns null until FinishPoopup has created a medium-rectangle ad.
	 */
	public View GetMediumView(){
		return admob_medium;
	}
	
	/**
	 * Finish finishes the activity when the ad closes, fails or sends the user out of the app.
	 * ignore reloads an interstitial that already exists. An AutoBackTime above zero, in
	 * milliseconds, schedules a back key press after the ad is shown.
	 */
	void ShowFullAD_Admob(final Context context,final Activity activity,final boolean Finish,boolean ignore,final int AutoBackTime){
		
		if(bADflag){
			if(isNetworkStat(context)){
				if(b_showFullAd){
					if(admob_full!=null){
						// An existing interstitial with ignore false is left alone, so repeated
						// calls do not stack loads.
						if(ignore)
							admob_full.loadAd(adRequest);
					}else{
						// A new interstitial is created only when none is held. Each end callback
						// sets the field back to null, so the next call builds a fresh one.
						admob_full = new InterstitialAd(context);
							admob_full.setAdUnitId(str_addmob_full);
					
						admob_full.setAdListener(new com.google.android.gms.ads.AdListener() {
							@Override
							public void onAdClosed() {
								admob_full = null;
								if(Finish)activity.finish();
								super.onAdClosed();
							}
							
							@Override
							public void onAdFailedToLoad(int errorcode) {
								admob_full = null;
								if(Finish)activity.finish();
								super.onAdFailedToLoad(errorcode);
							}
							
							@Override
							public void onAdLeftApplication() {
								admob_full = null;
								if(Finish)activity.finish();
								super.onAdLeftApplication();
							}
							
							
							@Override
							public void onAdLoaded() {
								// The ad is shown here, on load, so the caller never has to wait
								// for loading.
								if(admob_full.isLoaded()){
									admob_full.show();
									if(AutoBackTime>0){
										// closes the interstitial with a back key press after AutoBackTime ms
										Thread thread = new Thread(new Runnable() {
									           @Override
									           public void run() {
									        	  	try {
														Thread.sleep(AutoBackTime);
													} catch (InterruptedException e) {
														e.printStackTrace();
													}
									        	  	
									        	  	// A closed ad has already cleared admob_full, so no
									        	  	// back press is sent to the screen beneath it.
									        	  	if(admob_full!=null){
									        	  		// Instrumentation's synchronous key injection may
									        	  		// not run on the main thread, so it runs on this
									        	  		// separate thread after the sleep.
									        	  		new Instrumentation().sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
									        	  	}
									           }
									        });
									        thread.start();
									}
								}
								super.onAdLoaded();
							}
							
							@Override
							public void onAdOpened() {
								super.onAdOpened();
							}
						});
						admob_full.loadAd(adRequest);
					}
				}
			}
		}
	}
	
	/**
	 * Loads an ADAM interstitial for the given activity. Its listeners only log whether the load
	 * succeeded.
	 */
	void ShowFullAD_Adam(final Context context,Activity activity){
		if(b_showFullAd){
		mAdInterstitial = new AdInterstitial(activity);
		mAdInterstitial.setClientId(str_adam_full);
		mAdInterstitial.setOnAdLoadedListener(new AdView.OnAdLoadedListener() {
			@Override
			public void OnAdLoaded() {
				Log.i("tests", "광고가 로딩되었습니다.");
			}
		});
		mAdInterstitial.setOnAdFailedListener(new AdView.OnAdFailedListener() {
			@Override
			public void OnAdFailed(AdError adError, String errorMsg) {
				Log.i("tests", "광고 로딩 실패.");
			}
		});
		mAdInterstitial.loadAd();
		
		}
	}
	
	/**
	 * When online, each call replaces the medium ad with a new one, destroying the previous view
	 * first. The call then replaces any open dialog with a new exit popup. OK finishes the
	 * activity stored by initAdView, and Cancel only dismisses the popup.
	 */
	void FinishPoopup(final Context context){
		if(bADflag){
		if(isNetworkStat(mctx)){
			if(admob_medium!=null) admob_medium.destroy();
			admob_medium = new com.google.android.gms.ads.AdView(context);
			admob_medium.setAdUnitId(str_addmob_medium);
			admob_medium.setAdSize(com.google.android.gms.ads.AdSize.MEDIUM_RECTANGLE);
			admob_medium.loadAd(adRequest);
			admob_medium.setAdListener(new com.google.android.gms.ads.AdListener() {
				@Override
				public void onAdFailedToLoad(int errorcode) {
					Log.d("tests","medium fail : "+errorcode);
					super.onAdFailedToLoad(errorcode);
				}
				
				@Override
				public void onAdLoaded() {
					Log.d("tests","medium success : ");
					super.onAdLoaded();
				}
			});
			// This background stays behind the medium ad until the ad fills the view.
			admob_medium.setBackgroundResource(R.drawable.bg_ad);
		}
	   if(dialogDetail!=null)
		   if(dialogDetail.isShowing())
		   		dialogDetail.dismiss();
	   
	   dialogDetail = new Dialog(context,R.style.Theme_Translucent);
	   LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	   View popupView = inflater.inflate(R.layout.layout_popup_finish, null);
	   popupView.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			//prevent block event overlay
		}
	});
	   
	   dialogDetail.setCancelable(true);
	   dialogDetail.setContentView(popupView);
	   final LinearLayout ll_medium = (LinearLayout)popupView.findViewById(R.id.ll_mediumview);
	   // When no medium ad has been created, a plain image with the same background fills the slot
	   // instead.
	   if(GetMediumView()!=null)
		   ll_medium.addView(GetMediumView());
		else{
			ImageView iv = new ImageView(mctx);
			iv.setBackgroundResource(R.drawable.bg_ad);
			ll_medium.addView(iv);
		}
	   Button btn_ok = (Button)popupView.findViewById(R.id.btn_popup_ok);
	   	btn_ok.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
				dialogDetail.dismiss();
			}
		});
	   	
	   	Button btn_cancel = (Button)popupView.findViewById(R.id.btn_popup_cancel);
	   	btn_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialogDetail.dismiss();
			}
		});
	   	
	   	dialogDetail.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				// The medium ad view is detached on dismiss because a View can have only one
				// parent. Without this, the next popup could not add the same view to its
				// container.
				ll_medium.removeAllViews();
			}
		});
		dialogDetail.show();
		}
	}
	Activity activity;
	Dialog dialogDetail;
	
	
	/**
	 * Returns true if the mobile, Wi-Fi or WiMAX network is connected. Devices without a mobile or
	 * WiMAX network return null for that type, so those types are checked for null before use.
	 */
	boolean isNetworkStat(Context context){
		ConnectivityManager connManager = 
			   (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
			  NetworkInfo mobile = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			  NetworkInfo wifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			  NetworkInfo lte_4g = connManager
					  .getNetworkInfo(ConnectivityManager.TYPE_WIMAX);
			  boolean blte_4g = false;
			  if(lte_4g!=null) blte_4g = lte_4g.isConnected();
			  
			  
			  if(mobile!=null){
				  if(mobile.isConnected()||wifi.isConnected()||blte_4g)
					  return true;
			  }else{
				  if(wifi.isConnected()||blte_4g)
					  return true;
			  }
			
			return false;
	}
}
