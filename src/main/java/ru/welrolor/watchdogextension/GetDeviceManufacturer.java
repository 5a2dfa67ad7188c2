/*
 * Returns the device manufacturer string to the AIR side, or null if wrapping it in an FREObject
 * fails.
 */
package ru.welrolor.watchdogextension;

import android.annotation.SuppressLint;
import android.os.Build;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class GetDeviceManufacturer implements FREFunction {

    static final String LOG_TAG = "Welrolor Watchdog Extension";
    /**
     * Build.MANUFACTURER does not change while the process runs, so reading it once at class load
     * is enough.
     */
    final static String deviceManufacturer = Build.MANUFACTURER;

    @Override
    @SuppressLint("InlinedApi")
    public FREObject call(FREContext context, FREObject[] args) {

        FREObject retVal = null;

        try {
            retVal = FREObject.newObject(deviceManufacturer);
        } catch (final Exception e) {
            Log.i(LOG_TAG, "----------- Watchdog error at CheckUsageStatsFunction");
        }

        return retVal;
    }
}
