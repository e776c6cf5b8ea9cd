/*
 * Posts and removes the app's single sync notification: every post uses the fixed id 1001 on the
 * channel "default", so a new message replaces the one shown, and CancelNotification removes it by
 * the same id.
 */
package com.welroria.mobile.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.welroria.mobile.R;

/**
 * The one notification the sync posts and clears.
 */
public class Notifications {

    private static final int ID = 1001;
    private static final String CHANNEL = "default";

    public static void SendNotification(Context context, String message) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26 (O); there the channel must be created
        // before posting, and older versions ignore the channel id that NotificationCompat is
        // given.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "Default", NotificationManager.IMPORTANCE_DEFAULT));
        }
        manager.notify(ID, new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(message)
                .setAutoCancel(true)
                .build());
    }

    public static void CancelNotification(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(ID);
    }
}
