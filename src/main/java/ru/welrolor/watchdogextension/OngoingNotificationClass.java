/*
 * Builds the ongoing notification shown while the watchdog runs. createNotification registers a
 * low-importance channel on Android 8 and later, then sets the icon, the title and three broadcast
 * PendingIntents made by broadcast(). The button labels come from label(), which looks them up in
 * the host app's string resources. The icon ids are fixed at construction and read on every build.
 */
package ru.welrolor.watchdogextension;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * The watchdog service's ongoing notification. A click and its two actions (add, off) are sent to
 * WatchdogReceiver as "<package>.NOTIFICATION.CLICK / .ACTION_ADD / .ACTION_OFF".
 */
public class OngoingNotificationClass {

    static final String CHANNEL_ID = "welrolor_watchdog";
    private final Context context;
    private final String title;
    private final int notificationIconId;
    private final int actionOffIconId;
    private final int actionAddIconId;

    /**
     * The Integer ids are unboxed here, so a null id throws NullPointerException, while 0 is
     * accepted and handled when the notification is built.
     */
    public OngoingNotificationClass(Context context, String title, Integer notificationIconId, Integer actionOffIconId, Integer actionAddIconId) {
        this.context = context;
        this.title = title;
        this.notificationIconId = notificationIconId;
        this.actionOffIconId = actionOffIconId;
        this.actionAddIconId = actionAddIconId;
    }

    public Notification createNotification() {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Runs on each build; the system keeps one channel per id, so repeating the call
            // creates no second channel.
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, label("watchdog_channel_name"), NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }

        // After a sticky restart the ids are 0, and a notification without an icon cannot be shown.
        builder.setSmallIcon((notificationIconId != 0) ? notificationIconId : context.getApplicationInfo().icon)
                .setContentTitle(title)
                .setOngoing(true)
                .setContentIntent(broadcast(".NOTIFICATION.CLICK"))
                .addAction(actionAddIconId, label("watchdog_action_add"), broadcast(".NOTIFICATION.ACTION_ADD"))
                .addAction(actionOffIconId, label("watchdog_action_off"), broadcast(".NOTIFICATION.ACTION_OFF"));
        return builder.build();
    }

    private PendingIntent broadcast(String action) {
        Intent intent = new Intent(context, WatchdogReceiver.class);
        intent.setAction(context.getPackageName() + action);
        // All three intents share request code 0 but differ in action, so the system keeps them as
        // separate PendingIntents; a mutability flag is required when targeting Android 12.
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
    }

    private String label(String name) {
        // getIdentifier returns 0 for a name the package lacks, and getString(0) then throws
        // Resources.NotFoundException, so all three names must exist as string resources.
        return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }
}
