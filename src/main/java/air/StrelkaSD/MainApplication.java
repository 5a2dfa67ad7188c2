package air.StrelkaSD;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import events.AppBackgroundEvent;
import events.AppForegroundEvent;

import hud.RadarHud;

import org.greenrobot.eventbus.EventBus;

/**
 * Counts started activities to detect when the whole app enters or leaves the foreground. It posts
 * one event per change.
 */
public class MainApplication extends Application implements Application.ActivityLifecycleCallbacks {

	/**
	 * Number of activities started and not yet stopped. Zero means none is visible.
	 */
	public int activityCount = 0;
	public static boolean appInForeground;
	public boolean changingConfigurations = false;

	public static boolean serviceStarted;

	public static Context appContext;

	/**
	 * Set here already, before onCreate: a host may create the manifest's receivers, whose fields
	 * read AppSettings and with it appContext, between these two calls.
	 */
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		appContext = base;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		appContext = getApplicationContext();

		registerActivityLifecycleCallbacks(this); // this => ActivityLifecycleCallbacks

		// Create the NotificationChannel, but only on API 26+ because
		// the NotificationChannel class is new and not in the support library
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			CharSequence name = "Main Service Notification Channel";
			int importance = NotificationManager.IMPORTANCE_DEFAULT;
			NotificationChannel channel = new NotificationChannel("MainServiceNotificationChannel", name, importance);
			channel.setSound(null, null);
			// Register the channel with the system; you can't change the importance
			// or other notification behaviors after this
			NotificationManager notificationManager = getSystemService(NotificationManager.class);
			notificationManager.createNotificationChannel(channel);
		}
	}

	@Override
	public void onActivityStarted(Activity a) {
		activityCount++;

		// A rotation stops and restarts the activity. The flag saved at that stop keeps the
		// restart from counting as a return to the foreground.
		if (activityCount == 1 && !changingConfigurations) {
			if (!appInForeground) {
				appInForeground = true;

				// app went to foreground
				EventBus.getDefault().post(new AppForegroundEvent());
			}
		}
	}

	@Override
	public void onActivityStopped(Activity a) {
		// Read before the count drops so a configuration change does not post a background event.
		changingConfigurations = a.isChangingConfigurations();

		// this condition is true if no started activity is left
		if (--activityCount == 0 && !changingConfigurations) {
			if (appInForeground) {
				appInForeground = false;

				// app went to background
				EventBus.getDefault().post(new AppBackgroundEvent());

				// Stops the service only while serviceStarted is false and the radar is enabled.
				if (!serviceStarted && RadarHud.INSTANCE.enabled) {
					// automatically stop service
					stopService(new Intent(getApplicationContext(), MainService.class));
				}
			}
		}
	}

	@Override
	public void onActivityCreated(Activity a, Bundle savedInstanceState) {}

	@Override
	public void onActivityResumed(Activity a) {}

	@Override
	public void onActivityPaused(Activity a) {}

	@Override
	public void onActivitySaveInstanceState(Activity a, Bundle outState) {}

	@Override
	public void onActivityDestroyed(Activity a) {}

	public static Boolean isInForeground() {
		return appInForeground;
	}

}
