/*
 * Static helpers that hand work to other apps. share builds a promotional text containing the app
 * name and a store link, then sends it through ACTION_SEND. market opens the app's store page,
 * found by its package name.
 */
package com.dorrorio.game.dressup.wedding;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;

import java.util.Locale;

public class Share {



	
	static public void share (Context ctx) {

		String message="가장 정확한 D-day 계산기";
		String messageeng="Best D-day Calculator";
		Configuration c = ctx.getResources().getConfiguration();
		Locale locale = c.locale;
		String msg;

		
		// Devices whose locale language is "ko" get the first message, and every other locale gets
		// the English one.
		if(locale.getLanguage().equals("ko"))
			msg = "[" + ctx.getString(R.string.app_name) +"]"+message+"\n" + "http://market.android.com/details?id="+ ctx.getPackageName();
		else
			msg = "[" + ctx.getString(R.string.app_name) +"]"+messageeng+"\n" + "http://market.android.com/details?id="+ ctx.getPackageName();
		

		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		// NEW_TASK lets this start from a context that is not an Activity.
		sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, ctx.getString(R.string.app_name));
		sendIntent.setType("text/html");
		sendIntent.putExtra(Intent.EXTRA_TEXT, msg);
		
		ctx.startActivity(sendIntent);
	}
	
	static public void market (Context ctx) {

		// If no app handles the market scheme, startActivity throws ActivityNotFoundException.
		Uri uri = Uri.parse("market://details?id=" + ctx.getPackageName());
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);		
		ctx.startActivity(intent);
		
	}



}
