/*
 * Wraps the given intent in a PendingIntent and posts a notification that disappears once tapped.
 * Every notification uses the same id from AppConfig, so a new one replaces the one showing
 * instead of adding another.
 */
package com.mellatec.jibha.helper;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.mellatec.jibha.app.AppConfig;

/**
 * Posts the game's notification, which opens the given intent when tapped.
 */
public class NotificationUtils {

    private Context mContext;

    public NotificationUtils(Context mContext) {
        this.mContext = mContext;
    }

    public void showNotificationMessage(String title, String message, Intent intent) {
        // Request code 0 with FLAG_UPDATE_CURRENT makes the latest intent's extras replace those
        // of a pending one; FLAG_IMMUTABLE keeps the intent from being changed once it is handed
        // over.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(mContext, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Notification notification = new Notification.Builder(mContext)
                .setSmallIcon(android.R.drawable.star_on)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(resultPendingIntent)
                .build();

        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Same id each time, so at most one of these notifications shows at once.
        notificationManager.notify(AppConfig.NOTIFICATION_ID, notification);
    }
}
