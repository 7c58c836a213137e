/*
 * Runs MyServiceDaily against controlled shadows: the activity manager's task list decides which
 * package looks like it is on top, LAST_TIME_OPEN is backdated past a day, and the service is
 * built from the very intent MainActivity sent. The service works on a thread of its own, so the
 * tests poll with short sleeps until the preference is rewritten or a notification appears. One
 * case expects a single reminder whose tap opens MainActivity; the other expects none, and no
 * thread dying from an uncaught exception, both with this app on top and with no task listed.
 */
package com.talroro.lolwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The daily reminder, started as MainActivity starts it. */
@RunWith(RobolectricTestRunner.class)
public class ServiceTest {
    /**
     * 25 hours back, one hour past a full day, so the age check passes however long the test
     * takes.
     */
    private static final long DAY_AGO = System.currentTimeMillis() - 25 * 60 * 60 * 1000L;

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Records what the service posts through the app's NotificationManager.
     */
    private final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

    /**
     * Puts the given package's task on top (none when null, as newer platforms list no other
     * app's task), opens the app a day ago and runs the service's first round.
     */
    private void firstRoundWithOnTop(String topPackage) throws InterruptedException {
        List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<>();
        // Null leaves the list empty; otherwise one task whose top activity belongs to topPackage,
        // with an arbitrary class name.
        if (topPackage != null) {
            tasks.add(new ActivityManager.RunningTaskInfo());
            tasks.get(0).topActivity = new ComponentName(topPackage, topPackage + ".Home");
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(tasks);
        // Launching writes the current time, so the backdating below must come after it or it
        // would be overwritten.
        AppTest.launch();
        SharedPreferences prefs = app.getSharedPreferences("prefPushDaily", Context.MODE_PRIVATE);
        prefs.edit().putLong("LAST_TIME_OPEN", DAY_AGO).commit();

        Intent started = shadowOf(app).getNextStartedService();
        // Creates the service and delivers one start command with flags 0 and start id 1.
        Robolectric.buildService(MyServiceDaily.class, started).create().startCommand(0, 1);
        // Waits at most 100 × 50 ms = 5 s for the service to renew LAST_TIME_OPEN; the assert then
        // fails if it never did.
        for (int i = 0; i < 100 && prefs.getLong("LAST_TIME_OPEN", 0) == DAY_AGO; i++) {
            Thread.sleep(50);
        }
        assertTrue(prefs.getLong("LAST_TIME_OPEN", 0) > DAY_AGO);
    }

    @Test
    public void dayOldOpenWithAnotherAppOnTopPostsReminderOpeningMain() throws Exception {
        firstRoundWithOnTop("org.example.other");
        // Same 5 s polling for the reminder to be posted.
        for (int i = 0; i < 100 && notifications.size() == 0; i++) {
            Thread.sleep(50);
        }
        assertEquals(1, notifications.size());
        Notification reminder = notifications.getNotification(0);
        assertEquals(R.drawable.ic_launcher, reminder.icon);
        // Reads back the Intent wrapped in the reminder's PendingIntent to see what a tap would
        // open.
        Intent tap = shadowOf(reminder.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
    }

    @Test
    public void thisAppOnTopOrNoTaskListedPostsNothingAndKeepsPolling() throws Exception {
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> died = new ArrayList<>();
        // Collects exceptions from any thread that dies, so a crash in the service thread fails
        // the test instead of going unseen; the old handler is restored in finally.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> died.add(e));
        try {
            // Two rounds in one test, this package on top and then an empty task list; the
            // notification count covers both.
            for (String top : new String[] {app.getPackageName(), null}) {
                firstRoundWithOnTop(top);
                Thread.sleep(500); // the top-task check follows the renewal
            }
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
        assertEquals(0, notifications.size());
        assertEquals(Collections.emptyList(), died);
    }
}
