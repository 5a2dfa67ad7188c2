/*
 * Foreground service that drives the HUD. onStartCommand loads the camera database if needed,
 * registers GPS updates once, enables the shared RadarHud state and seeds it with the last known
 * fix. Depending on the start intent and flags, it also shows the overlay. EventBus handlers
 * refresh the notification and overlay on GPS status and location events. App foreground and
 * background events toggle the overlay and the auto-stop timer when MainApplication.serviceStarted
 * is set. onDestroy reverses the setup: it disables the radar, dismisses the overlay, removes
 * updates and unregisters from the bus.
 */
package air.StrelkaSD;

import app.listeners.GpsLocationListener;

import air.StrelkaHUDPREMIUM.R;
import air.StrelkaSD.Receivers.NotificationReceiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.IBinder;
import android.util.Log;

import hud.camdb.CameraDatabase;

import events.AppBackgroundEvent;
import events.AppForegroundEvent;
import events.GpsStatusEvent;
import events.LocationEvent;

import util.GpsUtils;

import hud.RadarHud;

import app.core.AppSettings;

import androidx.core.app.NotificationCompat;

import org.greenrobot.eventbus.EventBus;

import java.util.Timer;
import java.util.TimerTask;

import app.hud.CameraOverlay;

import org.greenrobot.eventbus.Subscribe;

public class MainService extends Service {

	/**
	 * Non-null only while GPS updates are registered. onStartCommand relies on this to register
	 * just once across repeated starts, and onDestroy relies on it to remove them.
	 */
	public LocationManager locationManager;
	public LocationListener locationListener;

	public CameraDatabase cameraDatabase = CameraDatabase.INSTANCE;
	public RadarHud radarState = RadarHud.INSTANCE;
	/**
	 * Created on the first start that obtains GPS updates and reused by later starts and by every
	 * event handler.
	 */
	public CameraOverlay radarOverlay;

	/**
	 * The fix known at registration time, used once to seed RadarHud before live updates arrive.
	 */
	public Location lastLocation;

	public AppSettings settings = AppSettings.getInstance();

	@Override
	public void onCreate() {
		super.onCreate();

		// Set before registering on the bus, so the GPS status handler has a value to compare with
		// from its first event.
		startTime = System.currentTimeMillis(); // для начального и последующих обновлений notification

		// Required for the @Subscribe methods below to receive events. It is matched by unregister
		// in onDestroy.
		EventBus.getDefault().register(this);

		// Notification id 1 is reused by every later notify call, so each update replaces this
		// notification instead of adding another.
		startForeground(1, createNotification());
	}

	@Override
	public void onTaskRemoved(Intent rootIntent) {
		// Removing the app's task stops the service, which then runs the cleanup in onDestroy.
		stopSelf();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Called again on every start command so the foreground notification reflects the current
		// GPS status.
		startForeground(1, createNotification());

		// load DataBase
		if (!cameraDatabase.isLoaded()) {
			// Loads the database only the first time, using the country stored in settings.
			cameraDatabase.loadDataBase(settings.getDataBaseCountry());
		}

		// A repeated start only logs this and reuses the registered listener.
		if (locationManager != null) {
			Log.e("HUD_Speed", "MainService: Error in setLocationManager: locationManager already set.");
		} else {
			locationListener = new GpsLocationListener(this);

			locationManager = (LocationManager) getApplicationContext()
					.getSystemService(Context.LOCATION_SERVICE);

			try {
				// Requests updates at most every 1000 ms with a minimum distance of 0, so only
				// time limits how often they arrive. Failures such as a missing location
				// permission are caught below.
				locationManager.requestLocationUpdates(
						LocationManager.GPS_PROVIDER, 1_000, 0, locationListener
				);

				lastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			} catch (Exception e) {
				// Clearing both fields makes the check below return START_NOT_STICKY for this
				// failed start.
				locationManager = null;
				locationListener = null;
				stopSelf();

				Log.e("HUD_Speed", "MainService: Error in onCreate: " + e.getMessage());
			}
		}

		if (locationManager == null) {
			stopSelf();
			return START_NOT_STICKY;
		}

		if (radarOverlay == null) {
			radarOverlay = new CameraOverlay(this);
		}

		// Enabled only when the radar is off, so repeated starts do not re-seed it. The last known
		// position gives the HUD coordinates before the first live fix.
		if (!radarState.enabled) {
			radarState.setEnabled(true);

			if (lastLocation != null) {
				radarState.onLocationChanged(
					lastLocation.getLatitude(), lastLocation.getLongitude(), 0.0, 1000.0
				);
			}
		}

		// Showing Radar Overlay if app in background and User settings show_popup == true
		if (intent != null && intent.getBooleanExtra("startFromReceiver", false)) {
			// From the receiver path, the overlay needs the popup setting on, overlay permission
			// granted, and the app not in the foreground.
			if (settings.getShowPopup() && GpsUtils.canDrawOverlays(this)) {
				if (!MainApplication.isInForeground()) {
					radarOverlay.show(settings.isShowPopupButton());
				}
			}
		}

		// flags == 1: the intent is being redelivered
		if (flags == 1) {
			// Only this redelivery branch sets serviceStarted. MainApplication and both app-state
			// handlers read it to decide on overlay display and auto-stop.
			MainApplication.serviceStarted = true;
			if (settings.getShowPopup() && GpsUtils.canDrawOverlays(this)) {
				radarOverlay.show(settings.isShowPopupButton());
			}
		}

		// If the process is killed, the system restarts the service and redelivers the last intent
		// with the redelivery flag, which leads into the branch above.
		return START_REDELIVER_INTENT;
	}

	public long startTime;
	/**
	 * The content intent opens MainActivity. The stop action broadcasts to NotificationReceiver
	 * with action set to action_stop. FLAG_UPDATE_CURRENT refreshes that extra on an existing
	 * PendingIntent, and FLAG_IMMUTABLE is required on recent Android versions.
	 */
	public final Notification createNotification() {
		Intent notificationIntent = new Intent(this, MainActivity.class);
		PendingIntent pendingIntent =
				PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);

		Intent intent = new Intent(this, NotificationReceiver.class);
		intent.putExtra("action", "action_stop");

		PendingIntent actionStopPendingIntent =
				PendingIntent.getBroadcast(
						this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
				);

		// Read on each build, so every rebuilt notification picks its title and icon from the
		// current status.
		String gpsStatus = radarState.gpsStatus;

		// The channel id must match the channel created at application start, or the notification
		// will not be shown on API 26 and later.
		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "MainServiceNotificationChannel");
		notificationBuilder.setContentTitle(getString(gpsStatus == "GPS_ON"
				? R.string.service_notification_title
				: R.string.service_notification_title_GPS
		));
		notificationBuilder.setContentText(getString(R.string.service_notification_text));
		notificationBuilder.setSmallIcon(gpsStatus == "GPS_ON"
				? R.drawable.notification_icon
				: R.drawable.notification_icon_gps);
		notificationBuilder.setContentIntent(pendingIntent);
		notificationBuilder.addAction(R.drawable.ic_power, getString(R.string.btn_stop), actionStopPendingIntent);

		return notificationBuilder.build();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported. The service is only started.
		return null;
	}

	@Override
	public void onDestroy() {
		// The radar is disabled first, so a delayed notification task that runs afterwards sees it
		// off and skips its notify.
		radarState.setEnabled(false);
		if (radarOverlay != null) {
			radarOverlay.dismiss();
		}

		if (locationManager != null) {
			// The same listener instance that was registered must be passed here for its updates
			// to stop.
			locationManager.removeUpdates(locationListener);

			locationManager = null;
			locationListener = null;
		}

		EventBus.getDefault().unregister(this);

		super.onDestroy();
	}

	@Subscribe
	public void onRadarGpsStatusUpdateEvent(GpsStatusEvent e) {
		// For example, a status event 400 ms after creation gives a diff of 400, so the
		// notification is posted at about 1400 ms, if the radar is still enabled then.
		long currentTime = System.currentTimeMillis();
		long diff = currentTime - startTime;

		// Within the first second the notify waits 1000 ms, and it is skipped if the radar was
		// disabled meanwhile. The timer ends its thread after this one run.
		if (diff < 1_000) {
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					timer.cancel();
					if (radarState.enabled) {
						NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
						notificationManager.notify(1, createNotification());
					}
				}
			}, 1_000);
		} else {
			NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.notify(1, createNotification());
		}

		// After the notification, the overlay is redrawn from RadarHud's current state rather than
		// from the event's contents.
		radarOverlay.updateDisplay(
			radarState.getActiveCameraList(),
			radarState.ambushDensity,
			radarState.alertActive,
			settings.getVehicleMode(),
			radarState.gps.latitude,
			radarState.gps.longitude
		);
	}

	@Subscribe
	public void onRadarUpdateEvent(LocationEvent e) {
		// Every location event redraws the overlay with the active cameras, ambush density, alert
		// flag, vehicle mode and current coordinates.
		radarOverlay.updateDisplay(
			radarState.getActiveCameraList(),
			radarState.ambushDensity,
			radarState.alertActive,
			settings.getVehicleMode(),
			radarState.gps.latitude,
			radarState.gps.longitude
		);
	}

	@Subscribe
	public void onAppGoesToForegroundEvent(AppForegroundEvent e) {
		// The overlay is hidden whenever the app's own screens come back to the front.
		if (radarOverlay != null) {
			radarOverlay.dismiss();
		}

		// Coming back to the foreground cancels any pending automatic stop, but only when a
		// timeout is set and the service was started.
		if (settings.getAutoTurnOffTimeout() != 0 && MainApplication.serviceStarted) {
			radarState.cancelStopService();
		}
	}

	@Subscribe
	public void onAppGoesToBackgroundEvent(AppBackgroundEvent e) {

		// Launch the hud over other apps.
		if (settings.getShowPopup() && MainApplication.serviceStarted && GpsUtils.canDrawOverlays(this)) {
			// A failure to show the overlay is printed rather than allowed to end the event
			// delivery.
			try {
				radarOverlay.show(settings.isShowPopupButton());
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		if (settings.getAutoTurnOffTimeout() != 0 && MainApplication.serviceStarted) {
			// Cancelling before posting leaves a single pending stop task. The timeout goes
			// straight to postDelayed as milliseconds, so a value of 60000 stops the service one
			// minute after the app goes to the background.
			radarState.cancelStopService();
			radarState.stopHandler.postDelayed(radarState.stopServiceTask, radarState.settings.getAutoTurnOffTimeout());
		}
	}

}
