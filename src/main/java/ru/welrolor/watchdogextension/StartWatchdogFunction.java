/*
 * Starts WatchdogService from the AIR side and schedules a one-shot alarm that re-delivers the
 * service a minute later. The first start carries mode 1 with the icon resource ids, this
 * process's id and a timestamp, which the service stores. The alarm carries mode 3, which makes
 * the service restart its timer and re-arm the same alarm, so the check keeps repeating until
 * StopWatchdogFunction or the notification's off action cancels it.
 */
package ru.welrolor.watchdogextension;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import java.util.Calendar;

public class StartWatchdogFunction implements FREFunction {

    static final String LOG_TAG = "Welrolor Watchdog Extension";

    @Override
    public FREObject call(FREContext context, FREObject[] args) {

        try {
            Context extensionContext = context.getActivity();

            Intent intent = new Intent(extensionContext.getApplicationContext(), WatchdogService.class);
            intent.putExtra("normalStart", true);

            intent.putExtra("action_off_icon_id", context.getResourceId("drawable.ico_action_poweroff_welrolor"));

            intent.putExtra("action_add_icon_id", context.getResourceId("drawable.ico_action_add_welrolor"));

            intent.putExtra("startingMode", 1);
            intent.putExtra("activityTimeStamp", System.currentTimeMillis());

            // The service later kills this pid when the task is removed or the timestamp goes
            // stale, so it must be the app's own process.
            intent.putExtra("mainAppProcessID", android.os.Process.myPid());

            // The package name decides the notification icon and title; if neither fragment
            // matches, those extras are absent and the service reads 0 and null instead.
            if (extensionContext.getPackageName().contains("air.StrelkaSD")) {
                intent.putExtra("notification_icon_id", context.getResourceId("drawable.ico_gpsantiradar_gps_welrolor"));
                intent.putExtra("notificationTitle", "GPS Антирадар");
            }

            if (extensionContext.getPackageName().contains("air.StrelkaHUD")) {
                intent.putExtra("notification_icon_id", context.getResourceId("drawable.ico_hud_gps_welrolor"));
                intent.putExtra("notificationTitle", "HUD Speed");
            }

            extensionContext.startService(intent);


            //Set up alarm-manager to call watchdog again in a minute
            Calendar cal = Calendar.getInstance();

            Intent alarmIntent = new Intent(extensionContext.getApplicationContext(), WatchdogService.class);
            alarmIntent.putExtra("startingMode", 3);
            alarmIntent.putExtra("normalStart", true);

            // Request code 0 and the same component make this PendingIntent match the ones
            // cancelled in StopWatchdogFunction, WatchdogReceiver and onTaskRemoved, because
            // extras are ignored when intents are compared.
            PendingIntent pintent = PendingIntent.getService(extensionContext.getApplicationContext(), 0, alarmIntent, PendingIntent.FLAG_IMMUTABLE);
            AlarmManager alarm = (AlarmManager) extensionContext.getSystemService(Context.ALARM_SERVICE);

            // RTC_WAKEUP fires even while the device sleeps; 1000 * 60 ms puts the alarm one
            // minute after now.
            alarm.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis() + (1000 * 60), pintent);

            Log.i(LOG_TAG, "Start Watchdog function OK");

        } catch (Exception e) {
            Log.i(LOG_TAG, "Start Watchdog function Error");
        }
        return null;
    }
}
