/*
 * Checks the screen for a single saved trip. The test puts cameras into the shared CameraDatabase,
 * appends a trip to TripHistory storage, and opens TripActivity with that trip's id. It then
 * asserts the header texts, one map marker per entry (title, snippet, rotation, icon) and the map
 * camera. An IdChange lets an entry recorded under a temporary negative id resolve to its server
 * id. An id with no saved trip finishes the screen.
 */
package air.StrelkaSD;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import app.hud.sensors.TripHistory;
import com.google.android.gms.maps.model.Marker;
import hud.camdb.CameraDatabase;
import java.util.Date;
import java.util.List;
import model.Camera;
import model.IdChange;
import model.Trip;
import model.TripEntry;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TripActivityTest {

    private static TripActivity open(long tripId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TripActivity.class).putExtra("tripId", tripId);
        TripActivity a = Robolectric.buildActivity(TripActivity.class, intent).setup().get();
        // Runs posted work so the text and markers are in place before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private static void addCamera(int id, short type, int heading) {
        Camera cam = new Camera();
        cam.id = id;
        cam.type = type;
        cam.heading = heading;
        // Added to the shared singleton list that the activity looks cameras up in.
        CameraDatabase.INSTANCE.cams.add(cam);
    }

    @Test
    public void tripShownWithOneMarkerPerEntry() {
        addCamera(500, (short) 2, 90);
        addCamera(700, (short) 5, 0);
        // a camera the app created, known by its temporary id until the server gave it 700
        CameraDatabase.INSTANCE.idChanges.add(new IdChange(-5, 700));
        Trip trip = new Trip();
        // The start and end times are 3600000 ms, one hour, apart.
        trip.startTime = new Date(1700000000000L);
        trip.endTime = new Date(1700003600000L);
        // The speed is in m/s and the last argument is the limit: 20 × 3.6 shows as 72 km/h
        // against a limit of 60.
        trip.entries.add(new TripEntry(500, 55.1f, 37.1f, 20f, 60));
        trip.entries.add(new TripEntry(-5, 55.2f, 37.2f, 10f, 0));
        trip.entries.add(new TripEntry(999, 55.3f, 37.3f, 10f, 40));
        TripHistory history = new TripHistory();
        // Loading first keeps any stored trips, so the save appends rather than replaces.
        history.load();
        history.trips.add(trip);
        history.save();

        TripActivity a = open(trip.id);
        assertEquals("Start: " + trip.getStartDate(), a.startDateText.getText().toString());
        assertEquals("End: " + trip.getEndDate(), a.endDateText.getText().toString());
        assertEquals("Cameras detected: 3", a.camsDetectedText.getText().toString());
        // Only the first entry counts: 72 > 60. The -5 entry has limit 0, and 999 runs at 36
        // against 40.
        assertEquals("Over-speeding: 1", a.overSpeedingCountText.getText().toString());

        List<Marker> markers = a.map.markers;
        assertEquals(3, markers.size());
        assertEquals("Object: 500", markers.get(0).getTitle());
        assertEquals("Type 2 object\nCamera speed limit: 60 км/ч\nYour speed: 72 км/ч", markers.get(0).getSnippet());
        // A camera heading of 90 produces a marker rotation of 270.
        assertEquals(270f, markers.get(0).options.getRotation(), 0f);
        assertNotNull(markers.get(0).options.getIcon().bitmap);
        assertEquals("Object: 700", markers.get(1).getTitle());
        // The -5 entry resolves through the IdChange to camera 700 and gets its type-5 snippet.
        assertTrue(markers.get(1).getSnippet().contains("No speed control\nYour speed: 36 км/ч"));
        // a camera no longer in the database: position and title only
        assertEquals("Object: 999", markers.get(2).getTitle());
        assertNull(markers.get(2).getSnippet());
        assertEquals(55.3f, markers.get(2).getPosition().latitude, 1e-5);

        // The map is centred on the last entry at zoom 12.
        assertEquals(55.3f, a.map.camera.target.latitude, 1e-5);
        assertEquals(37.3f, a.map.camera.target.longitude, 1e-5);
        assertEquals(12f, a.map.camera.zoom, 0f);
    }

    @Test
    public void unknownTripClosesTheScreen() {
        // 42 is not the id of any saved trip.
        assertTrue(open(42L).isFinishing());
    }
}
