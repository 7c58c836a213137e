package com.talroro.lolwallpaper;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.text.format.DateUtils;
import android.util.Log;

import java.util.List;

/**
 * Polls once a minute and, at most once per 24 hours, posts a notification when another app is on
 * top.
 */
public class MyServiceDaily extends Service {
    NotificationManager notificationManager;
    public static SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    private CountDownTimer timer;
    private Thread thread;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("service wait", "Vao onCreate");
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        Log.e("service DAILY", "Vao onStart");
        // Every start request runs this method; only the first starts the polling thread, and
        // onDestroy stops it.
        prefs = this.getSharedPreferences("prefPushDaily", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
        if (thread != null && thread.isAlive())
            return;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    // The value is a stored timestamp in ms. When the key is missing the default
                    // is now, so the difference is about 0 and nothing is sent.
                    long lastTimeOpen = prefs.getLong("LAST_TIME_OPEN", System.currentTimeMillis());
                    Log.e("service wait", "Time con lai=" + lastTimeOpen);
                    Log.e("push", "Time hi\u00e1\u00bb\u2021n t\u00e1\u00ba\u00a1i=" + System.currentTimeMillis());
                    // The timestamp is renewed before the foreground check, so a day with this app
                    // on top is skipped rather than retried.
                    if (System.currentTimeMillis() - lastTimeOpen > DateUtils.DAY_IN_MILLIS) {
                        prefsEditor.putLong("LAST_TIME_OPEN", System.currentTimeMillis());
                        prefsEditor.commit();

                        checkTopActivity();
                    }
                    try {
                        // Sleeps a minute, so a push can arrive up to a minute after the 24-hour
                        // mark.
                        Thread.sleep(DateUtils.MINUTE_IN_MILLIS);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        return;
                    }
                }
            }
        });
        thread.start();


    }

    // Pushes a notification only when another app is in the foreground.
    private void checkTopActivity() {

        ActivityManager activityManager = (ActivityManager) this
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for one task only: the one at the top.
        List<ActivityManager.RunningTaskInfo> runningTaskInfo = activityManager
                .getRunningTasks(1);
        // Newer platforms list only this app's own tasks, so the list may be empty.
        if (runningTaskInfo.isEmpty())
            return;
        ComponentName componentName = runningTaskInfo.get(0).topActivity;
        String pkgName = componentName.getPackageName();
        Log.e("service wait", "push Vao onFinish packetname=" + pkgName);

        // Notifies only when the top package is known and isn't this app.
        if (pkgName != null)
            if (!pkgName.equals(getPackageName())) {
                Log.e("service wait", "vao ham push");
                showPushNotification();
            }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("wait service", "unbind");
        if (timer != null)
            timer.cancel();
        if (thread != null)
            thread.interrupt();

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void showPushNotification() {

        Log.e("service wait", "v\u00c3\u00a0o \u00c4\u2018\u00c3\u00a2y push");
        // Set Icon
        int icon = R.drawable.ic_launcher;
        // Set Time to be Displayed if User Pulls down the Menu
        long when = System.currentTimeMillis();
        // Bring up the notification
        Notification notification = new Notification(icon, "Pang Pang Hedwig",
                when);
        // Intent for the main screen
        Intent intent = new Intent(MyServiceDaily.this, MainActivity.class);
        // Brings an existing MainActivity to the front instead of stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(MyServiceDaily.this,
                0, intent, 0);
        notification.contentIntent = pendingIntent;
        // Hide the notification after it is selected, with sound and vibration
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_VIBRATE;

        // Fixed id 0, so each new push replaces the previous notification.
        notificationManager.notify(0, notification);

    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }
}
