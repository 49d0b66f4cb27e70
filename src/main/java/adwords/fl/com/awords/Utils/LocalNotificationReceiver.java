/*
 * Reads the notification id and message from the alarm's intent and makes sure the notification
 * channel exists. It then builds a tap action that restarts the app at SplashActivity and posts
 * the notification under that id.
 */
package adwords.fl.com.awords.Utils;

import adwords.fl.com.awords.Activity.SplashActivity;
import adwords.fl.com.awords.R;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

/**
 * Receives the daily alarm that MyApplication schedules and posts the reminder it carries; a tap
 * on the notification opens the app.
 */
public class LocalNotificationReceiver extends BroadcastReceiver {
    private static final String CHANNEL_ID = "daily_reminder";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Falls back to 1 when the extra is absent. The id is also the PendingIntent request code,
        // so alarms with distinct ids keep separate notifications, while a repeated id replaces
        // the earlier one.
        int notificationId = intent.getIntExtra("notification_id", 1);
        // Null when the extra is missing; the notification then shows only its title.
        String message = intent.getStringExtra("message");

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android 8.0. Calling this again with the same id on every alarm
        // is allowed and does not duplicate the channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }

        Intent openApp = new Intent(context, SplashActivity.class);
        // NEW_TASK is required to start an activity from a receiver's context. CLEAR_TASK drops
        // any existing task, so the app starts afresh from the splash screen.
        openApp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // FLAG_UPDATE_CURRENT refreshes an existing pending intent that has the same request code
        // rather than keeping a stale one.
        PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId, openApp, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(message)
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        // The notification's own setAutoCancel(true) removes it once tapped.
        manager.notify(notificationId, builder.build());
    }
}
