/*
 * Drives the whole radar path: MainService starts it, simulated GPS fixes go through the shadow
 * LocationManager, and RadarHud raises, records and announces the cameras it approaches. Fixes
 * step north along longitude 37.53, one per second of looper time. Subscribers count
 * LocationEvents and keep every GpsStatusEvent status.
 */
package hud;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import air.StrelkaSD.MainService;
import android.Manifest;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;
import air.StrelkaHUDPREMIUM.R;
import events.GpsStatusEvent;
import events.LocationEvent;
import hud.camdb.CameraDatabase;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import model.ActiveCamera;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class RadarHudTest {
    final ArrayList<String> statuses = new ArrayList<>();
    /**
     * Counts LocationEvents. At least one per fix is expected.
     */
    int locations;

    @Subscribe public void on(GpsStatusEvent e) { statuses.add(e.status); }
    @Subscribe public void on(LocationEvent e) { locations++; }

    /**
     * Each fix uses speed 15 and accuracy 5 and is stamped with the current elapsed time, so it is
     * not treated as stale. One second of looper time passes after each fix.
     */
    static void fix(Application app, double lat) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(37.53);
        l.setSpeed(15);
        l.setAccuracy(5);
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(l);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** MainService starts the radar; GPS fixes north along lng 37.53 pass deleted 1001 towards 1002. */
    @Test public void approachingCameraIsRaisedRecordedAndAnnounced() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The location permission lets the service request GPS updates.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        // Camera 1001 is marked deleted, so it must never become active even though the route
        // passes it.
        Files.writeString(new File(app.getFilesDir(), "deleted_cams.json").toPath(), "[{\"id\":1001}]");
        EventBus.getDefault().register(this);
        MainService service = Robolectric.buildService(MainService.class).create().startCommand(0, 1).get();
        // The database loads asynchronously; the test waits up to 5 s for it.
        for (int i = 0; i < 100 && !CameraDatabase.INSTANCE.loaded; i++) Thread.sleep(50);
        RadarHud hud = RadarHud.INSTANCE;
        for (int i = 0; i < 20; i++) {
            // Worked route: 20 fixes from 55.688 in steps of 0.0005 degree (about 55 m) up to
            // 55.6975.
            fix(app, 55.688 + i * 0.0005);
            for (ActiveCamera c : hud.activeCameras) assertNotEquals(1001, c.id);
        }
        assertEquals(1002, hud.getActiveCameraList().get(0).id);
        // Exactly one detection is counted in the trips_stat preferences.
        assertEquals(1, app.getSharedPreferences("trips_stat", 0).getInt("camsDetected", 0));
        assertEquals(1002, hud.trip.entries.get(0).camId);
        assertNotNull(hud.voiceAlerts.player);
        assertTrue(hud.voiceAlerts.soundQueue.contains("speed_60.mp3"));
        assertTrue(locations >= 20);
        assertEquals("GPS_ON", statuses.get(statuses.size() - 1));

        // 1003 shows too: the overlay names it the next camera ahead
        service.radarOverlay.show(false);
        // Eleven more fixes continue the route to 55.703, which brings 1003 into the list.
        for (int i = 20; i < 31; i++) fix(app, 55.688 + i * 0.0005);
        assertEquals(1003, hud.getActiveCameraList().get(1).id);
        TextView next = service.radarOverlay.overlayView.findViewById(R.id.next_cam_txt);
        assertEquals(app.getString(R.string.next_cam), next.getText().toString());

        // Eleven seconds without a fix turn the status to GPS_LOW and clear the active cameras.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals("GPS_LOW", statuses.get(statuses.size() - 1));
        assertTrue(hud.activeCameras.isEmpty());
    }
}
