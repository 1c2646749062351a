/*
 * Runs as a short-lived service that counts the days on which it starts on a new weekday and posts
 * a reminder notification once seven have been counted. onCreate reads and updates the count and
 * the stored weekday through Settings, then stops the service at once. setAlarm cancels any
 * pending start of this service and schedules a single wake-up start at 4 PM on the following day.
 */
package com.elvania.audioeditor;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.NonNull;

import java.util.Calendar;

@TargetApi(11)
public class CheckRecentRun extends Service{
    private static final String TAG = "CheckRecentPlay";
    /**
     * One day is 86,400,000 ms and one minute is 60,000 ms, so delay comes to 60,000 ms.
     */
    @NonNull private static Long MILLISECS_PER_DAY = 24 * 60 * 60 * 1000L;
    @NonNull private static Long MILLISECS_PER_MIN = 1*60 * 1000L;

    private static long delay = 1L * MILLISECS_PER_MIN;

    public void onCreate() {
        super.onCreate();
        Settings settings = Settings.getSettings(this);
        int temp_dayCount;
        // Example: with Monday stored and a count of 3, a start on Tuesday makes the count 4 and
        // stores Tuesday; a second start on Tuesday changes nothing. At 7 or more, the
        // notification is sent and the count is reset to 0, while the weekday is left as it was.
        if (settings.getEnable()) {
            temp_dayCount = settings.getDayCount();
            if(temp_dayCount >= 7) {
                sendNotification();
                settings.setDayCount(0);
            } else {
                if (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) != settings.getWeekDay()) {
                    settings.setDayCount(settings.getDayCount()+1);
                    settings.setWeekDay(Calendar.getInstance().get(Calendar.DAY_OF_WEEK));
                }
            }
        }
        stopSelf();
    }
    public void setAlarm() {
        AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // FLAG_CANCEL_CURRENT together with the cancel call leaves only the alarm set below for
        // this request code.
        PendingIntent pi = PendingIntent.getService(this, 131313,
                new Intent(this, CheckRecentRun.class), PendingIntent.FLAG_CANCEL_CURRENT);
        alarm.cancel(pi);
        Calendar calendar = Calendar.getInstance();
        // HOUR is the 12-hour field, so with AM_PM set to PM the time becomes 16:00:00.
        calendar.set(Calendar.HOUR,4);
        calendar.set(Calendar.MINUTE,0);
        calendar.set(Calendar.SECOND,0);
        calendar.set(Calendar.AM_PM,Calendar.PM);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday). Saturday plus one is 8, so the date
        // moves on one day instead, to Sunday.
        if(calendar.get(Calendar.DAY_OF_WEEK)+1 == 8) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        } else {
            calendar.set(Calendar.DAY_OF_WEEK, calendar.get(Calendar.DAY_OF_WEEK) + 1);
        }
        // set fires only once, and RTC_WAKEUP wakes the device at that wall-clock time.
        alarm.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pi);
    }
    @SuppressLint("NewApi")
	@TargetApi(11)
    public void sendNotification() {
        // Create Intent to Launch this Activity again if the notification is clicked.
        Intent i = new Intent(this, MainActivity.class);

        Notification mNotification = new Notification.Builder(this)
                .setAutoCancel(true)
                        // Set the intent that will fire when the user taps the notification
                .setContentIntent(PendingIntent.getActivity(this, 131314, i, PendingIntent.FLAG_UPDATE_CURRENT))
                .setContentTitle("Audio Editor")
                .setContentText("Start Creating Awesome Ringtones, Audio Editing, Merging & more...")
                .setDefaults(Notification.FLAG_HIGH_PRIORITY|Notification.DEFAULT_ALL)
                .setSmallIcon(R.drawable.ic_launcher)
                .setTicker("Start Creating Awesome Ringtones, Audio Editing, Merging & more...")
                .setWhen(System.currentTimeMillis())
                .getNotification();

        NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        // Because the id is fixed, a new reminder replaces an earlier one that is still shown.
        notificationManager.notify(131315, mNotification);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service if it is killed while started;
        // onCreate still stops it after one pass.
        return START_STICKY;
    }
}
