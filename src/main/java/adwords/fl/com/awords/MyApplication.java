/*
 * At process start, loads the SessionData singleton. When reminders are on, it cancels any earlier
 * reminder alarm and schedules a daily repeating alarm at the configured hour, which broadcasts
 * the notification text to LocalNotificationReceiver. Cancel and schedule both use id 1 and an
 * intent for the same receiver, so they match the same PendingIntent.
 */
package adwords.fl.com.awords;

import adwords.fl.com.awords.Utils.LocalNotificationReceiver;
import adwords.fl.com.awords.Utils.SessionData;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.text.format.DateUtils;

import java.util.Calendar;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        SessionData.getInstance().initData(getApplicationContext());

        if (SessionData.getInstance().isNotificationOn) {
            cancelLocalNotification(1);

            Calendar current_calendar = Calendar.getInstance();
            current_calendar.setTimeInMillis(System.currentTimeMillis());

            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(System.currentTimeMillis());
            cal.set(Calendar.HOUR_OF_DAY, SessionData.getInstance().getReminderTime());
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            // Milliseconds until today's reminder hour. For example, at 20:30 with hour 9 the
            // result is negative, so a day is added and the alarm fires in 12.5 hours.
            long interval = cal.getTimeInMillis() - current_calendar.getTimeInMillis();
            if (interval < 0) {
                interval += DateUtils.DAY_IN_MILLIS;
            }
            // Passed in seconds; showLocalNotification turns it back into an absolute time.
            showLocalNotification(SessionData.getInstance().configEntity.NOTIFICATION_TEXT, (int) (interval / 1000), 1);

        }
    }

    public void showLocalNotification(String message, int timeSendNotification, int idNotication) {
        PendingIntent sender = getPendingIntent(message, idNotication);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.SECOND, timeSendNotification);
        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);

        am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, sender);
    }

    public void cancelLocalNotification(int idNotication) {
        // Extras play no part in PendingIntent matching, so a null message still finds the
        // scheduled alarm.
        PendingIntent sender = getPendingIntent(null, idNotication);
        AlarmManager am = (AlarmManager) getApplicationContext().getSystemService(ALARM_SERVICE);
        am.cancel(sender);
    }

    private PendingIntent getPendingIntent(String message, int idNotication) {
        Intent i = new Intent(getApplicationContext(), LocalNotificationReceiver.class);
        i.putExtra("notification_id", idNotication);
        i.putExtra("message", message);

        // The id doubles as the request code, and FLAG_UPDATE_CURRENT replaces the extras of a
        // matching pending intent with this message.
        return PendingIntent.getBroadcast(getApplicationContext(), idNotication, i, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
