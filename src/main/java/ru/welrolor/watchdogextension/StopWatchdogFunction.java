/*
 * Stops WatchdogService and cancels its pending one-minute alarm when called from the AIR side.
 * Both steps are needed, since stopping the service alone would let the alarm start it again in
 * mode 3.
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

public class StopWatchdogFunction implements FREFunction {

    static final String LOG_TAG = "Welrolor Watchdog Extension";

    @Override
    public FREObject call(FREContext context, FREObject[] args) {

        try {
            Context extensionContext = context.getActivity();

            Intent intent = new Intent(extensionContext.getApplicationContext(), WatchdogService.class);
            extensionContext.stopService(intent);

            //Turn off alarm-manager for periodically call
            Intent alarmIntent = new Intent(extensionContext.getApplicationContext(), WatchdogService.class);
            // No extras are added because an equal component and request code 0 are enough for the
            // alarm manager to match the PendingIntent set in StartWatchdogFunction; extras are
            // not part of intent matching.
            PendingIntent pintent = PendingIntent.getService(extensionContext.getApplicationContext(), 0, alarmIntent, PendingIntent.FLAG_IMMUTABLE);
            AlarmManager alarm = (AlarmManager) extensionContext.getSystemService(Context.ALARM_SERVICE);
            alarm.cancel(pintent);

            Log.i(LOG_TAG, "Stop Watchdog function OK");

        } catch (Exception e) {
            Log.i(LOG_TAG, "Stop Watchdog function Error");
        }

        return null;
    }

}
