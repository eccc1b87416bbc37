package com.mellatec.jibha.helper;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.mellatec.jibha.app.AppConfig;
import com.parse.Parse;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParsePush;
import com.parse.SaveCallback;

import helpers.AssetLoader;

/**
 * Static helpers around the Parse SDK; registerParse has to run before subscribeWithFbid touches
 * the current installation.
 */
public class ParseUtils {

	private static String TAG = ParseUtils.class.getSimpleName();

	/**
	 * Method to verify the parse configuration. It checks for parse application ID and Client Key.
	 */
	public static void verifyParseConfiguration(Context context) {
		// If either key is empty, the activity is finished, so context must be an Activity or the
		// cast throws.
		if (TextUtils.isEmpty(AppConfig.PARSE_APPLICATION_ID) || TextUtils.isEmpty(AppConfig.PARSE_CLIENT_KEY)) {
			Toast.makeText(context, "Please configure your Parse Application ID and Client Key in AppConfig.java", Toast.LENGTH_LONG).show();
			((Activity) context).finish();
		}
	}

	/**
	 * Method to initialize the parse SDK
	 */
	public static void registerParse(Context context) {
		Parse.initialize(context, AppConfig.PARSE_APPLICATION_ID, AppConfig.PARSE_CLIENT_KEY);
	}

	/**
	 * Method to subscribe to parse push notifications
	 */
	public static void subscribeWithFbid(String fbid) {

		ParseInstallation.getCurrentInstallation().put("facebookid",fbid);
		// The save runs in the background and this method does not wait for it.
		ParseInstallation.getCurrentInstallation().saveInBackground();

		ParsePush.subscribeInBackground(AppConfig.PARSE_CHANNEL, new SaveCallback() {
			@Override
			public void done(ParseException e) {
				if (e == null) {
					Log.e(TAG, "Successfully subscribed to Parse!");
					// This runs from the callback, only after the subscribe has succeeded.
					AssetLoader.setPushSub(1);
				}
			}
		});
	}
}
