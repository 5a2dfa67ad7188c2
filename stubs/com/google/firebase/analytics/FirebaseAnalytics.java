/*
 * Stand-in for Firebase Analytics (com.google.firebase:firebase-analytics), which no public
 * registry serves here. It writes each event the app logs, with its parameters, to the Android log
 * instead of sending it to the analytics service. Only the members the app calls.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {

    private static FirebaseAnalytics instance;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        StringBuilder text = new StringBuilder(name);
        if (params != null) {
            for (String key : params.keySet()) {
                text.append(' ').append(key).append('=').append(params.get(key));
            }
        }
        Log.d("FirebaseAnalytics", text.toString());
    }
}
