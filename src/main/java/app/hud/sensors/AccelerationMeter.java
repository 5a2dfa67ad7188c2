/*
 * Turns vertical acceleration spikes into road reports while the device is moving and held steady.
 * The sensor callback caches gravity and magnetic readings, then on each linear-acceleration event
 * rotates the reading into world axes. It tracks how much the device has turned between readings,
 * and the nested tracker keeps the candidate peaks. A periodic report task sends the largest peak
 * as a plain-text POST and empties the list. The static tuning values, the timer and the sensor
 * manager are shared with the starter that sets them, and stop() releases them.
 */
package app.hud.sensors;

import app.core.AppSettings;

import app.hud.api.Clock;
import app.hud.api.DiscardingCallback;
import app.hud.api.HttpUtils;
import app.hud.api.RequestUtils;
import app.hud.api.SyncManager;

import utils.DistanceFormatter;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.Matrix;
import android.util.Log;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Date;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class AccelerationMeter implements SensorEventListener
{
	/**
	 * Shared instance; its fields read AppSettings and SyncManager when the class first loads.
	 */
	public static final AccelerationMeter INSTANCE = new AccelerationMeter();
	public final AppSettings settings;

	/**
	 * Tuning thresholds shared by all instances; the starter overwrites them, replacing
	 * non-positive inputs with these same defaults.
	 */
	public static int minAcceleration = 2;
	public static float minSpeed = 2.0f;
	public static int maxDeltaRotation = 7;
	public static int stableWindowMs = 5000; // in ms
	public static long timerPeriodMs = 30000; // in ms
	public static long staleMs = 5000; // in ms
	public static int maxReportCount = 1000;

	public final SyncManager syncManager;
	public final StabilityTracker stability;

	public SensorManager sensorManager;
	/**
	 * stop() cancels this timer and sets it to null, so the starter creates a new Timer before
	 * scheduling again.
	 */
	public Timer timer = new Timer();

	public float[] gravity = null;
	public float[] geomagnetic = null;
	public boolean active = false;
	public long lastTriggerTime = 0;

	// Last known device phisical situation
	public float latitude = 0f;
	/**
	 * Position and motion copied into each recorded event; the speed gate in onSensorChanged drops
	 * all readings while speed is below minSpeed.
	 */
	public float longitude = 0f;
	public float speed = 0f;
	public int heading = 0;

	/**
	 * Orientation in whole degrees from the previous linear-acceleration event, used to measure
	 * how far the device turned since then.
	 */
	public int prevPitch = 0;
	public int prevRoll = 0;
	public int prevAzimuth = 0;

	public AccelerationMeter() {
		this.settings = AppSettings.getInstance();
		this.syncManager = SyncManager.INSTANCE;
		this.stability = new StabilityTracker();
	}

	@Override
	public void onSensorChanged(SensorEvent event)
	{
		if(speed < minSpeed) return;

		switch (event.sensor.getType()) {
			case Sensor.TYPE_MAGNETIC_FIELD:
				geomagnetic = event.values;
				break;
			case Sensor.TYPE_GRAVITY:
				gravity = event.values;
				break;
			case Sensor.TYPE_LINEAR_ACCELERATION:
				// The rotation needs both cached vectors, so acceleration readings are ignored
				// until one gravity and one magnetic event have arrived.
				if (gravity == null || geomagnetic == null) return;

				try {
					// Rotate device orientated acceleration values to align with world orientation
					float[] accValues = {event.values[0], event.values[1], event.values[2], 0f};
					float[] R = new float[16]; // rotation matrix
					float[] I = new float[16]; // inclination matrix
					float[] orientation = new float[3]; // azimuth, pitch and roll
					float[] inv = new float[16]; // inverse of rotation matrix
					float[] result = new float[16]; // acceleration aligned with world orientation

					SensorManager.getRotationMatrix(R, I, gravity, geomagnetic); // values required for calculation orientation
					SensorManager.getOrientation(R, orientation); // get orientation values (azimuth, pitch and roll)
					Matrix.invertM(inv, 0, R, 0);  // invert matrix
					Matrix.multiplyMV(result, 0, inv, 0, accValues, 0); // rotate acceleration movement

					// Rounded absolute third component of the rotated vector, e.g. 2.6 or -2.6
					// both give 3.
					int accZAbs = Math.abs(Math.round(result[2]));
					// 57.296 is degrees per radian, so a radian value of 1.0 becomes 57 degrees.
					int azimuth = (int) Math.round(orientation[0] * 57.296);
					int pitch = (int) Math.round(orientation[1] * 57.296);
					int roll = (int) Math.round(orientation[2] * 57.296);

					// Sum of the three per-axis differences; if they are 3, 2 and 3, the total 8
					// exceeds the default limit of 7 and counts as movement.
					int deltaRotation = DistanceFormatter.angleDifference(azimuth, prevAzimuth) + DistanceFormatter.angleDifference(roll, prevRoll) + DistanceFormatter.angleDifference(pitch, prevPitch);
					prevAzimuth = azimuth;
					prevPitch = pitch;
					prevRoll = roll;

					// Movement drops stability and restarts the calm window; a calm reading starts
					// the window, and later calm readings set stable once it is long enough.
					if (deltaRotation > maxDeltaRotation) {
						if(stability.stable) {
							stability.reset("Unstable deltaRotation = " + deltaRotation);
						}
						stability.stableSince = 0L;
					} else if (stability.stableSince == 0L) {
						stability.stableSince = new Date().getTime();
					} else if (!stability.stable) {
						long currTime = new Date().getTime();
						long window = currTime - stability.stableSince;

						// Example: window started at 1000 ms, reading at 6001 ms gives 5001, above
						// the default 5000, so the device becomes stable.
						if (window > stableWindowMs) {
							stability.stable = true;
						}
					}

					// An event is kept only if lastTriggerTime lies within staleMs of now, 5000 ms
					// by default.
					boolean isRecent = (new Date().getTime() - lastTriggerTime) < (staleMs);

					if (stability.stable && accZAbs >= minAcceleration && isRecent) {
						stability.addAccEvent(accZAbs, latitude, longitude, speed, heading);
					}
				} catch(Exception e) {
					Log.e("HUD_Speed", "AccelerationMeter: [x] Error in sensors event processing: " + e.getMessage());
					// Any failure while processing readings shuts the meter down instead of
					// retrying.
					stop();
				}
				break;
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		// can be safely ignored
	}

	/**
	 * Each step checks and clears its own resource, so calling stop twice does nothing the second
	 * time.
	 */
	public void stop() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
			sensorManager = null;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if(active) active = false;
	}

	/**
	 * The roads API state could not be had: the meter stops, and the next radar start asks again.
	 */
	public void reportFailure() {
		stop();
	}

	/**
	 * Snapshot of one peak together with where and how fast the device was when it occurred.
	 */
	public static class AccelerationEvent
	{
		public final int magnitude;
		public final float latitude;
		public final float longitude;
		public final float speed;
		public final int heading;
		public final long timestamp;

		public AccelerationEvent(int magnitude, float latitude, float longitude, float speed, int heading) {
			this.magnitude = magnitude;
			this.latitude = latitude;
			this.longitude = longitude;
			this.speed = speed;
			this.heading = heading;
			this.timestamp = Clock.currentTimeMillis();
		}
	}

	/**
	 * Holds the peaks gathered during the current timer period plus the calm-window state; the
	 * sensor callback writes it and the report task reads and clears it.
	 */
	public class StabilityTracker
	{

		public final ArrayList<AccelerationEvent> events;
		public int reportCount;
		public long stableSince;
		public boolean stable;

		public StabilityTracker() {
			this.events = new ArrayList<>();
			this.reportCount = 0;
			this.stableSince = 0L;
			this.stable = false;
		}

		/**
		 * Appends only when the new value exceeds every stored magnitude, so the list rises
		 * strictly: with 3 and 5 stored, 4 is dropped and 6 is appended.
		 */
		public void addAccEvent(int accZAbs, float latitude, float longitude, float speed, int heading)
		{
			int accZMax = 0;
			try {
				for (AccelerationEvent accEvent : events) {
					if (accEvent.magnitude > accZMax) {
						accZMax = accEvent.magnitude;
					}
				}
			} catch (ConcurrentModificationException e) {
				Log.e("HUD_Speed", "AccelerationMeter: ConcurrentModificationException in getMaxAcceleration()");
			}
			// If the scan stopped on a concurrent change, the comparison uses the maximum found so
			// far.
			if(accZAbs > accZMax) {
				events.add(new AccelerationEvent(accZAbs, latitude, longitude, speed, heading));
			}
		}

		/**
		 * Returns a copy of the first event with the highest magnitude; an empty list yields a
		 * zero event whose timestamp is the current time.
		 */
		public AccelerationEvent getMaxAccelerationEvent()
		{
			AccelerationEvent maxAcc = new AccelerationEvent(0, 0f, 0f, 0f, 0);
			try {
				for (AccelerationEvent accEvent : events) {
					if (accEvent.magnitude > maxAcc.magnitude) {
						maxAcc = new AccelerationEvent(accEvent.magnitude, accEvent.latitude, accEvent.longitude, accEvent.speed, accEvent.heading);
					}
				}
			} catch (ConcurrentModificationException e) {
				Log.e("HUD_Speed", "AccelerationMeter: ConcurrentModificationException in getMaxAccelerationEvent()");
			}
			return maxAcc;
		}

		public void reset(String reason) {
			// Events newer than one stable window are discarded: at now 20000 ms with a 5000 ms
			// window, an event at 16000 is removed and one at 14000 kept.
			long startTime = Clock.currentTimeMillis() - stableWindowMs;
			try {
				Iterator<AccelerationEvent> it = events.iterator();
				while (it.hasNext()) {
					AccelerationEvent candidate = it.next();
					if (candidate.timestamp > startTime) {
						it.remove();
					}
				}
			} catch (ConcurrentModificationException e) {
				Log.e("HUD_Speed", "AccelerationMeter: ConcurrentModificationException in setUnStable()");
			}
			stable = false;
		}
	}

	/**
	 * Scheduled at a fixed rate of timerPeriodMs; each run sends at most one report.
	 */
	public class ReportTask extends TimerTask {

		public void run() {
			if (stability.events.size() != 0) {
				AccelerationEvent maxAcc = stability.getMaxAccelerationEvent();
				// The report count starts at 0 and is compared with <=, so up to maxReportCount +
				// 1 reports are sent.
				if (maxAcc.magnitude >= minAcceleration && !(maxAcc.speed < minSpeed)
						&& stability.reportCount <= maxReportCount) {
					String appId = settings.getAppID();
					boolean useBetaServer = settings.getUseBetaServer();
					// Report: 4;magnitude;latitude;longitude;speed;heading
					String data = "4;" + maxAcc.magnitude
							+ ";" + String.format("%.5f", maxAcc.latitude).replaceAll(",", ".")
							+ ";" + String.format("%.5f", maxAcc.longitude).replaceAll(",", ".")
							+ ";" + String.format("%.1f", maxAcc.speed).replaceAll(",", ".")
							+ ";" + maxAcc.heading;
					OkHttpClient client = new OkHttpClient();
					RequestBody body = RequestBody.create(MediaType.parse("text/plain; charset=utf-8"), data);
					Request.Builder builder = new Request.Builder();
					builder.url(HttpUtils.getInputUrl(useBetaServer));
					builder.headers(Headers.of(RequestUtils.buildHeaders(data, appId, "", useBetaServer)));
					builder.method("POST", body);
					Call call = client.newCall(builder.build());
					// The request is enqueued asynchronously, and the callback receives the sync
					// manager and the payload.
					DiscardingCallback callback = new DiscardingCallback(syncManager, data);
					call.enqueue(callback);
					stability.reportCount++;
				}
			}
			// Runs whether or not a report was sent, so each period starts with an empty peak
			// list.
			stability.events.clear();
		}
	}
}
