/*
 * Handles broadcasts from the ongoing notification: a plain click, an add action and an off
 * action, each recognised as the package name plus a fixed suffix, compared ignoring case. The off
 * action stops WatchdogService and cancels its alarm; the click and add actions open the app's
 * launch activity. In each case the notification shade is closed and the action name is forwarded
 * as a status event through the static context field of WatchdogExtension, and failures of that
 * dispatch are ignored.
 */
package ru.welrolor.watchdogextension;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

public class WatchdogReceiver extends BroadcastReceiver {

    static final String LOG_TAG = "Welrolor Watchdog Extension";

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.i(LOG_TAG, " ");
        Log.i(LOG_TAG, "----------- Watchdog Receive -----------");

        // Stays empty for any other action, so an unknown broadcast only closes system dialogs and
        // sends an empty event.
        String action = "";
        String intentAction = intent.getAction();

        if (intentAction.equalsIgnoreCase(context.getPackageName() + ".NOTIFICATION.CLICK")) {
            action = "NOTIFICATION_CLICK";
        }

        if (intentAction.equalsIgnoreCase(context.getPackageName()+".NOTIFICATION.ACTION_ADD")) {
            action = "NOTIFICATION_ADD_CLICK";
        }

        if (intentAction.equalsIgnoreCase(context.getPackageName()+".NOTIFICATION.ACTION_OFF")) {
            action = "NOTIFICATION_OFF_CLICK";
            //Turn off WatchdogService
            Intent stopIntent = new Intent(context, WatchdogService.class);
            context.stopService(stopIntent);

            //Turn off alarm-manager for periodically call
            Intent alarmIntent = new Intent(context.getApplicationContext(), WatchdogService.class);

            // Must match the alarm PendingIntent by component and request code 0; otherwise cancel
            // finds nothing and the alarm restarts the service.
            PendingIntent pintent = PendingIntent.getService(context.getApplicationContext(), 0, alarmIntent, PendingIntent.FLAG_IMMUTABLE);
            AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarm.cancel(pintent);
        }

        Log.i(LOG_TAG, "Watchdog reciver, action:     " + action);
        Log.i(LOG_TAG, "Watchdog reciver, short:      " + intentAction);
        Log.i(LOG_TAG, "Watchdog reciver, activity:   " + context.getPackageName());


        //Close notification
        Intent it = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // ACTION_CLOSE_SYSTEM_DIALOGS collapses the notification shade so that the opened activity
        // is visible.
        context.sendBroadcast(it);

        //Start intent only if click on notification
        if (action.equalsIgnoreCase("NOTIFICATION_CLICK") || action.equalsIgnoreCase("NOTIFICATION_ADD_CLICK")) {
            //Open main activity
            openApplication(context);
        }

        //Send Event to Main Activity, USE def. static variable into WatchdogExtension.java
        try {
            // This throws if the static context was never set, for example when the app process is
            // not running; the catch keeps the receiver from crashing.
            WatchdogExtension.context.dispatchStatusEventAsync("NOTIFICATION_ACTION", action);
        } catch (Exception e) {
            //if event dispatch fail, do nothing
        }
    }

    //Open current application
    private void openApplication(Context context) {
        try {
            Log.i(LOG_TAG, "Watchdog reciver -> openApplication");

            PackageManager pm = context.getPackageManager();
            // getLaunchIntentForPackage can return null; startActivity then throws and the catch
            // logs the error.
            Intent launchIntent = pm.getLaunchIntentForPackage(context.getPackageName());
            context.startActivity(launchIntent);

        } catch (Exception e) {
            Log.e(LOG_TAG, "Watchdog reciver error in openApplication");
        }
    }
}
