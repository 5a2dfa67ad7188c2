/*
 * Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics), which no public
 * registry serves here. It keeps the custom keys the app sets, as the crash reporter would attach
 * them to the next report, and logs each one. Only the members the app calls.
 */
package com.google.firebase.crashlytics;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class FirebaseCrashlytics {

    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private final Map<String, String> customKeys = new LinkedHashMap<>();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public synchronized void setCustomKey(String key, String value) {
        if (key == null) {
            Log.e("FirebaseCrashlytics", "Attempting to set custom attribute with null key, ignoring.");
            return;
        }
        customKeys.put(key, value);
        Log.d("FirebaseCrashlytics", key + " = " + value);
    }
}
