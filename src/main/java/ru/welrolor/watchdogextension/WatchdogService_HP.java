/*
 * Watches one target app and relaunches it from a repeating timer task when its process is absent
 * or it has not yet been treated as normally started. After each relaunch it tries to return the
 * previously foreground app to the top. onStartCommand sets normalStart from the intent, cancels
 * any earlier timer and schedules mainTask. Each tick calls checkRunning, checkScreen, a
 * foreground lookup, restartApp and moveToForeground in turn. The timer, normalStart and
 * normalStartCounter are static and shared across instances of this service.
 */
package ru.welrolor.watchdogextension;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class WatchdogService_HP extends Service{

    static final String 	airAppName 		= "air.StrelkaHUDPREMIUM";
    static final String 	airAppActivity 	= "air.StrelkaHUDPREMIUM.AppEntry";
    static final String     LOG_TAG         = "Watchdog Extension HP";
    /**
     * Static, so a repeated start cancels the timer left by an earlier start and a single polling
     * task remains.
     */
    private static Timer timer = new Timer();
    /**
     * Taken from the starting intent. It becomes true once normalStartCounter exceeds 2 and is
     * cleared when the target process is not found. While it stays false with the screen on, every
     * tick relaunches the target.
     */
    private static Boolean normalStart = false;
    /**
     * Counts relaunches done while normalStart is false, and is reset to 0 whenever the target
     * process is absent.
     */
    private static Integer normalStartCounter = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(LOG_TAG, "----------- onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(LOG_TAG, "----------- onStartCommand");
        if (intent != null) {
            normalStart = intent.getBooleanExtra("normalStart", false);
        } else {
            // The system passes a null intent when it recreates this sticky service after a kill,
            // so that start counts as abnormal.
            normalStart = false;
        }
        timer.cancel();
        // A cancelled Timer cannot take new tasks, so a new one is created first.
        timer = new Timer();
        // Fires first after 500 ms, then 5000 ms after each run ends, so the 2 s sleep in
        // moveToForeground also delays the following tick.
        timer.schedule(new mainTask(), 500L, 5000L);
        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Log.i(LOG_TAG, "----------- Service removed. Waiting for restart...");
        super.onDestroy();
    }

    @Override
    public void onDestroy()
    {
        Log.i(LOG_TAG, "onDestroy");
        try
        {
            timer.cancel();
        }
        catch (Exception e) {}
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.i(LOG_TAG, "onBind");
        return null;
    }

    private Boolean checkRunning()
    {
        ActivityManager am = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> l = am.getRunningAppProcesses();
        Iterator<ActivityManager.RunningAppProcessInfo> i = l.iterator();

        Boolean isRunning = false;
        while (i.hasNext()) {
            ActivityManager.RunningAppProcessInfo info = i.next();
            try
            {
                CharSequence packName = info.processName.toString();
                // The process name must equal airAppName exactly, so a suffixed process name of
                // the target does not count; entries that throw are skipped.
                if (packName.toString().equals(airAppName))
                {
                    isRunning = true;
                }
            }
            catch (Exception e) {}
        }
        return isRunning;
    }

    @SuppressLint("NewApi")
    private Boolean checkScreen()
    {
        Boolean isScreenOn = false;
        Integer sdkInt = Build.VERSION.SDK_INT;
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);

        // isInteractive is available from API 20, so levels above 19 call it and older devices use
        // isScreenOn.
        if (sdkInt > 19)
        {
            isScreenOn = powerManager.isInteractive();
        }
        else
        {
            isScreenOn = powerManager.isScreenOn();
        }
        Log.i(LOG_TAG, "----------- Screen : " + isScreenOn.toString());
        return isScreenOn;
    }

    private void restartApp()
    {
        Log.i(LOG_TAG, "----------- Try to restart...");
        try
        {
            Intent intent = new Intent();
            ComponentName componet = new ComponentName(airAppName, airAppActivity);
            intent.setComponent(componet);
            // A Service is not an activity context, so the launch needs a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.startActivity(intent);
            Log.i(LOG_TAG, "----------- Restart completed...");
        } catch (Exception e)
        {
            // A launch failure such as a missing component is only logged, and the next tick
            // retries.
            Log.i(LOG_TAG, "----------- Restart error...");
        }
    }

    private class mainTask extends TimerTask
    {
        public final void run()
        {
            Integer sdkInt = Build.VERSION.SDK_INT;
            String foregroundApp = null;
            Boolean isRunning = false;
            Boolean isScreenOn = false;

            Log.i(LOG_TAG, "----------- TIMER -----------");

            isRunning = checkRunning();
            isScreenOn = checkScreen();

            Log.i(LOG_TAG, "----------- Running:     "+isRunning.toString());
            Log.i(LOG_TAG, "----------- normalStart: "+normalStart.toString());

            // after enough restart attempts the start is treated as normal
            if (normalStartCounter > 2)
            {
                normalStart = true;
            }

            if (!isRunning)
            {
                normalStart = false;
                normalStartCounter = 0;
            }

            // Worked case: the target runs, the screen is on and normalStart starts false. Ticks
            // one to three each relaunch it, with the counter going 1, 2, 3. Tick four sets
            // normalStart through the counter check, so relaunching stops.
            if (!isRunning || !normalStart)
            {
                if (isScreenOn)
                {
                    if (!normalStart)
                    {
                        normalStartCounter++;
                    }

                    // Levels above 20 use the process-list lookup; older levels read the top task.
                    if (sdkInt > 20)
                    {
                        foregroundApp = getForegroundApp_API21();
                    }
                    else
                    {
                        foregroundApp = getForegroundApp_API20();
                    }

                    // The foreground app is read before this relaunch, so it holds the app that
                    // was on top before the target appeared.
                    restartApp();

                    // Empty results are not restored, and neither is any name containing launcher
                    // or systemui.
                    if (!foregroundApp.equals("") && !foregroundApp.equals(null) &&
                        !foregroundApp.contains("launcher") && !foregroundApp.contains("systemui"))
                    {
                        moveToForeground(foregroundApp);
                    }
                }
            }
        }
    }

    private String getForegroundApp_API20()
    {
        String packageName = null;
        try
        {
            ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            // Takes the top activity of the most recent task. An empty list or a missing activity
            // is caught and yields an empty string.
            ActivityManager.RunningTaskInfo foregroundTaskInfo = activityManager.getRunningTasks(1).get(0);
            packageName = foregroundTaskInfo.topActivity.getPackageName();
        }
        catch (Exception e)
        {
            Log.i(LOG_TAG, "----------- Can't detect foregound activity on API 20");
            packageName = "";
        }
        return packageName;
    }

    private String getForegroundApp_API21()
    {
        Integer procState = null;
        // hidden field, read by reflection; state 2 marks the top process
        Field field = null;
        try {
            field = ActivityManager.RunningAppProcessInfo.class.getDeclaredField("processState");
        } catch (Exception ignored) {}

        ActivityManager.RunningAppProcessInfo currentInfo = null;
        ActivityManager am = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
        List appList = am.getRunningAppProcesses();
        Iterator i = appList.iterator();
        while (i.hasNext())
        {
            ActivityManager.RunningAppProcessInfo app = (ActivityManager.RunningAppProcessInfo)i.next();
            // Only foreground processes without an importance reason code are kept.
            if (app.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND || app.importanceReasonCode != 0)
            {
                continue;
            }
            procState = null;
            try
            {
                procState = field.getInt(app);
            }
            catch (Exception ignored)
            { }
            if (procState == null || procState != 2)
            {
                continue;
            }
            currentInfo = app;
            break;
        }
        // Returns the first process that passed both checks, as a name the caller uses as a
        // package name, or an empty string.
        return currentInfo != null ? currentInfo.processName.toString() : "";
    }

    public void moveToForeground(String packageName)
    {
        Log.i(LOG_TAG, "----------- Moving to foreground: " + packageName);
        PackageManager pm = this.getPackageManager();
        // Null when the package has no launchable activity, and then nothing is started.
        Intent launchIntent = pm.getLaunchIntentForPackage(packageName);
        if (launchIntent != null)
        {
            // NEW_TASK is required when starting from a Service, and RESET_TASK_IF_NEEDED lets
            // that app's existing task come forward.
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            try
            {
                // Waits for the relaunched target to come up before putting the earlier app back.
                // Because this runs on the timer thread, the next tick waits as well.
                TimeUnit.SECONDS.sleep(2);
                this.startActivity(launchIntent);
            }
            catch (Exception e)
            {
                Log.i(LOG_TAG, "----------- Moving to foreground Error");
            }
        }
    }
}
