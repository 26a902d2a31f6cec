/*
 * Receives the alarm broadcast of a scheduled local push and posts a notification built from the
 * intent's "title", "message" and "id" extras. From API 26 on, a notification must belong to a
 * channel, so the channel is created before the builder. Tapping starts the app's launch intent,
 * and auto-cancel removes the notification once it is tapped.
 */
package io.lorrerel.common;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import io.lorrerel.logger.R;

/**
 * Shows a local notification that LorreRel.sendLocalPush scheduled; tapping it opens the app.
 */
public class LorreRelLocalPushReceiver extends BroadcastReceiver {
    private static final String CHANNEL_ID = "lorrerel_local_push";

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists only updates it, so running this on every
            // broadcast adds no channels.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getString(R.string.lorrerel_local_push_channel), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // FLAG_IMMUTABLE is required for PendingIntents from API 31 on. Request code 0 with the
        // same launch intent each time makes every notification share one PendingIntent.
        builder.setSmallIcon(R.drawable.ic_stat_lorrerel_small)
                .setContentTitle(intent.getStringExtra("title"))
                .setContentText(intent.getStringExtra("message"))
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_IMMUTABLE));
        // The id extra, or 0 if it is absent, becomes the notification id, so two pushes with the
        // same id replace each other. The test finds the first scheduled push as notification 1.
        manager.notify(intent.getIntExtra("id", 0), builder.build());
    }
}
