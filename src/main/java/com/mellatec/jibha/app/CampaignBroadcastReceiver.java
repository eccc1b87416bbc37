package com.mellatec.jibha.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * Saves any Facebook referral code from the broadcast, then hands the same intent to the analytics
 * campaign receiver.
 */
public class CampaignBroadcastReceiver extends BroadcastReceiver {
    private static final String FACEBOOK_REFERRER_KEY = "fbreferrer";
    SharedPreferences sharedpreferences;

    @Override
    public void onReceive(Context context, Intent intent) {

        String fbreferralCode = intent.getStringExtra(FACEBOOK_REFERRER_KEY);
        // handle fb referral code here if present in intent
        if (fbreferralCode != null) {
            // if there is a facebook referral code, save it in the preferences

            sharedpreferences = context.getSharedPreferences("Jibha", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedpreferences.edit();

            // The code goes into the "Jibha" preferences file, the same file the push receiver
            // updates.
            editor.putString("refuser", fbreferralCode);
            // reftrue is set to 1 only when a code arrives, and nothing here resets it.
            editor.putInt("reftrue", 1);
            editor.apply();

            Log.d("Test reciever", "not null recieved this "+ fbreferralCode);
        }else{
            Log.d("Test reciever", "fb referrer is null");
        }

        // Pass along the intent to any other receiver that needs it
        new com.google.android.gms.analytics.CampaignTrackingReceiver().onReceive(context, intent);
    }
}
