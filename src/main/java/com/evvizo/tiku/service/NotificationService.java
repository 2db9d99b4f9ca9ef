/*
 * Runs a daily reminder as a sticky started service. Each start cancels any pending reminder and
 * schedules the next one from the saved hour and minute. When the Handler fires, the Runnable
 * shows a notification and schedules the following day. Timing lives in one Handler and one
 * Runnable, so at most one reminder is pending at a time, and onDestroy removes it.
 */
package com.evvizo.tiku.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.evvizo.tiku.R;
import com.evvizo.tiku.activity.SplashActivity;
import com.evvizo.tiku.until.CacheManager;

import java.util.Calendar;

/**
 * 每日答题提醒：开关 "open_alarm" 为 1 时，每天 remind_hour:remind_minute 发一条通知。
 * PersonSetFragment 改了时间后会重启本服务，重新排下一次提醒。
 */
public class NotificationService extends Service {

    /**
     * The channel created on API 26+ and the builder must use this same id, or the notification is
     * not shown on those versions.
     */
    private static final String CHANNEL_ID = "answer_remind";

    private Handler handler = new Handler();

    private Runnable remindTask = new Runnable() {
        @Override
        public void run() {
            // The switch may have been turned off since the reminder was scheduled.
            if (CacheManager.getInstance().getInt("open_alarm", -1) != 1) {
                // "open_alarm" is read only when the reminder fires, so switching it off ends the
                // service at its next due time.
                stopSelf();
                return;
            }
            showNotification();
            scheduleNext();
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Removing first keeps repeated starts from stacking several pending reminders on the same
        // Handler.
        handler.removeCallbacks(remindTask);
        scheduleNext();
        // START_STICKY asks the system to recreate the service after it is killed, which passes
        // through this method and reschedules.
        return START_STICKY;
    }

    /**
     * 下一个提醒时刻：今天的提醒时间已过（或正是现在）就排到明天
     */
    private void scheduleNext() {
        CacheManager prefs = CacheManager.getInstance();
        Calendar next = Calendar.getInstance();
        next.set(Calendar.HOUR_OF_DAY, prefs.getInt("remind_hour", 20));
        next.set(Calendar.MINUTE, prefs.getInt("remind_minute", 0));
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        // Using <= pushes a time equal to now to tomorrow. For example, with the default 20:00 and
        // a current time of 21:15, the candidate 20:00 today has passed, so it becomes 20:00
        // tomorrow with a delay of about 22h45m.
        if (next.getTimeInMillis() <= System.currentTimeMillis()) {
            next.add(Calendar.DAY_OF_MONTH, 1);
        }
        // The Runnable re-arms itself after firing, so one schedule yields one notification per
        // day while the switch stays on.
        handler.postDelayed(remindTask, next.getTimeInMillis() - System.currentTimeMillis());
    }

    private void showNotification() {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            // Creating a channel whose id already exists only updates it, so calling this on every
            // reminder does not add channels.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "答题提醒",
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        PendingIntent openApp = PendingIntent.getActivity(this, 0, new Intent(this, SplashActivity.class),
                PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getString(R.string.app_name))
                .setContentText("答题提醒")
                .setContentIntent(openApp)
                .setAutoCancel(true);
        // The fixed id 1 makes each reminder replace the previous one instead of stacking, and
        // tapping it opens the splash activity.
        manager.notify(1, builder.build());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(remindTask);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
