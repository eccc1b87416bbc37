/*
 * Feeds CustomPushReceiver and CampaignBroadcastReceiver hand-built intents and checks what they
 * leave in the app's preferences, the "campaign" preferences and the notification manager. Each
 * push carries the same data block, and its three flags select the kind.
 */
package com.mellatec.jibha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.mellatec.jibha.app.CampaignBroadcastReceiver;
import com.mellatec.jibha.receiver.CustomPushReceiver;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Pushes and the install referral. */
public class ReceiversTest extends AppHarness {

    private final Application app = RuntimeEnvironment.getApplication();

    private void push(String flags, int points, int rank) {
        // The payload uses unquoted keys and single quotes, which org.json reads leniently; points
        // and rank travel as strings.
        String data = "{" + flags + ", data: {title: 'Jibha', message: 'msg " + points + "', points: '" + points + "', rank: '" + rank + "'}}";
        new CustomPushReceiver().onReceive(app, new Intent("com.parse.push.intent.RECEIVE").putExtra("com.parse.Data", data));
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void eachKindOfPushLeavesItsValuesRaisesTheBadgeAndNotifies() {
        push("addpoints: true, refpoints: false, winner: false", 300, 0);
        assertEquals(300, prefs().getInt("gift", 0));
        assertEquals(1, prefs().getInt("badgecount", 0));
        Intent open = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
        assertEquals(AndroidLauncher.class.getName(), open.getComponent().getClassName());
        assertEquals("msg 300", open.getStringExtra("msg"));

        push("addpoints: false, refpoints: true, winner: false", 5000, 0);
        // 5300 is the pushed 5000 plus the 300 gift still pending; at the winner push, 1000 plus
        // the same 300 gives 1300, so refpoints is expected to be replaced, not added to.
        assertEquals(5300, prefs().getInt("refpoints", 0));

        push("addpoints: false, refpoints: false, winner: true", 1000, 3);
        assertEquals(3, prefs().getInt("showwinner", 0));
        assertEquals(1300, prefs().getInt("refpoints", 0));

        push("addpoints: false, refpoints: false, winner: false", 0, 0);
        // Four pushes of any kind give a badge count of 4, and a plain push leaves the gift at
        // 300.
        assertEquals(4, prefs().getInt("badgecount", 0));
        assertEquals(300, prefs().getInt("gift", 0));
        // Index 0 is expected to carry the latest push's message.
        assertEquals("msg 0", shadowOf(notifications().get(0).contentIntent).getSavedIntent().getStringExtra("msg"));
    }

    @Test
    public void aPushThatLacksAKeyChangesNothing() {
        // With the winner key missing, nothing may be written and no notification posted.
        push("addpoints: true, refpoints: false", 300, 0);
        assertTrue(prefs().getAll().isEmpty());
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void anInstallReferralIsSavedAndHandedOn() {
        SharedPreferences campaign = app.getSharedPreferences("campaign", Context.MODE_PRIVATE);
        Intent referral = new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=friend");
        new CampaignBroadcastReceiver().onReceive(app, referral);
        // A referrer without fbreferrer goes only to the "campaign" preferences.
        assertTrue(prefs().getAll().isEmpty());
        assertEquals("utm_source=friend", campaign.getString("referrer", null));

        // putExtra changes the same intent, so this call carries both the referrer and fbreferrer.
        new CampaignBroadcastReceiver().onReceive(app, referral.putExtra("fbreferrer", "fb50"));
        assertEquals("fb50", prefs().getString("refuser", null));
        assertEquals(1, prefs().getInt("reftrue", 0));
    }
}
