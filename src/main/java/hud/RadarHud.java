/*
 * Compares the vehicle's position with a camera database and drives audio alerts, trip records and
 * driving statistics from the result, all through one shared instance. Location fixes arrive at
 * onLocationChanged. It updates the GpsState and the counters, and once a fix has moved farther
 * than its accuracy radius it calls refreshCameras. refreshCameras keeps activeCameras scored by a
 * progress value, marks cameras visible or alerted and records detections, then runs
 * announceCameras, updateTargetDistance and checkTruckCameras in that order. setEnabled starts and
 * ends a session around an EventBus registration and a Trip, and setGpsStatus turns status strings
 * into events and sounds.
 */
package hud;

import air.StrelkaSD.MainApplication;
import air.StrelkaSD.MainService;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import app.hud.api.AmbushesFetchCallback;
import app.hud.api.Clock;
import app.hud.api.HttpUtils;
import app.hud.api.LogTextBuilder;
import app.hud.api.RequestUtils;
import app.hud.api.ConstantsCallback;
import app.hud.api.SyncManager;
import hud.camdb.CameraDatabase;
import database.DistanceComparator;
import events.CameraEvent;
import events.GpsStatusEvent;
import events.LocationEvent;
import events.ServiceStateEvent;
import model.ActiveCamera;
import model.AmbushHeat;
import model.Camera;
import model.GpsState;
import model.Trip;
import model.TripEntry;
import app.hud.sensors.AccelerationMeter;
import app.hud.sensors.OnboardComputer;
import app.hud.sensors.SensorStarter;
import app.hud.sensors.TripHistory;
import app.core.AppSettings;
import utils.DistanceFormatter;
import util.GpsUtils;
import voice.VoiceAlerts;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.ConcurrentModificationException;
import java.util.Date;
import java.util.Iterator;

/**
 * Session state lives in public fields, and of the methods only refreshCameras is synchronized.
 * Sounds are queued on voiceAlerts, and playback is started only when no player exists, so a
 * queued sound otherwise waits for the running player.
 */
public class RadarHud {
    /**
     * Eager singleton. The field initializers below run when the class loads, so
     * MainApplication.appContext must already be set, and the no-argument Handlers bind to the
     * Looper of the thread that loads the class.
     */
    public static final RadarHud INSTANCE = new RadarHud();
    /**
     * Null until the first setEnabled(true); recordDetection, saveTrip and the disable path
     * dereference it.
     */
    public Trip trip;
    public CameraDatabase cameraDatabase = CameraDatabase.INSTANCE;
    public AppSettings settings = AppSettings.getInstance();
    public SyncManager serverClient = SyncManager.INSTANCE;
    public OnboardComputer stats = OnboardComputer.INSTANCE;
    public AccelerationMeter roads = AccelerationMeter.INSTANCE;
    public VoiceAlerts voiceAlerts = new VoiceAlerts();
    /**
     * Runs gpsTimeout, which onLocationChanged re-posts after each accurate fix.
     */
    public Handler gpsHandler = new Handler();
    /**
     * Runs stopServiceTask for the automatic turn-off.
     */
    public Handler stopHandler = new Handler();
    public FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(MainApplication.appContext);
    public GpsState gps = new GpsState();
    /**
     * Result of the latest 1600 radius query; refreshCameras zeroes any active camera that is
     * missing from it.
     */
    public ArrayList<Camera> nearbyCameras = new ArrayList<>();
    /**
     * Cameras under tracking, each with a progress score; an entry is removed once its progress
     * drops to zero or below.
     */
    public ArrayList<ActiveCamera> activeCameras = new ArrayList<>();
    /**
     * Ambush points within 3000 of the last counted fix, rebuilt only while the heat alert setting
     * is on.
     */
    public ArrayList<AmbushHeat> ambushes = new ArrayList<>();
    /**
     * Type 17 cameras within 5000, sorted nearest first by checkTruckCameras.
     */
    public ArrayList<Camera> truckCameras = new ArrayList<>();
    public Boolean enabled = false;
    public Boolean alertActive = false;
    /**
     * Holds "GPS_OFF", "GPS_LOW" or "GPS_ON". setGpsStatus, announceCameras and onLocationChanged
     * compare it by reference, so any value passed in must be one of these same literal strings
     * for the checks to match.
     */
    public String gpsStatus = "GPS_OFF";
    public float gpsAccuracy = 0;
    public float ambushDensity = 0;
    /**
     * Density from the previous counted fix, kept so the ambush beep fires only when density rises
     * across 0.6.
     */
    public float lastAmbushDensity = 0;

    /**
     * Zero means no fix has arrived since the session was enabled; onLocationChanged uses it to
     * seed the first position.
     */
    public long lastLocationTime = 0;

    /**
     * True while a section is followed, from the visible start camera until resetTarget.
     */
    public boolean sectionActive = false;
    public Camera targetCamera = null;
    /**
     * minDistance is the closest approach to targetCamera so far and currentDistance the latest
     * one, both -1 when unset. truckDistance is the nearest truck camera at the previous check, or
     * -1 when there is none or the check is off.
     */
    public int minDistance = -1, currentDistance = -1, truckDistance = -1;
    /**
     * Set once an accurate fix reports speed above 7; only setEnabled clears it.
     */
    public boolean moving = false;

    /**
     * Fires 10 seconds after the last accurate fix unless a newer fix re-posts it. It drops the
     * status to GPS_LOW while the location provider is on, or to GPS_OFF otherwise.
     */
    public Runnable gpsTimeout = new Runnable() {
        @Override
        public void run() {
            String status = GpsUtils.isGpsEnabled(MainApplication.appContext) ? "GPS_LOW" : "GPS_OFF";
            setGpsStatus(status);
        }
    };
    /**
     * Posted with the automatic turn-off timeout and pushed back by every counted movement. When
     * it fires it stops MainService only if the app is in the background.
     */
    public Runnable stopServiceTask = new Runnable() {
        @Override
        public void run() {
            cancelStopService();
            if (!MainApplication.isInForeground()) {
                Intent intent = new Intent(MainApplication.appContext, MainService.class);
                MainApplication.appContext.stopService(intent);
            }
        }
    };

    /**
     * Called from refreshCameras exactly when a camera first turns visible. It logs the camera
     * into the trip and bumps the persistent detection counter, and also the over-speed counter
     * when the current speeds exceed the limit. It then saves the trip if the last save is more
     * than 10 minutes old.
     */
    public final void recordDetection(ActiveCamera cam) {

        // The camera's current-speed limit for the vehicle mode is stored with the entry.
        TripEntry entry = new TripEntry(cam.id, cam.latitude, cam.longitude, gps.speed, cam.getSpeedLimits(settings.getVehicleMode())[0]);
        // Newest entries go to index 0, so removing the last element below drops the oldest one.
        trip.entries.add(0, entry);

        // The check runs after the insert, so the trip holds at most 500 entries: 500 stored plus
        // one new is 501, and one is removed.
        if (trip.size() > 500)
            trip.entries.remove(trip.entries.size() - 1);

        // Mode 0 is private preferences. apply() writes in the background, so the count is in
        // memory at once but may not be on disk yet.
        SharedPreferences statSettings = MainApplication.appContext.getSharedPreferences("trips_stat", 0);
        SharedPreferences.Editor statSettingsEditor = statSettings.edit();

        int overallCams = statSettings.getInt("camsDetected", 0);
        overallCams++;
        statSettingsEditor.putInt("camsDetected", overallCams);

        statSettingsEditor.apply();

        float speed = gps.speed;
        float averageSpeed = gps.getAverageSpeed();
        byte vehicleMode = settings.getVehicleMode();
        // Makes sure preferences are loaded before alertSpeedingThreshold is read below.
        if (!settings.loaded)
            settings.loadPreferences();

        // The threshold setting is divided by 3.6, the factor from km/h to m/s, so a threshold of
        // 18 becomes a 5 tolerance.
        if (cam.isOverSpeed(speed, averageSpeed, vehicleMode,
                settings.alertSpeedingThreshold / 3.6f)) {

            SharedPreferences statSet = MainApplication.appContext.getSharedPreferences("trips_stat", 0);
            SharedPreferences.Editor settingsEditor = statSet.edit();

            int count = statSet.getInt("overSpeedingCount", 0);
            count++;
            settingsEditor.putInt("overSpeedingCount", count);
            settingsEditor.apply();

        }

        // 600000 ms is 10 minutes, so detections save the trip at most about once per 10 minutes.
        if (Clock.currentTimeMillis() - trip.lastSaveTime > 600000L)
            saveTrip();
    }

    /**
     * While a section is active, measures the distance to the section's target and keeps the
     * minimum. The section is dropped when the driver is more than 500 farther away than the
     * closest point reached: a minimum of 200 and a current 750 differ by 550, so resetTarget
     * runs. A section with no target is also dropped once no camera is visible.
     */
    public final void updateTargetDistance() {
        if (sectionActive) {
            if (targetCamera != null) {
                currentDistance = DistanceFormatter.distance(targetCamera.latitude, targetCamera.longitude, gps.latitude, gps.longitude);
                // -1 marks the first measurement after a new target was set.
                if (minDistance == -1 || currentDistance < minDistance)
                    minDistance = currentDistance;

            }
            // Without a target both values may stay at -1, giving a difference of 0, so this
            // branch does not fire.
            if (currentDistance - minDistance > 500)
                resetTarget();

            if (targetCamera == null && !hasVisibleCameras())
                resetTarget();
        }
    }

    /**
     * Collects type 17 cameras within 5000 from both the main and the user camera lists, skipping
     * deleted ones, and stores them sorted nearest first. It beeps when the nearest one is closer
     * than at the previous call, at most once per 30 seconds. Starting from -1 no beep sounds,
     * because no distance is below -1, so the first sighting only sets the baseline. For example,
     * 3200 then 3150 beeps.
     */
    public final void checkTruckCameras() {

        if (!settings.isAlertNearestTruckCam()) {
            // Clearing the baseline means re-enabling the setting starts again without a beep.
            truckDistance = -1;
            return;
        }
        int minDistance = -1;
        double latitude = gps.latitude;
        double longitude = gps.longitude;

        // truck cameras within 5 km
        ArrayList<Camera> camList = new ArrayList<>();
        try {
            for (Camera camera : cameraDatabase.cams) {
                // The 0.2 degree box is a cheap pre-filter before the exact distance call.
                if (camera.type != 17 || Math.abs(camera.latitude - latitude) > 0.2
                        || Math.abs(camera.longitude - longitude) > 0.2 || cameraDatabase.isCameraDeleted(camera.id))
                    continue;
                if (DistanceFormatter.distance(camera.latitude, camera.longitude, latitude, longitude) > 5000)
                    continue;
                // Cameras that are also in userCams are skipped here so the second loop adds them
                // only once.
                if (cameraDatabase.containsUserCam(camera.id))
                    continue;
                camList.add(camera);
            }
            for (Camera camera : cameraDatabase.userCams) {
                if (camera.type != 17 || Math.abs(camera.latitude - latitude) > 0.2
                        || Math.abs(camera.longitude - longitude) > 0.2 || cameraDatabase.isCameraDeleted(camera.id))
                    continue;
                if (DistanceFormatter.distance(camera.latitude, camera.longitude, latitude, longitude) > 5000)
                    continue;
                camList.add(camera);
            }
        } catch (ConcurrentModificationException e) {
            // If a list changes during the loop, the cameras gathered so far are still sorted and
            // used.
            Log.e("HUD_Speed", "DataBase: ConcurrentModificationException detected in getTruckCamsInRadius");
        }
        Collections.sort(camList, new DistanceComparator(latitude, longitude));
        truckCameras = camList;

        if (camList.size() > 0) {
            minDistance = DistanceFormatter.distance(truckCameras.get(0).latitude, truckCameras.get(0).longitude,
                    gps.latitude, gps.longitude);

            // Triggers only when the distance decreased, that is, while approaching.
            if (minDistance < truckDistance) {
                float volume = settings.getRelativeVolume();
                int channel = settings.getSoundChannel();
                boolean audioFocus = settings.isRequestAudioFocus();
                // at most one beep every 30 seconds
                if (new Date().getTime() - voiceAlerts.lastTruckBeepTime >= 30000L) {
                    // Volume, channel and audio focus are applied only when playback is started
                    // here; a running player keeps its own values.
                    voiceAlerts.lastTruckBeepTime = Clock.currentTimeMillis();
                    voiceAlerts.soundQueue.add("double_beep.mp3");
                    if (voiceAlerts.player == null) {
                        voiceAlerts.volume = volume;
                        voiceAlerts.channel = channel;
                        voiceAlerts.requestAudioFocus = audioFocus;
                        voiceAlerts.playNext();
                    }
                }
            }
        }

        // Becomes the baseline for the next call, or -1 when nothing is in range.
        truckDistance = minDistance;
    }

    /**
     * Runs only with status GPS_ON and stops at the first visible camera whose limit is exceeded.
     * That camera gets a spoken alert or alert.mp3 once, and then a beep carrying its distance
     * each time this runs while no player is active. alertActive stays true only when such a
     * camera is found; otherwise it ends false, as it does for any other status.
     */
    public final void announceCameras() {
        alertActive = false;
        if (gpsStatus == "GPS_ON") {
            for (ActiveCamera activeCam : activeCameras) {
                boolean hasOverspeed = false;
                if (activeCam.visible) {
                    float speed = gps.speed;
                    float averageSpeed = gps.getAverageSpeed();
                    byte vehicleMode = settings.getVehicleMode();
                    if (!settings.loaded)
                        settings.loadPreferences();
                    hasOverspeed = activeCam.isOverSpeed(speed, averageSpeed, vehicleMode,
                            settings.alertSpeedingThreshold / 3.6f);
                }

                // Hidden cameras leave hasOverspeed false, so they never set alertActive.
                alertActive = hasOverspeed;
                if (!alertActive)
                    continue;

                // the first visible camera that is being overspeeded
                int dist = DistanceFormatter.distance(activeCam.latitude, activeCam.longitude, gps.latitude, gps.longitude);

                if (!activeCam.alerted && settings.isSpeakOut()) {

                    // The distance is spoken only when the speak-distance setting is on, otherwise
                    // 0 is passed. The flag tells sendAlert whether more than one camera is
                    // visible.
                    voiceAlerts.sendAlert(activeCam.type, activeCam.dirType,
                            activeCam.getSpeedLimits(settings.getVehicleMode())[0],
                            settings.getSpeakDistance() ? dist : 0,
                            countActiveCameras() > 1,
                            settings.getRelativeVolume(), settings.getSoundChannel(),
                            settings.isRequestAudioFocus());
                    // Marking the camera as alerted keeps the voice alert to once per camera; the
                    // beep below keeps repeating.
                    activeCam.alerted = true;
                } else if (!activeCam.alerted) {
                    float volume = settings.getRelativeVolume();
                    int channel = settings.getSoundChannel();
                    boolean audioFocus = settings.isRequestAudioFocus();
                    voiceAlerts.soundQueue.add("alert.mp3");
                    if (voiceAlerts.player == null) {
                        voiceAlerts.volume = volume;
                        voiceAlerts.channel = channel;
                        voiceAlerts.requestAudioFocus = audioFocus;
                        voiceAlerts.playNext();
                    }
                    activeCam.alerted = true;
                }

                float volume = settings.getRelativeVolume();
                int channel = settings.getSoundChannel();
                boolean audioFocus = settings.isRequestAudioFocus();
                // Repeated each refresh while over speed, but only when nothing is playing, so
                // beeps do not pile up in the queue.
                if (voiceAlerts.player == null) {
                    voiceAlerts.volume = volume;
                    voiceAlerts.channel = channel;
                    voiceAlerts.requestAudioFocus = audioFocus;
                    voiceAlerts.distance = dist;
                    voiceAlerts.soundQueue.add("beep.mp3");
                    voiceAlerts.playNext();
                }
                // Only the first over-speed camera in list order is announced per call.
                return;
            }
        }
    }

    /**
     * Runs on each counted movement and on database updates. Nearby cameras that pass the filters
     * gain progress equal to the current speed per call, and rejected ones lose half of it. The
     * second pass zeroes cameras that left the radius, vanished from the database, were passed or
     * point the wrong way, and removes those at or below zero. A camera turns visible once
     * progress exceeds a tenth of its distance. Follow-up checks run afterwards.
     */
    public final synchronized void refreshCameras() {

        // The rank threshold is -1.5 with only-high-rank set, else -3.0.
        nearbyCameras = cameraDatabase.getCamsInRadius(gps.latitude, gps.longitude, 1600,
                settings.getOnlyHighRank() ? -1.5F : -3.0F,
                settings.getOnlyNonNewbie());

        // Directed cameras are tested with their own approach check, undirected ones with the
        // plain one, both within the alert distance.
        for (Camera camera : nearbyCameras) {
            // add to active list if passed filters and move forward
            boolean isAllowed = camera.dirType != 0 ? CameraFilter.isApproachingDirected(camera, gps, settings.getAlertDistance()) : CameraFilter.isApproaching(camera, gps, settings.getAlertDistance());

            // A directed camera needs the travel heading within 25 degrees of its own. For dirType
            // 2 the reverse heading, camera heading plus 180, also passes.
            if (isAllowed && camera.dirType != 0 && DistanceFormatter.angleDifference(camera.heading, gps.heading) > 25)
                if (camera.dirType != 2 ||
                        (camera.dirType == 2 &&
                                DistanceFormatter.angleDifference(camera.heading + 180, gps.heading) > 25))

                    isAllowed = false;

            // Cameras already behind the driver are rejected.
            if (isAllowed)
                isAllowed = !CameraFilter.isPassed(camera, gps);

            // vehicle mode 2 keeps only directions 3 and 4 and types 5 and 105
            if (isAllowed && settings.getVehicleMode() == 2 && camera.dirType != 3 &&
                    camera.dirType != 4)
                if (camera.type != 5 && camera.type != 105)
                    isAllowed = false;

            // Truck cameras are dropped here unless their alert setting is on; checkTruckCameras
            // handles them separately.
            if (isAllowed && !settings.getAlertTruckCams() && camera.type == 17)
                isAllowed = false;

            if (isAllowed && (!settings.getAlertFakeCams() &&
                    (camera.type == 16 || camera.type == 15)))
                isAllowed = false;

            // Type 18 counts only at speeds of 5 or below.
            if (isAllowed && camera.type == 18 && gps.speed > 5)
                isAllowed = false;

            // A mapped camera within the 25 approach check overrides every filter above and is
            // accepted.
            boolean isMapped = false;
            // allow mapped cams
            if (CameraFilter.isApproaching(camera, gps, 25) &&
                    cameraDatabase.isMappedId(camera.id)) {
                isMapped = true;
                isAllowed = true;
            }

            if (isAllowed) {
                boolean found = false;

                for (ActiveCamera activeCamera : activeCameras) {

                    if (activeCamera.id == camera.id) {
                        found = true;
                        // Growth stops once 100 is reached, but the last step can overshoot: 95
                        // plus speed 20 gives 115.
                        if (activeCamera.progress < 100)
                            activeCamera.progress += gps.speed;

                        break;
                    }
                }

                // A new mapped camera starts at 100, which makes it visible below once its
                // distance is under 1000.
                if (!found)
                    if (isMapped == true)
                        activeCameras.add(new ActiveCamera(camera, 100));
                    else
                        activeCameras.add(new ActiveCamera(camera, gps.speed));
            } else {
                // reduce progress for nearby cameras
                for (ActiveCamera activeCamera : activeCameras) {
                    // Decays at half the speed, so at speed 10 a rejected camera loses 5 per call.
                    if (activeCamera.id == camera.id)
                        activeCamera.progress -= gps.speed * 0.5f;
                }
            }

        }

        // update progress
        Iterator<ActiveCamera> iterator = activeCameras.iterator();
        // The explicit iterator allows removal inside the loop; the nested loops below only read
        // the list.
        while (iterator.hasNext()) {
            ActiveCamera activeCamera = iterator.next();

            int dist = DistanceFormatter.distance(activeCamera.latitude, activeCamera.longitude,
                    gps.latitude, gps.longitude);

            Boolean isInList = false;


            for (Camera camera : nearbyCameras) {

                if (activeCamera.id == camera.id)
                    isInList = true;
            }

            // A camera missing from the latest radius query is dropped.
            if (!isInList)
                activeCamera.progress = 0;

            Camera cam = cameraDatabase.getCamById(activeCamera.id);

            if (cam == null)
                activeCamera.progress = 0;


            // Passed cameras are dropped.
            if (CameraFilter.isPassed(activeCamera, gps))
                activeCamera.progress = 0;

            if (activeCamera.dirType != 0) {

                // The 45 degree tolerance here is wider than the 25 degrees used for entry, so
                // small heading swings do not drop a camera that is already tracked.
                if (DistanceFormatter.angleDifference(gps.heading, activeCamera.heading) > 45)
                    if (activeCamera.dirType != 2 ||
                            (activeCamera.dirType == 2 &&
                                    DistanceFormatter.angleDifference(gps.heading, activeCamera.heading + 180) > 45))
                        activeCamera.progress = 0;

            }
            // Handles removal. sectionActive is read once here, so the role checks below still run
            // after resetTarget clears it.
            if (activeCamera.progress <= 0) {

                // The camera stays in this iteration's variable; with progress at or below zero it
                // cannot turn visible or alert below.
                iterator.remove();
                if (sectionActive) {
                    if (activeCamera.isSectionFinished()) {
                        resetTarget();
                        // The finish sound is skipped for type 42 and for cameras that were never
                        // alerted.
                        if (activeCamera.type != 42 &&
                                activeCamera.alerted && settings.isSpeakOut()) {

                            float volume = settings.getRelativeVolume();
                            int channel = settings.getSoundChannel();
                            boolean audioFocus = settings.isRequestAudioFocus();
                            voiceAlerts.soundQueue.add("average_speed_section_finish.mp3");
                            if (voiceAlerts.player == null) {
                                voiceAlerts.volume = volume;
                                voiceAlerts.channel = channel;
                                voiceAlerts.requestAudioFocus = audioFocus;
                                voiceAlerts.playNext();
                            }
                        }

                    }

                    // When the removed camera is a section's end point by type 43 or role 2, the
                    // linked camera becomes the new target and the closest approach restarts.
                    if (activeCamera.type == 43 ||
                            activeCamera.sectionRole == 2) {
                        gps.reset();
                        targetCamera = cameraDatabase.getCamById(activeCamera.camId);
                        minDistance = -1;
                    }

                    if (activeCamera.type == 41 ||
                            activeCamera.sectionRole == 1)
                        gps.reset();
                }

                // Says no cameras remain only when the removed camera had alerted and nothing else
                // is visible, and not for types 41 and 43.
                if (activeCamera.alerted && !hasVisibleCameras() &&
                        settings.getAlertNoCams() && settings.isSpeakOut()) {

                    if (activeCamera.type != 41 && activeCamera.type != 43) {
                        float volume = settings.getRelativeVolume();
                        int channel = settings.getSoundChannel();
                        boolean audioFocus = settings.isRequestAudioFocus();
                        voiceAlerts.soundQueue.add("cam_stop_voice.mp3");
                        if (voiceAlerts.player == null) {
                            voiceAlerts.volume = volume;
                            voiceAlerts.channel = channel;
                            voiceAlerts.requestAudioFocus = audioFocus;
                            voiceAlerts.playNext();
                        }
                    }
                }
            }


            // The visibility threshold grows with distance: at 400 a camera needs progress above
            // 40, at 1000 above 100.
            if (activeCamera.progress > dist * 0.1 && !activeCamera.visible) {
                activeCamera.visible = true;

                // visible is set first and never cleared in this class, so each camera is recorded
                // and logged to analytics only once while it stays tracked.
                recordDetection(activeCamera);

                int camId = activeCamera.id;
                Bundle bundle = new Bundle();
                bundle.putInt("object_id", camId);
                analytics.logEvent("object_detected", bundle);

                // Any section camera activates section mode; a start point by type 41 or role 1
                // also starts a fresh target from its linked camera.
                if (activeCamera.isSection()) {
                    if (activeCamera.type == 41 ||
                            activeCamera.sectionRole == 1) {
                        resetTarget();
                        gps.reset();
                        targetCamera = cameraDatabase.getCamById(activeCamera.camId);
                    }
                    sectionActive = true;
                }
            }

            // Visible cameras are alerted right away only when no tracked camera has alerted yet
            // and the always-alert setting covers all cameras or this type. Others wait for
            // announceCameras to find them over speed.
            if (activeCamera.progress > 0 && activeCamera.visible && !activeCamera.alerted) {

                boolean hasAlerted = false;

                for (ActiveCamera ac : activeCameras) {
                    if (ac.alerted) {
                        hasAlerted = true;
                        break;
                    }
                }

                if (!hasAlerted &&
                        (settings.getAlertAlways() || (settings.getAlertAlwaysType11() &&
                                activeCamera.type == 11) ||
                                (settings.getAlertAlwaysType12() && activeCamera.type == 12) ||
                                (settings.getAlertAlwaysType13() && activeCamera.type == 13) ||
                                (settings.getAlertAlwaysType3() && activeCamera.type == 3) ||
                                (settings.getAlertAlwaysType103() && activeCamera.type == 103) ||
                                (settings.getAlertAlwaysType107() && activeCamera.type == 107))) {

                    // Set before the sounds so the scan above blocks further automatic alerts
                    // while this one is tracked.
                    activeCamera.alerted = true;

                    if (settings.isSpeakOut()) {

                        voiceAlerts.sendAlert(activeCamera.type,
                                activeCamera.dirType,
                                activeCamera.getSpeedLimits(settings.getVehicleMode())[0],
                                settings.getSpeakDistance() ? dist : 0,
                                countActiveCameras() > 1,
                                settings.getRelativeVolume(), settings.getSoundChannel(),
                                settings.isRequestAudioFocus());

                        if (activeCamera.isSection() && !activeCamera.isSectionFinished()) {

                            // The section start sound is added after the spoken alert, except for
                            // types 4, 41 and 43.
                            if (activeCamera.type != 4 && activeCamera.type != 41 && activeCamera.type != 43) {
                                float volume = settings.getRelativeVolume();
                                int channel = settings.getSoundChannel();
                                boolean audioFocus = settings.isRequestAudioFocus();
                                voiceAlerts.soundQueue.add("average_speed_section_start.mp3");
                                if (voiceAlerts.player == null) {
                                    voiceAlerts.volume = volume;
                                    voiceAlerts.channel = channel;
                                    voiceAlerts.requestAudioFocus = audioFocus;
                                    voiceAlerts.playNext();
                                }
                            }
                        }

                    } else {
                        float volume = settings.getRelativeVolume();
                        int channel = settings.getSoundChannel();
                        boolean audioFocus = settings.isRequestAudioFocus();
                        voiceAlerts.soundQueue.add("alert.mp3");
                        if (voiceAlerts.player == null) {
                            voiceAlerts.volume = volume;
                            voiceAlerts.channel = channel;
                            voiceAlerts.requestAudioFocus = audioFocus;
                            voiceAlerts.playNext();
                        }
                    }
                }
            }

        }

        // Order matters: announceCameras uses the visibility and alerted flags set above, and
        // updateTargetDistance uses the target chosen above.
        announceCameras();
        updateTargetDistance();
        checkTruckCameras();
    }

    /**
     * Projects the distance to the camera onto the travel heading. With 0.017453 as degrees to
     * radians, 100 at a 60 degree offset gives 50 and counts as ahead, while a 120 degree offset
     * gives -50 and does not. Returns false when the id is not tracked.
     */
    public boolean isCameraAhead(int camId) {

        for (ActiveCamera crt : activeCameras) {
            if (crt.id == camId) {
                double distToCam = DistanceFormatter.distance(crt.latitude, crt.longitude, this.gps.latitude, this.gps.longitude);
                double alpha = DistanceFormatter.bearing(crt.latitude, crt.longitude, gps.latitude, gps.longitude);

                alpha += -gps.heading;

                int cosDist = (int) Math.round(distToCam * Math.cos(alpha * 0.017453D));

                return (cosDist > 0);
            }
        }

        return false;
    }

    /**
     * Stamps the save time and end time, then loads the stored history. A trip with the same id is
     * replaced in place; otherwise the trip is inserted first and the oldest is dropped beyond 15.
     * With 15 stored and no match, the insert makes 16 and the last one is removed. The history is
     * then saved.
     */
    public final void saveTrip() {
        trip.lastSaveTime = Clock.currentTimeMillis();
        trip.endTime = new Date();

        TripHistory history = new TripHistory();
        Trip currentTrip = trip;
        synchronized (history) {
            if (!history.loaded)
                history.load();

            // replace the stored trip with the same id, otherwise insert it first and keep at most 15
            int index = 0;
            // The loop ends either by replacement or by insertion after every stored trip was
            // checked.
            while (true) {
                if (index >= history.trips.size()) {
                    history.trips.add(0, currentTrip);
                    if (history.trips.size() > 15) {
                        ArrayList<Trip> trips = history.trips;
                        if (trips != null && trips.size() > 0)
                            history.trips.remove(history.trips.size() - 1);
                    }
                    break;
                }
                if (history.trips.get(index).id == currentTrip.id) {
                    history.trips.set(index, currentTrip);
                    break;
                }
                index++;
            }
            history.save();
        }
    }

    /**
     * Acts only on a change of state, so repeated calls with the same value do nothing, and
     * EventBus register and unregister stay paired. Enabling resets the fix tracking, sets the
     * status from the provider, registers for CameraEvent and starts a new Trip. It also starts
     * the roads request once. Disabling clears all tracking lists and the section, disposes audio,
     * stops roads, unregisters and saves a non-empty trip.
     */
    public void setEnabled(Boolean value) {

        if (value && !enabled) {
            enabled = true;
            lastLocationTime = 0;
            moving = false;
            setGpsStatus(GpsUtils.isGpsEnabled(MainApplication.appContext) ? "GPS_LOW" :
                    "GPS_OFF");
            EventBus.getDefault().post(new ServiceStateEvent(enabled));
            EventBus.getDefault().register(this);

            trip = new Trip();
            trip.startTime = new Date();
            // The trip stores the speeding threshold converted the same way as in the over-speed
            // checks.
            trip.speedLimit =
                    (float) (settings.getAlertSpeedingThreshold() / 3.6);

            // ask the server for the roads API state
            if (roads.settings.getRoadsEnabled() && !roads.active) {
                // Set before sending, so a second enable during the request does not send it
                // again.
                roads.active = true;
                SyncManager syncManager = roads.syncManager;
                SensorStarter listener = new SensorStarter(roads, roads);
                String token = roads.settings.getAppID();
                boolean useBetaServer = roads.settings.getUseBetaServer();

                JsonObject params = new JsonObject();
                JsonObject appInfo = syncManager.getAppInfo();
                params.add("appInfo", appInfo);
                params.addProperty("formatVersion", 4);
                JsonObject request = new JsonObject();
                request.addProperty("jsonrpc", "2.0");
                // JSON-RPC 2.0 request with a random id from 0 to 1000; the reply is handled by
                // ConstantsCallback.
                request.addProperty("id", Math.round(Math.random() * 1000.0));
                request.addProperty("method", "getRoadsAPIState");
                request.add("params", params);
                Gson gson = new Gson();
                String json = gson.toJson(request);

                OkHttpClient client = new OkHttpClient();
                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
                Request.Builder builder = new Request.Builder();
                builder.url(HttpUtils.getRoadsApiUrl(useBetaServer));
                // The headers are built from the serialized body, the app id and the server
                // choice, so the body must be final before this call.
                builder.headers(Headers.of(RequestUtils.buildHeaders(json, token, "", useBetaServer)));
                builder.method("POST", body);
                Call call = client.newCall(builder.build());
                ConstantsCallback callback = new ConstantsCallback(syncManager, listener, gson);
                // enqueue returns at once; OkHttp runs the call on its own threads and hands the
                // reply to ConstantsCallback.
                call.enqueue(callback);
            }
        } else if (!value && enabled) {
            enabled = false;
            nearbyCameras.clear();
            activeCameras.clear();
            ambushes.clear();
            truckCameras.clear();
            resetTarget();
            voiceAlerts.dispose();
            roads.stop();

            EventBus.getDefault().post(new ServiceStateEvent(enabled));
            EventBus.getDefault().unregister(this);

            // Empty trips are not written to history.
            if (trip.size() > 0)
                saveTrip();
        }
    }

    /**
     * Handles EventBus CameraEvent posts, which only arrive while the session is enabled. It
     * copies the type, direction and profile items from the fresh database entry into each tracked
     * camera, narrowing type to short and direction to byte. Cameras missing from the database
     * keep their data and are zeroed by the refresh that follows.
     */
    @Subscribe
    public void onDataBaseUpdateEvent(CameraEvent event) {


        if (activeCameras.size() != 0) {
            Iterator<ActiveCamera> iterator = activeCameras.iterator();
            while (iterator.hasNext()) {
                ActiveCamera crt = iterator.next();
                Camera updated = cameraDatabase.getCamById(crt.id);
                if (updated != null) {
                    crt.id = updated.id;
                    crt.type = (short) updated.type;
                    crt.dirType = (byte) updated.dirType;
                    crt.profileItems = updated.profileItems;
                }
            }
        }
        refreshCameras();
    }

    /**
     * Applies the speed calibration, seeds the position on the first fix after enable and passes
     * raw values to roads. Only fixes with accuracy under 60 count further. They restart the 10
     * second timeout and set GPS_ON, and if speed is positive and the fix lies beyond the accuracy
     * radius from the stored anchor, they advance distance, heading, cameras and ambush data. Each
     * accurate fix also updates the speed statistics and posts a LocationEvent.
     */
    public void onLocationChanged(double latitude, double longitude, double speed, double accuracy) {

        gps.setSpeed(speed * settings.getSpeedCalibration());
        gpsAccuracy = (float) accuracy;

        if (lastLocationTime == 0) {
            gps.latitude = gps.prevLatitude = (float) latitude;
            gps.longitude = gps.prevLongitude = (float) longitude;

            // The first fix refreshes cameras even before its accuracy is checked.
            refreshCameras();
            EventBus.getDefault().post(new LocationEvent(gps.latitude, gps.longitude, gps.speed));
        }

        lastLocationTime = System.currentTimeMillis();
        if (roads.active) {
            roads.latitude = (float) latitude;
            roads.longitude = (float) longitude;
            // roads receives the raw speed, while gps.speed above holds the calibrated one.
            roads.speed = (float) speed;
            roads.heading = gps.heading;
            roads.lastTriggerTime = Clock.currentTimeMillis();
        }

        // Inaccurate fixes stop here, so if none are accurate, gpsTimeout fires after 10 seconds
        // and lowers the status.
        if (gpsAccuracy < 60.0f) {

            if (speed > 7)
                moving = true;

            gpsHandler.removeCallbacks(gpsTimeout);
            gpsHandler.postDelayed(gpsTimeout, 10000L);

            if (gpsStatus != "GPS_ON")
                setGpsStatus("GPS_ON");

            if (gps.speed > 0) {

                gps.latitude = (float) latitude;
                gps.longitude = (float) longitude;
                // prevLatitude and prevLongitude are an anchor that moves only inside this branch,
                // so small jitter adds up until it exceeds the radius. With accuracy 15, a move of
                // 10 is ignored, and a later fix 20 from the anchor counts all 20.
                if (DistanceFormatter.distance(gps.latitude, gps.longitude, gps.prevLatitude,
                        gps.prevLongitude) > gpsAccuracy) {

                    // A timeout of 0 turns this off. Each counted movement above speed 2 in the
                    // background reschedules the stop.
                    if (settings.getAutoTurnOffTimeout() != 0 && gps.speed > 2 &&
                            !MainApplication.isInForeground() && MainApplication.serviceStarted) {

                        cancelStopService();
                        stopHandler.postDelayed(stopServiceTask, settings.getAutoTurnOffTimeout());
                    }
                    // driving distance
                    int drivenDistance = DistanceFormatter.distance(gps.latitude, gps.longitude,
                            gps.prevLatitude, gps.prevLongitude);
                    if (!stats.active)
                        stats.load();
                    stats.pathLength += drivenDistance;
                    stats.save("IMPORTANCE_LOW");

                    gps.prevBearing = gps.bearing;
                    gps.bearing = DistanceFormatter.bearing(gps.latitude, gps.longitude,
                            gps.prevLatitude, gps.prevLongitude);

                    // Averages the last two bearings across the 0/360 wrap: 350 and 30 differ by
                    // 320, so (350 + 30 + 360) / 2 = 370, which becomes 10.
                    if (Math.abs(gps.bearing - gps.prevBearing) > 180) {
                        int avg = (gps.bearing + gps.prevBearing + 360) / 2;
                        gps.heading = avg > 360 ? avg - 360 : avg;
                    } else
                        gps.heading = (gps.bearing + gps.prevBearing) / 2;

                    gps.prevLatitude = gps.latitude;
                    gps.prevLongitude = gps.longitude;

                    refreshCameras();

                    if (settings.getAmbushesAutoUpdate()) {
                        SyncManager syncManager = serverClient;
                        String country = settings.getDataBaseCountry();
                        boolean useBetaServer = settings.getUseBetaServer();
                        // Ambushes are fetched at most once per 10 minutes. The time is stored
                        // before the request, so a failed fetch also waits the full delay.
                        if (Clock.currentTimeMillis() - syncManager.lastAmbushesSync < 600000L) {
                            Log.e("HUD_Speed",
                                    LogTextBuilder.create("API: getAmbushesFromServer skipped, SYNC_AMBUSHES_DELAY: ")
                                            .append(600000L - (Clock.currentTimeMillis() - syncManager.lastAmbushesSync)).toString());
                        } else {
                            syncManager.lastAmbushesSync = Clock.currentTimeMillis();
                            OkHttpClient client = new OkHttpClient();
                            Request.Builder builder = new Request.Builder();
                            builder.url(HttpUtils.getAmbushesUrl(country, useBetaServer));
                            Call call = client.newCall(builder.build());
                            AmbushesFetchCallback callback = new AmbushesFetchCallback(syncManager);
                            call.enqueue(callback);
                        }
                    }

                    if (settings.isAmbushesHeatAlert()) {

                        double currentLat = gps.latitude;
                        double currentLng = gps.longitude;
                        // ambushes within 3 km
                        ArrayList<AmbushHeat> ambushList = new ArrayList<>();
                        try {
                            for (AmbushHeat ambush : cameraDatabase.ambushHeat) {
                                // A 0.1 degree box is checked before the exact 3000 distance.
                                if (Math.abs(ambush.latitude - currentLat) > 0.1 || Math.abs(ambush.longitude - currentLng) > 0.1
                                        || DistanceFormatter.distance(ambush.latitude, ambush.longitude, currentLat, currentLng) > 3000)
                                    continue;
                                ambushList.add(ambush);
                            }
                        } catch (ConcurrentModificationException e) {
                            Log.e("HUD_Speed", "DataBase: ConcurrentModificationException detected in getAmbushesInRadius");
                        }
                        ambushes = ambushList;
                        int count = 0;

                        for (AmbushHeat crt : ambushList) {
                            double ambushLat = crt.latitude;
                            double ambushLng = crt.longitude;
                            int dist = DistanceFormatter.distance(ambushLat, ambushLng, gps.latitude, gps.longitude);
                            boolean ahead = false;
                            // within 1.5 km and inside a 22 degree cone ahead
                            if (dist <= 1500) {
                                // The offset is split into an along-track part (cosDist) and a
                                // cross-track part (sinDist). The along part must be at least
                                // -150, and the cross part must stay under tan 22° times the along
                                // part plus 20. At 1000 and 10 degrees, 985 along and 174 across
                                // pass against a limit of about 418. At 30 degrees, 500 across
                                // fails against about 370.
                                int angle = -gps.heading + DistanceFormatter.bearing(ambushLat, ambushLng, gps.latitude, gps.longitude);
                                double radians = angle * 0.017453;
                                int cosDist = (int) Math.round(Math.cos(radians) * dist);
                                if (!(cosDist < 1500 * -0.1)) {
                                    int sinDist = (int) Math.abs(Math.round(Math.sin(radians) * dist));
                                    ahead = Math.tan(22 * 0.017453) * Math.abs(cosDist) + 20.0 > sinDist;
                                }
                            }
                            // An ambush also needs its heading within 50 degrees of the travel
                            // heading or of its reverse.
                            if (ahead && DistanceFormatter.angleDifference(crt.heading, gps.heading) > 50
                                    && DistanceFormatter.angleDifference(crt.heading + 180, gps.heading) > 50)
                                ahead = false;
                            if (ahead) {
                                count++;
                            }
                        }

                        // Density is the share of ambushes ahead among all nearby ones, counted
                        // only with more than 5 nearby. Then 0.05 is added above 10 ahead, a
                        // further 0.1 above 20, and the result is capped at 1. For example, 8 of
                        // 12 gives 0.667.
                        ambushDensity = (count != 0 && ambushes.size() > 5) ?  (float) count / (float) ambushes.size() : 0;

                        if (count > 10)
                            ambushDensity += 0.05;

                        if (count > 20)
                            ambushDensity += 0.1;

                        if (ambushDensity > 1)
                            ambushDensity = 1;

                        // Beeps only on the rise across 0.6, with no camera visible, and at most
                        // once per 10 seconds.
                        if (ambushDensity > 0.6f && lastAmbushDensity <= 0.6f && !this.hasVisibleCameras()) {
                            float volume = settings.getRelativeVolume();
                            int channel = settings.getSoundChannel();
                            boolean audioFocus = settings.isRequestAudioFocus();
                            // at most one beep every 10 seconds
                            if (new Date().getTime() - voiceAlerts.lastAmbushBeepTime >= 10000L) {
                                voiceAlerts.lastAmbushBeepTime = Clock.currentTimeMillis();
                                voiceAlerts.soundQueue.add("double_beep.mp3");
                                if (voiceAlerts.player == null) {
                                    voiceAlerts.volume = volume;
                                    voiceAlerts.channel = channel;
                                    voiceAlerts.requestAudioFocus = audioFocus;
                                    voiceAlerts.playNext();
                                }
                            }
                        }

                        lastAmbushDensity = ambushDensity;
                    } else {
                        // With the heat alert off, density and the stored list are cleared so a
                        // later re-enable starts from zero.
                        ambushDensity = 0;
                        lastAmbushDensity = 0;
                        if (ambushes.size() > 0)
                            ambushes.clear();
                    }
                }
            }

            float currentSpeed = gps.speed;
            if (!stats.active)
                stats.load();
            // Sum and count are kept apart so the mean speed is sum divided by count.
            stats.averageSpeedSum += (double) currentSpeed;
            stats.averageSpeedCount++;
            if (currentSpeed > stats.maxSpeed)
                stats.maxSpeed = currentSpeed;
            stats.save("IMPORTANCE_LOW");
            EventBus.getDefault().post(new LocationEvent(gps.latitude, gps.longitude, gps.speed));
        }
    }

    /**
     * Acts only on a new value, compared by reference. GPS_LOW and GPS_OFF zero the speed, drop
     * all tracked cameras, reset alertActive through announceCameras and, in the background, play
     * the lost-signal sound. GPS_ON may play the found sound. Unknown values zero the speed but
     * keep the cameras. Each branch posts a GpsStatusEvent.
     */
    public final void setGpsStatus(String value) {
        if (gpsStatus != value) {

            gpsStatus = value;
            switch (gpsStatus) {
                case "GPS_LOW":
                    gps.setSpeed(0.0);
                    activeCameras.clear();
                    // The status is no longer GPS_ON, so this call only sets alertActive to false.
                    announceCameras();
                    if (enabled && settings.getAlertGpsStatus()
                            && !MainApplication.isInForeground())
                        voiceAlerts.playGpsLost(settings.getRelativeVolume(), settings.getSoundChannel(), settings.isRequestAudioFocus());
                    EventBus.getDefault().post(new GpsStatusEvent(gpsStatus));
                    break;

                case "GPS_OFF":
                    gps.setSpeed(0.0);
                    activeCameras.clear();
                    announceCameras();
                    if (enabled && settings.getAlertGpsStatus()
                            && !MainApplication.isInForeground())
                        voiceAlerts.playGpsLost(settings.getRelativeVolume(), settings.getSoundChannel(), settings.isRequestAudioFocus());
                    EventBus.getDefault().post(new GpsStatusEvent("GPS_OFF"));
                    break;

                case "GPS_ON":
                    if (enabled && settings.getAlertGpsStatus()
                            && !MainApplication.isInForeground()) {
                        float volume = settings.getRelativeVolume();
                        int channel = settings.getSoundChannel();
                        boolean audioFocus = settings.isRequestAudioFocus();
                        long now = new Date().getTime();
                        long lastFound = voiceAlerts.lastGpsFoundTime;
                        // no sound for the first fix and at most one every 10 seconds
                        if (now - lastFound >= 10000L) {
                            // The first GPS_ON after start, when no time is stored yet, only
                            // records the time silently; later ones sound at most once per 10
                            // seconds.
                            if (lastFound == 0L) {
                                voiceAlerts.lastGpsFoundTime = Clock.currentTimeMillis();
                            } else {
                                voiceAlerts.lastGpsFoundTime = Clock.currentTimeMillis();
                                voiceAlerts.soundQueue.add("gps_found.mp3");
                                if (voiceAlerts.player == null) {
                                    voiceAlerts.volume = volume;
                                    voiceAlerts.channel = channel;
                                    voiceAlerts.requestAudioFocus = audioFocus;
                                    voiceAlerts.playNext();
                                }
                            }
                        }
                    }
                    EventBus.getDefault().post(new GpsStatusEvent(gpsStatus));
                    break;

                default:
                    gps.setSpeed(0.0);
                    announceCameras();
                    EventBus.getDefault().post(new GpsStatusEvent(gpsStatus));
            }

        }
    }

    /**
     * Reports whether any tracked camera is visible. If the list changes during the scan, it logs
     * the error and returns false.
     */
    public final boolean hasVisibleCameras() {
        try {
            for (ActiveCamera activeCamera : activeCameras) {
                if (activeCamera.visible)
                    return true;
            }

        } catch (ConcurrentModificationException e) {
            Log.e("HUD_Speed", "Radar: ConcurrentModificationException detected in activeCamsHasVisualNotifications");
        }
        return false;
    }

    /**
     * Counts only visible cameras; callers use more than one to choose the plural alert.
     */
    public final int countActiveCameras() {
        int count = 0;

        for (ActiveCamera activeCamera : activeCameras) {
            if (activeCamera.visible)
                count++;
        }

        return count;
    }

    public void cancelStopService() {
        stopHandler.removeCallbacks(stopServiceTask);
    }

    /**
     * Returns the GpsState average speed, not the latest instantaneous value.
     */
    public float getSpeed() {
        return gps.getAverageSpeed();
    }

    /**
     * Builds a new list of the visible tracked cameras, sorted nearest first by distance from the
     * current position.
     */
    public ArrayList<Camera> getActiveCameraList() {
        // copy of the visible active cams
        ArrayList<Camera> list = new ArrayList<>();

        for (ActiveCamera crt : activeCameras)
            if (crt.visible)
                list.add(crt);

        // sort list by distance
        Collections.sort(list, new Comparator<Camera>() {
            @Override
            public int compare(Camera first, Camera second) {
                return (DistanceFormatter.distance(first.latitude, first.longitude, gps.latitude, gps.longitude) >
                        DistanceFormatter.distance(second.latitude, second.longitude, gps.latitude, gps.longitude)
                        ? 1 : -1);
            }
        });

        return list;
    }

    public Boolean isSectionActive() {
        return sectionActive;
    }

    /**
     * Ends section tracking: clears the flag, the target and both distances, and resets the
     * GpsState.
     */
    public void resetTarget() {
        sectionActive = false;
        targetCamera = null;
        minDistance = -1;
        currentDistance = -1;
        gps.reset();
    }
}
