/*
 * Applies server-supplied tuning to the acceleration meter and starts its sensors. start() does
 * nothing unless the meter is active, stops it when the feature is disabled, and otherwise writes
 * the thresholds into the meter's static fields. On the first start after a stop it registers the
 * three sensors and schedules the report timer, then clears the tracker.
 */
package app.hud.sensors;

import app.hud.api.SyncManager;

import air.StrelkaSD.MainApplication;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import java.util.Timer;

public class SensorStarter implements SyncManager.ConstantsListener {

    public final AccelerationMeter meter;
    /**
     * Receives the sensor callbacks, while the timer and tracker reset here belong to meter; the
     * two may be separate instances.
     */
    public final AccelerationMeter reporter;

    public SensorStarter(AccelerationMeter meter, AccelerationMeter reporter) {
        this.meter = meter;
        this.reporter = reporter;
    }

    public void start(boolean accAlgEnable, int accMinAcceleration, int accMinSpeed,
                            int accMaxDeltaRotation, int accStableWindowMs, int accTimerPeriodMs) {
        if (!meter.active) return;
        if (!accAlgEnable) {
            meter.stop();
            return;
        }

        AccelerationMeter.minAcceleration = accMinAcceleration <= 0 ? 2 : accMinAcceleration;
        AccelerationMeter.minSpeed = accMinSpeed <= 0 ? 2f : accMinSpeed;
        AccelerationMeter.maxDeltaRotation = accMaxDeltaRotation <= 0 ? 7 : accMaxDeltaRotation;
        AccelerationMeter.stableWindowMs = accStableWindowMs <= 0 ? 5000 : accStableWindowMs; // interval to evaluate static device, in ms
        AccelerationMeter.timerPeriodMs = accTimerPeriodMs <= 0 ? 30000 : (long) accTimerPeriodMs;
        // Registration happens only while no sensor manager is held, so later calls while running
        // update thresholds but leave the existing timer at its original period.
        if (meter.sensorManager == null) {
            meter.sensorManager = (SensorManager) MainApplication.appContext
                    .getSystemService(Context.SENSOR_SERVICE);
            if (meter.sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION) != null
                    && meter.sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY) != null
                    && meter.sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) != null) {
                Sensor accSensor = meter.sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);
                Sensor grtSensor = meter.sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
                Sensor mgnSensor = meter.sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

                // Acceleration is sampled at game rate; gravity and magnetic readings change
                // slowly and use the normal rate.
                meter.sensorManager.registerListener(reporter, accSensor, SensorManager.SENSOR_DELAY_GAME);
                meter.sensorManager.registerListener(reporter, grtSensor, SensorManager.SENSOR_DELAY_NORMAL);
                meter.sensorManager.registerListener(reporter, mgnSensor, SensorManager.SENSOR_DELAY_NORMAL);

                // A fresh Timer is needed because stop() cancels the old one and sets it to null.
                meter.timer = new Timer();
                meter.timer.scheduleAtFixedRate(meter.new ReportTask(), AccelerationMeter.timerPeriodMs, AccelerationMeter.timerPeriodMs);

                AccelerationMeter.StabilityTracker st = meter.stability;
                st.events.clear();
                st.stable = false;
                st.stableSince = 0L;

            } else {
                meter.stop(); // that device lacks required sensors
            }
        }
    }
}
