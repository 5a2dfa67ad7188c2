package ru.welrolor.watchdogextension;

import android.content.Context;

/**
 * The watchdog's settings, kept in the extension's own preferences file.
 */
public class SettingsClass {

    static final String PREFS_NAME = "WelrolorWatchdog";

    /**
     * When true, the relaunched app stays in front instead of giving way to the app that was in
     * front before.
     */
    public boolean isStartAfterReboot(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean("startAfterReboot", false);
    }
}
