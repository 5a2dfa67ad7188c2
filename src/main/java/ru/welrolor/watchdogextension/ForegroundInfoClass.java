/*
 * Finds the package or process name of the app in front and can save it under "foregroundAppID" in
 * the preferences file named by SettingsClass.PREFS_NAME. getForegroundApp picks one of two
 * lookups by API level and turns null into "". It does not store what it finds, so a caller passes
 * the name to writeForegroundAppID itself.
 */
package ru.welrolor.watchdogextension;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Tells which app is in front, and stores its id in the extension's preferences file.
 */
public class ForegroundInfoClass {

    static final String LOG_TAG = "Welrolor Watchdog Extension";
    private final Context context;

    public ForegroundInfoClass(Context context) {
        this.context = context;
    }

    /**
     * The package (or process) name of the app in front, "" when it cannot be told. Never null.
     */
    public String getForegroundApp() {
        // API 21 and above scans running processes; earlier levels ask for the top task's
        // activity.
        String foregroundApp = (Build.VERSION.SDK_INT > 20) ? getForegroundApp_API21() : getForegroundApp_API20();
        return (foregroundApp != null) ? foregroundApp : "";
    }

    public void writeForegroundAppID(String foregroundAppID) {
        // apply saves in the background and returns without waiting for the write.
        context.getSharedPreferences(SettingsClass.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString("foregroundAppID", foregroundAppID).apply();
    }

    private String getForegroundApp_API20() {
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // An empty task list makes get(0) throw, and the catch turns that into "".
            return activityManager.getRunningTasks(1).get(0).topActivity.getPackageName();
        } catch (Exception e) {
            Log.i(LOG_TAG, "----------- Can't detect foregound activity on API 20");
            return "";
        }
    }

    /**
     * The first foreground process whose hidden processState reads 2 (the top process).
     */
    private String getForegroundApp_API21() {
        try {
            // A missing field throws here, and the method then falls through to "".
            Field field = ActivityManager.RunningAppProcessInfo.class.getDeclaredField("processState");
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> appList = am.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo app : appList) {
                // All three tests must hold, and the first matching process in list order wins.
                if (app.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && app.importanceReasonCode == 0 && field.getInt(app) == 2) {
                    return app.processName;
                }
            }
        } catch (Exception e) {
            Log.i(LOG_TAG, "----------- Can't detect foregound activity on API 21");
        }
        return "";
    }
}
