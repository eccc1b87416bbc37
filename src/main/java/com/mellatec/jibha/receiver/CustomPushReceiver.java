/*
 * Handles Parse push broadcasts by reading the JSON payload, updating counters in the "Jibha"
 * shared preferences, refreshing the launcher icon badge and posting a notification that opens
 * AndroidLauncher. onPushReceive lets the Parse base class run first, then hands the parsed JSON
 * to parsePushJson, which picks one branch from the addpoints, refpoints and winner flags. Every
 * branch that runs adds one to badgecount and shows a notification through
 * showNotificationMessage. The same preferences file is also written by CampaignBroadcastReceiver.
 */
package com.mellatec.jibha.receiver;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.mellatec.jibha.AndroidLauncher;
import com.mellatec.jibha.helper.NotificationUtils;
import com.parse.ParsePushBroadcastReceiver;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomPushReceiver extends ParsePushBroadcastReceiver {

    private final String TAG = CustomPushReceiver.class.getSimpleName();
    private NotificationUtils notificationUtils;

    private Intent parseIntent;
    SharedPreferences sharedpreferences;

    @Override
    protected void onPushReceive(Context context, Intent intent) {
        // The base class runs before any parsing, so its own handling happens even when the
        // payload below cannot be parsed.
        super.onPushReceive(context, intent);

        if (intent == null)
            return;

        try {
            // The payload is a JSON string under the com.parse.Data extra; malformed text throws
            // JSONException, which is only logged.
            JSONObject json = new JSONObject(intent.getExtras().getString("com.parse.Data"));

            Log.e(TAG, "Push received: " + json);

            parseIntent = intent;

            parsePushJson(context, json);

        } catch (JSONException e) {
            Log.e(TAG, "Push message json exception: " + e.getMessage());
        }
    }

    @Override
    protected void onPushDismiss(Context context, Intent intent) {
        super.onPushDismiss(context, intent);
    }

    @Override
    protected void onPushOpen(Context context, Intent intent) {
        super.onPushOpen(context, intent);
    }

    /**
     * Parses the push notification json
     */
    private void parsePushJson(Context context, JSONObject json) {
        try {


            // getBoolean, getJSONObject, getString and getInt throw when a key is missing, so a
            // payload lacking any of the three flags or data.title, message, points or rank stops
            // here: no preferences change, no badge, no notification.
            boolean addpoints = json.getBoolean("addpoints");
            boolean refpoints = json.getBoolean("refpoints");
            boolean winner = json.getBoolean("winner");
            JSONObject data = json.getJSONObject("data");
            String title = data.getString("title");
            String message = data.getString("message");
            int points = data.getInt("points");
            int rank = data.getInt("rank");

            // Flags are tested in this order and only the first true one acts; a payload with
            // addpoints and winner both true stores the gift but never showwinner.
            if (addpoints) {
                sharedpreferences = context.getSharedPreferences("Jibha", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedpreferences.edit();
                // gift is overwritten with this push's points, not added to.
                editor.putInt("gift", points);
                // Reads the stored count before apply, so a stored 2 becomes 3.
                editor.putInt("badgecount", sharedpreferences.getInt("badgecount",0) + 1);
                editor.apply();

                // apply updates the in-memory preferences at once, so this read already sees the
                // incremented count while the disk write finishes later.
                int badgeCount = sharedpreferences.getInt("badgecount",0);
                ShortcutBadger.with(context).count(badgeCount);



                Log.e(TAG, "Push add "+points+" points as gift");

                Intent resultIntent = new Intent(context, AndroidLauncher.class);
                showNotificationMessage(context, title, message, resultIntent);

            }else if(refpoints){
                sharedpreferences = context.getSharedPreferences("Jibha", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedpreferences.edit();
                int gift = sharedpreferences.getInt("gift",0);


                editor.putInt("badgecount", sharedpreferences.getInt("badgecount",0) + 1);
                // Stores pushed points plus the saved gift; points 50 with gift 20 stores 70, and
                // gift itself is left as it was.
                editor.putInt("refpoints", points+gift);
                editor.apply();

                int badgeCount = sharedpreferences.getInt("badgecount",0);
                ShortcutBadger.with(context).count(badgeCount);

                Log.e(TAG, "Push add "+points+" points as ref");

                Intent resultIntent = new Intent(context, AndroidLauncher.class);
                showNotificationMessage(context, title, message, resultIntent);


            }else if(winner){

                sharedpreferences = context.getSharedPreferences("Jibha", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedpreferences.edit();
                int gift = sharedpreferences.getInt("gift",0);

                editor.putInt("refpoints", points+gift);
                editor.putInt("badgecount", sharedpreferences.getInt("badgecount",0) + 1);
                // The winner's rank is saved under showwinner for later reads of these
                // preferences.
                editor.putInt("showwinner", rank);
                editor.apply();

                int badgeCount = sharedpreferences.getInt("badgecount",0);
                ShortcutBadger.with(context).count(badgeCount);

                Log.e(TAG, "Push add "+points+" points as ref");

                Intent resultIntent = new Intent(context, AndroidLauncher.class);
                showNotificationMessage(context, title, message, resultIntent);

            }

            else {

                // Unlike the other branches, the notification is shown before the badge update,
                // and no points are stored.
                Intent resultIntent = new Intent(context, AndroidLauncher.class);
                showNotificationMessage(context, title, message, resultIntent);

                sharedpreferences = context.getSharedPreferences("Jibha", Context.MODE_PRIVATE);

                SharedPreferences.Editor editor = sharedpreferences.edit();

                editor.putInt("badgecount", sharedpreferences.getInt("badgecount",0) + 1);

                editor.apply();

                int badgeCount = sharedpreferences.getInt("badgecount",0);
                ShortcutBadger.with(context).count(badgeCount);
                Log.e(TAG, "add points is false");


            }

        } catch (JSONException e) {
            Log.e(TAG, "Push message json exception: " + e.getMessage());
        }
    }

    /**
     * Shows the notification message in the notification bar
     */
    private void showNotificationMessage(Context context, String title, String message, Intent intent) {

        // A new NotificationUtils is built for every message and kept in the field.
        notificationUtils = new NotificationUtils(context);

        // The launched activity receives the message text as the msg extra.
        Bundle bundle = new Bundle();
        bundle.putString("msg", message);
        intent.putExtras(bundle);
        // Clear the activity stack, so that only 1 activity instance of a particular
        // class is present in the stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        notificationUtils.showNotificationMessage(title, message, intent);


    }

}
