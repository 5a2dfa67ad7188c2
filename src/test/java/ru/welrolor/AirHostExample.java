/*
 * Plays the host side of the two native extensions. It creates each extension's context, attaches
 * it to a Robolectric activity, and calls its functions by name the way the runtime would. Logs go
 * to standard output, so the example is read from its console output rather than from assertions.
 */
package ru.welrolor;

import android.app.Activity;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Map;

import ru.welrolor.toastextension.ToastExtension;
import ru.welrolor.watchdogextension.WatchdogExtension;

/** The AIR host's part: make each extension's context and call its functions. mvn -q test -Dtest=AirHostExample */
@RunWith(RobolectricTestRunner.class)
public class AirHostExample {
    @Test
    public void run() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // Sends android.util.Log output to the console.
        ShadowLog.stream = System.out;
        FREContext toast = new ToastExtension().createContext("");
        // The toast context gets no status listener; only the watchdog reports events.
        toast.attach(activity, null);
        Map<String, FREFunction> toastFunctions = toast.getFunctions();
        // Seven arguments in order: message, background and text colours, a prefix and a value
        // string, a number, and a drawable resource name.
        toastFunctions.get("showToast").call(toast, new FREObject[]{FREObject.newObject("Camera in 300 m"),
                FREObject.newObject("#D32F2F"), FREObject.newObject("#FFFFFF"), FREObject.newObject("Speed camera "),
                FREObject.newObject("60"), FREObject.newObject(300), FREObject.newObject("drawable.ico_hud_gps_welrolor")});
        toastFunctions.get("stopPushNotification").call(toast, new FREObject[0]);

        FREContext watchdog = new WatchdogExtension().createContext("");
        // Status events from the watchdog are printed as code and level.
        watchdog.attach(activity, (code, level) -> System.out.println("status event " + code + " " + level));
        Map<String, FREFunction> functions = watchdog.getFunctions();
        FREObject manufacturer = functions.get("getDeviceManufacturer").call(watchdog, new FREObject[0]);
        System.out.println("getDeviceManufacturer: " + manufacturer.getAsString());
        functions.get("startWatchdog").call(watchdog, new FREObject[0]);
        functions.get("stopWatchdog").call(watchdog, new FREObject[0]);
        // Both contexts are disposed once their functions have been called.
        watchdog.dispose();
        toast.dispose();
    }
}
