/*
 * Foreground service that checks whether the app's own process is alive and relaunches it when it
 * is not. onStartCommand takes a starting mode. Modes 1 and 2 record a fresh activity timestamp,
 * and mode 1 also stores the notification icons, the title and the app's pid. Modes 0 (a sticky
 * restart with a null intent) and 1 show the ongoing notification, and mode 3 comes from the
 * minute alarm. Modes 0, 1 and 3 restart a five-second timer whose mainTask calls checkRunning
 * and, when needed, restartApp and moveToForeground. All state is static, so it persists between
 * starts and is shared with mainTask on the timer thread.
 */
package ru.welrolor.watchdogextension;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class WatchdogService extends Service {
    //Log tag
    static final String LOG_TAG = "Welrolor Watchdog Extension";
    //Local vars
    private static ForegroundInfoClass foregroundInfo;
    /**
     * This timer is replaced rather than reused on each start, since a cancelled Timer cannot
     * schedule again.
     */
    private static Timer timer = new Timer();
    private static Integer startingMode = 0;
    /**
     * Counts relaunches made while normalStart is false; mainTask stops forcing relaunches at 3
     * and resets the count to 0 whenever the app is found not running.
     */
    private static Integer normalStartCounter = 0;
    private static Boolean normalStart = false;
    private static Context serviceContext = null;
    private static SettingsClass settings = new SettingsClass();
    /**
     * Holds the time of the app's last sign of life; checkRunning treats the app as stale once
     * this is more than 60 s old, and restartApp resets it to now.
     */
    private static Long activityTimeStamp = 0L;
    private static Integer notification_icon_id = 0;
    private static Integer action_add_icon_id = 0;
    private static Integer action_off_icon_id = 0;
    private static String notificationTitle = "";
    /**
     * Holds the app's pid, passed in mode 1; 0 means none, and killApp clears it after killing.
     */
    private static Integer mainAppProcessID = 0;
    /**
     * A partial wake lock held from onCreate to onDestroy keeps the CPU running for the timer
     * while the screen is off.
     */
    private static PowerManager.WakeLock wakeLock = null;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(LOG_TAG, "----------- onCreate");

        //CreateWakeLock (needs "android.permission.WAKE_LOCK" uses-permission in manifest)
        try {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Welrolor WatchDog Backgound");

            // The isHeld check avoids a second acquire on a reference-counted lock, which one
            // release would not undo.
            if ((wakeLock != null) && (wakeLock.isHeld() == false)) {
                wakeLock.acquire();
                Log.i(LOG_TAG, "----------- PowerManager.PARTIAL_WAKE_LOCK acquired");
            }
        } catch (Exception e) {
        }

        try {
            // Failures here are ignored; onStartCommand creates the object again if it is still
            // null.
            foregroundInfo = new ForegroundInfoClass(this);
        } catch (Exception e) {
        }
    }

    @Override
    public int onStartCommand(Intent startIntent, int flags, int startId) {

        // A null intent comes from the system recreating the sticky service, and it is treated as
        // mode 0 with normalStart false.
        if (startIntent != null) {
            startingMode = startIntent.getIntExtra("startingMode", 0);
            normalStart = startIntent.getBooleanExtra("normalStart", false);

            // Modes 1 and 2 mark a normal start: the timestamp is refreshed and the relaunch
            // counter reset, overriding the intent's normalStart flag.
            if ((startingMode == 1) || (startingMode == 2)) {
                activityTimeStamp = startIntent.getLongExtra("activityTimeStamp", 0);
                //Reset normalStartCounter
                normalStartCounter = 0;
                normalStart = true;
            }

            if ((startingMode == 1)) {
                notification_icon_id = startIntent.getIntExtra("notification_icon_id", 0);
                action_add_icon_id = startIntent.getIntExtra("action_add_icon_id", 0);
                action_off_icon_id = startIntent.getIntExtra("action_off_icon_id", 0);
                // getStringExtra returns null if the caller set no title.
                notificationTitle = startIntent.getStringExtra("notificationTitle");
                mainAppProcessID = startIntent.getIntExtra("mainAppProcessID", 0);
            }

            if ((startingMode == 3)) {
                Log.i(LOG_TAG, "----------- Alarm Manager ------------");
            }

        } else {
            normalStart = false;
            startingMode = 0;
        }

        //Log status and params
        Log.i(LOG_TAG, "----------- onStartCommand");
        Log.i(LOG_TAG, "----------- startingMode = " + startingMode);
        Log.i(LOG_TAG, "----------- normalStart  = " + normalStart);

        // Only modes 0 and 1 build the notification and call startForeground; reusing id 1313
        // makes a repeat start update the same notification.
        if ((startingMode == 0) || (startingMode == 1)) {
            //Log status and params
            Log.i(LOG_TAG, "----------- activityTimeStamp    = " + activityTimeStamp);
            Log.i(LOG_TAG, "----------- notification_icon_id = " + notification_icon_id);
            Log.i(LOG_TAG, "----------- action_add_icon_id   = " + action_add_icon_id);
            Log.i(LOG_TAG, "----------- action_off_icon_id   = " + action_off_icon_id);

            //Create static Notification
            OngoingNotificationClass ongoingNotification = new OngoingNotificationClass(this, notificationTitle, notification_icon_id, action_off_icon_id, action_add_icon_id);
            Notification noti = ongoingNotification.createNotification();
            startForeground(1313, noti);

            // The old timer is cancelled first so that repeated starts never leave two timers
            // running; the first run comes after 5 s, then every 5 s.
            timer.cancel();
            timer = new Timer();
            timer.schedule(new mainTask(), 5000, 5000);
        }

        // Mode 3 arrives from the alarm: it restarts the timer without touching the notification
        // and sets the next alarm, so alarms keep chaining one minute apart.
        if (startingMode == 3) {
            //Start timer
            timer.cancel();
            timer = new Timer();
            timer.schedule(new mainTask(), 5000, 5000);

            //Create once again alarm intent
            Calendar cal = Calendar.getInstance();
            Intent alarmIntent = new Intent(this, WatchdogService.class);
            alarmIntent.putExtra("startingMode", 3);
            alarmIntent.putExtra("normalStart", true);

            // Uses the same component and request code 0 as the other alarm PendingIntents, so
            // StopWatchdogFunction, WatchdogReceiver and onTaskRemoved can cancel it.
            PendingIntent pintent = PendingIntent.getService(getApplicationContext(), 0, alarmIntent, PendingIntent.FLAG_IMMUTABLE);
            AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            alarm.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis() + (1000 * 60), pintent);
        }

        // Keeps the first instance; mainTask passes it to settings.isStartAfterReboot.
        if (serviceContext == null) {
            serviceContext = this;
        }

        if (foregroundInfo == null) {
            foregroundInfo = new ForegroundInfoClass(this);
        }

        // START_STICKY asks the system to recreate the service after it is killed, which calls
        // onStartCommand with a null intent.
        return START_STICKY;
    }

    //If User remove app from recent task list
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        Log.i(LOG_TAG, "----------- onTaskRemoved");

        //Clear up Alarm-manager
        Intent alarmIntent = new Intent(this, WatchdogService.class);
        // Cancelling the alarm before stopSelf keeps mode 3 from bringing the service back after
        // the task is swiped away.
        PendingIntent pintent = PendingIntent.getService(this, 0, alarmIntent, PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarm.cancel(pintent);

        Log.i(LOG_TAG, "----------- AlarmManager Canceled");

        //Kill main app
        killApp();

        //Kill WatchdogService
        stopSelf();
    }

    @Override
    public void onDestroy() {
        Log.i(LOG_TAG, "onDestroy");

        try {
            // Cancelling the shared static timer stops mainTask; onStartCommand builds a new one
            // on the next start.
            timer.cancel();
        } catch (Exception e) {
        }

        //Release wake lock
        if ((wakeLock != null) && (wakeLock.isHeld() == true)) {
            wakeLock.release();
            Log.i(LOG_TAG, "----------- PowerManager.PARTIAL_WAKE_LOCK release");
        }

        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent arg0) {
        Log.i(LOG_TAG, "onBind");
        // Binding is not supported; the service only works when started.
        return null;
    }

    //Check is main app running
    private Boolean checkRunning() {
        Log.i(LOG_TAG, "TimeStamp Difference: " + (System.currentTimeMillis() - activityTimeStamp));

        Boolean isRunning = false;

        // The app counts as running only if a process named exactly like the package is listed and
        // the timestamp is at most 60 s old. Milliseconds are divided down to whole seconds, so
        // 60.9 s still counts as running and 61 s gives false even with the process present.
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        Iterator<ActivityManager.RunningAppProcessInfo> iterator = processes.iterator();

        while (iterator.hasNext()) {
            ActivityManager.RunningAppProcessInfo info = iterator.next();

            try {
                CharSequence packName = info.processName.toString();
                if (packName.toString().equals(this.getPackageName()) == true) {
                    if (((System.currentTimeMillis() - activityTimeStamp) / 1000) > 60)
                        isRunning = false;
                    else
                        isRunning = true;
                }
            } catch (Exception e) {
                // An exception on any entry sets the result to false, though a later matching
                // entry can set it again.
                isRunning = false;
            }
        }

        return isRunning;
    }

    //Try to start activity
    private void restartApp() {

        //Kill process if timestamp not fresh (60 sec)
        if ((((System.currentTimeMillis() - activityTimeStamp) / 1000) > 60) && (activityTimeStamp > 0))
            killApp();

        Log.i(LOG_TAG, "Try to restart main activity");
        PackageManager pm = getPackageManager();
        Intent launchIntent = pm.getLaunchIntentForPackage(this.getPackageName());
        // NEW_TASK is required to start an activity from a service context, which has no activity
        // task of its own.
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        startActivity(launchIntent);
        // Stamping now gives the relaunched app 60 s before checkRunning calls it stale again.
        activityTimeStamp = System.currentTimeMillis();
    }

    //Try to kill activity
    private void killApp() {
        //Kill process if processID is not 0
        if (mainAppProcessID != 0) {
            Log.i(LOG_TAG, "Try to close main activity, mainAppProcessID: " + mainAppProcessID);

            try {
                // Resetting the pid to 0 afterward stops repeat kills until a mode 1 start
                // supplies a new one.
                android.os.Process.killProcess(mainAppProcessID);
                //Reload mainAppProcessID (int startingMode == 1)
                mainAppProcessID = 0;
            } catch (Exception e) {
                Log.e(LOG_TAG, "Try to close main activity - [ERROR]");
            }
        }
    }

    public void moveToForeground(String foregroundApp, Integer sleepCoefficient) {
        Log.i(LOG_TAG, "Moving to foreground: " + foregroundApp);

        PackageManager pm = getPackageManager();
        Intent launchIntent = pm.getLaunchIntentForPackage(foregroundApp);

        if (launchIntent != null) {
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

            try {
                // The delay grows with the counter: 0 waits 500 ms, 1 waits 1000 ms and 2 waits
                // 1500 ms, giving the relaunched app more time before the other app is brought
                // back.
                Integer sleepTimeMS = (sleepCoefficient + 1) * 500; //Sleep time in millisecconts, every next call increase on 500ms
                Log.i(LOG_TAG, "Sleep time = " + sleepTimeMS);
                // Sleeping here blocks the timer thread, so later ticks wait until this call
                // returns.
                TimeUnit.MILLISECONDS.sleep(sleepTimeMS);
                startActivity(launchIntent);
            } catch (Exception e) {
                Log.i(LOG_TAG, "Moving to foreground Error");
            }
        }
    }

    public class mainTask extends TimerTask {
        @Override
        public final void run() {

            Log.i(LOG_TAG, " ");
            Log.i(LOG_TAG, "----------- TIMER -----------");

            // A not-running result also clears normalStart and the counter, so the relaunch branch
            // below runs and the counter then counts up from 0.
            Boolean isRunning = checkRunning();

            if (isRunning == false) {
                normalStart = false;
                normalStartCounter = 0;
            }

            Log.i(LOG_TAG, "Running:           " + isRunning.toString());
            Log.i(LOG_TAG, "normalStart:       " + normalStart.toString());
            Log.i(LOG_TAG, "activityTimeStamp: " + String.valueOf(activityTimeStamp));

            //Try to start, even already started with stopped timestamp
            if ((!isRunning) || ((!normalStart) && (normalStartCounter < 3))) {

                //Get foreground app info
                String foregroundApp = foregroundInfo.getForegroundApp();

                //Save foreground appID
                foregroundInfo.writeForegroundAppID(foregroundApp);

                //Restart main application
                restartApp();

                //Move application to foreground, if it need
                if (!settings.isStartAfterReboot(serviceContext)) {
                    // Brings the previous foreground app back in front after the relaunch,
                    // skipping empty names and launcher or system UI packages, and only when
                    // settings.isStartAfterReboot returns false.
                    if ((foregroundApp.equals("") == false) && (foregroundApp.equals(null) == false) && (foregroundApp.contains("launcher") == false) && (foregroundApp.contains("systemui") == false))
                        moveToForeground(foregroundApp, normalStartCounter);
                }

                // With normalStart false, the second clause allows at most 3 relaunches; a mode 1
                // or 2 start resets the counter.
                if (!normalStart) {
                    normalStartCounter++;
                }
            }
        }
    }
}
