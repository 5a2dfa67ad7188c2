// Stand-in for the Adobe AIR runtime (com.adobe.fre, not served by any registry): an extension context. The
// host attaches the activity it runs in and a listener that takes the status events meant for its script side.
package com.adobe.fre;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public abstract class FREContext {

    public interface StatusEventListener {
        void onStatusEvent(String code, String level);
    }

    private Activity activity;
    private StatusEventListener statusListener;

    public abstract Map<String, FREFunction> getFunctions();

    /** Detaches the host: events dispatched after this are dropped. */
    public void dispose() {
        activity = null;
        statusListener = null;
    }

    public void attach(Activity activity, StatusEventListener statusListener) {
        this.activity = activity;
        this.statusListener = statusListener;
    }

    public Activity getActivity() {
        return activity;
    }

    /** "type.name", e.g. "drawable.icon": the id of that resource in the host's package, 0 if none. */
    public int getResourceId(String resource) {
        int dot = resource.indexOf('.');
        return activity.getResources().getIdentifier(resource.substring(dot + 1), resource.substring(0, dot),
                activity.getPackageName());
    }

    /** Delivered later on the host's main thread, as the runtime queues events for the script side. */
    public void dispatchStatusEventAsync(final String code, final String level) {
        final StatusEventListener listener = statusListener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onStatusEvent(code, level);
            }
        });
    }
}
