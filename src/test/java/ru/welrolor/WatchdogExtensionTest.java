/*
 * Covers the watchdog extension and its WatchdogService. startWatchdog starts the service with
 * launch extras and a one-minute alarm, and stopWatchdog undoes both. A service tick relaunches
 * the app only when the activity time stamp passed to it is stale. The foreground notification's
 * click, add and off actions reach the extension's listener as status events. Services are built
 * directly with Robolectric and given the same extras a real start would carry.
 */
package ru.welrolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.List;

import ru.welrolor.watchdogextension.WatchdogExtension;
import ru.welrolor.watchdogextension.WatchdogService;

@RunWith(RobolectricTestRunner.class)
public class WatchdogExtensionTest {
    /**
     * Each status event is stored as "code:level", so the order and content of notification
     * actions can be compared as plain strings.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();
    private FREContext ctx;
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        ctx = new WatchdogExtension().createContext("");
        ctx.attach(Robolectric.setupActivity(Activity.class), (code, level) -> events.add(code + ":" + level));
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    private Object call(String name) {
        return ctx.getFunctions().get(name).call(ctx, new FREObject[0]);
    }

    /**
     * Builds and starts the service with a given mode and time stamp, passing icon id 0.
     */
    private ServiceController<WatchdogService> service(int mode, long timeStamp) {
        Intent intent = new Intent(app, WatchdogService.class).putExtra("startingMode", mode)
                .putExtra("activityTimeStamp", timeStamp).putExtra("notification_icon_id", 0);
        return Robolectric.buildService(WatchdogService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void getDeviceManufacturerReturnsBuildManufacturer() {
        assertEquals(Build.MANUFACTURER, ((FREObject) call("getDeviceManufacturer")).getAsString());
    }

    @Test
    public void startWatchdogStartsTheServiceWithItsExtrasAndSetsTheMinuteAlarm() {
        // Taken before the call, so the service's time stamp and the alarm time can be bounded
        // from below.
        long before = System.currentTimeMillis();
        call("startWatchdog");
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(WatchdogService.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("startingMode", 0));
        assertTrue(started.getBooleanExtra("normalStart", false));
        assertTrue(started.getLongExtra("activityTimeStamp", 0) >= before);
        assertEquals(android.os.Process.myPid(), started.getIntExtra("mainAppProcessID", 0));
        // The notification icon id must match the resource id the context resolves for that
        // drawable name.
        assertEquals(ctx.getResourceId("drawable.ico_hud_gps_welrolor"), started.getIntExtra("notification_icon_id", 0));
        assertTrue(started.getIntExtra("action_off_icon_id", 0) != 0 && started.getIntExtra("action_add_icon_id", 0) != 0);

        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // The alarm must fire about 60 s after the call, within 5 s, and its intent carries mode
        // 3.
        assertTrue(Math.abs(alarm.getTriggerAtMs() - before - 60000) < 5000);
        Intent alarmIntent = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(3, alarmIntent.getIntExtra("startingMode", 0));
    }

    @Test
    public void stopWatchdogStopsTheServiceAndCancelsTheAlarm() {
        call("startWatchdog");
        call("stopWatchdog");
        assertEquals(WatchdogService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // Stopping also cancels the alarm, so none is left scheduled.
        assertNull(alarms.getNextScheduledAlarm());
    }

    @Test
    public void tickRelaunchesTheAppWhenItsTimeStampIsStale() {
        // A tick with a fresh time stamp leaves the app alone.
        ServiceController<WatchdogService> fresh = service(2, System.currentTimeMillis());
        fresh.get().new mainTask().run();
        assertNull(shadowOf(app).getNextStartedActivity());

        // With a time stamp 120 s old, the tick relaunches the app's launch activity.
        ServiceController<WatchdogService> stale = service(2, System.currentTimeMillis() - 120000);
        stale.get().new mainTask().run();
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertEquals(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent(), launch.getComponent());
        // FLAG_ACTIVITY_NEW_TASK is required when an activity is started from a service rather
        // than from an activity.
        assertTrue((launch.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        fresh.destroy();
        stale.destroy();
    }

    @Test
    public void notificationClickAddAndOffReachTheReceiver() throws Exception {
        ServiceController<WatchdogService> controller = service(1, System.currentTimeMillis());
        // The foreground notification is captured before the service is destroyed; its pending
        // intents are sent afterwards.
        Notification notification = shadowOf(controller.get()).getLastForegroundNotification();
        controller.destroy();

        // A click on the notification opens the launcher activity.
        notification.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_LAUNCHER));

        notification.actions[0].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_LAUNCHER));

        // The off action stops the service and opens nothing. Each of the three actions reports
        // its own status event, in the order sent.
        notification.actions[1].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(WatchdogService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(List.of("NOTIFICATION_ACTION:NOTIFICATION_CLICK", "NOTIFICATION_ACTION:NOTIFICATION_ADD_CLICK",
                "NOTIFICATION_ACTION:NOTIFICATION_OFF_CLICK"), events);
    }
}
