/*
 * Registers the notification channel that the foreground service's notification is posted to.
 */
package com.zalnotor.weedle_tvbox_server.ozvi;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.zalnotor.weedle_tvbox_server.R;

public class NotificationChannelHelper {
    public void createChannel(Context context) {
        // Create a notification channel (required for 8.0 Oreo devices)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelName = context.getString(R.string.weedle_notif_channel_name);
            String channelDesc = context.getString(R.string.weedle_notif_channel_desc);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            // This ID must match the one WebSocketService passes to NotificationCompat.Builder, or
            // the foreground notification has no channel on Android 8.0 and later. Creating a
            // channel that already exists makes no duplicate, so this can run on every service
            // start.
            NotificationChannel channel = new NotificationChannel("223453642", channelName, importance);
            channel.setDescription(channelDesc);
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }
}
