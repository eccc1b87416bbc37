// Stand-in for Google Play services' analytics CampaignTrackingReceiver, which is not served: it
// keeps the install referrer of the intent it is handed in its own "campaign" preferences, where
// an analytics client would read it.
package com.google.android.gms.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CampaignTrackingReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent.getStringExtra("referrer");
        if (referrer != null) {
            context.getSharedPreferences("campaign", Context.MODE_PRIVATE).edit().putString("referrer", referrer).apply();
        }
    }
}
