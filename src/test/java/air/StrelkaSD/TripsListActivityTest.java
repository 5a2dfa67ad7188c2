/*
 * Covers the list of saved trips. saveTrip appends a trip to TripHistory storage, open builds
 * TripsListActivity and runs the looper, and clearItem reads the toolbar's clear entry. The tests
 * check that each row shows its own trip's texts and that a tap opens TripActivity with that
 * trip's id. They also check that clearing is enabled only while trips exist, writes an empty
 * trips.json, empties the adapter and shows a toast.
 */
package air.StrelkaSD;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import air.StrelkaHUDPREMIUM.R;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import app.hud.sensors.TripHistory;
import java.io.File;
import java.util.Date;
import model.Trip;
import model.TripEntry;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import util.FileUtil;

@RunWith(RobolectricTestRunner.class)
public class TripsListActivityTest {

    private static Trip saveTrip(long id, int entries) {
        Trip trip = new Trip();
        trip.id = id;
        // The id doubles as the start time and the end comes one hour later; entries get ids 1..n
        // at 30 m/s with limit 60.
        trip.startTime = new Date(id);
        trip.endTime = new Date(id + 3600000);
        for (int i = 0; i < entries; i++) {
            trip.entries.add(new TripEntry(i + 1, 55f, 37f, 30f, 60));
        }
        TripHistory history = new TripHistory();
        // Load, add, save: each call appends one trip to those already stored.
        history.load();
        history.trips.add(trip);
        history.save();
        return trip;
    }

    private static TripsListActivity open() {
        TripsListActivity a = Robolectric.buildActivity(TripsListActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private static MenuItem clearItem(TripsListActivity a) {
        // Runs pending work so the menu's enabled state is current before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The appcompat action_bar id finds the toolbar that carries the activity's menu.
        Toolbar bar = a.findViewById(androidx.appcompat.R.id.action_bar);
        return bar.getMenu().findItem(R.id.clear_trips);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void savedTripsListedAndARowOpensItsTrip() {
        Trip first = saveTrip(1700000000000L, 2);
        Trip second = saveTrip(1700100000000L, 3);
        TripsListActivity a = open();
        assertEquals(2, a.recyclerView.getChildCount());
        // Child 1 shows the second saved trip, so rows follow save order.
        View row = a.recyclerView.getChildAt(1);
        assertEquals("Start: " + second.getStartDate(), text(row, R.id.item_trip_start_text));
        assertEquals("End: " + second.getEndDate(), text(row, R.id.item_trip_end_text));
        assertEquals("Cameras detected: 3", text(row, R.id.item_trip_cams_detected_text));
        // The first trip was saved with 2 entries.
        assertTrue(text(a.recyclerView.getChildAt(0), R.id.item_trip_cams_detected_text).endsWith(": 2"));

        row.performClick();
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(TripActivity.class.getName(), started.getComponent().getClassName());
        // A default of 0 makes a missing extra fail.
        assertEquals(second.id, started.getLongExtra("tripId", 0));
        assertNotEquals(first.id, second.id);
    }

    @Test
    public void clearHistoryOnlyWhileThereAreTrips() {
        // With nothing saved, clearing is disabled.
        assertFalse(clearItem(open()).isEnabled());

        saveTrip(1700000000000L, 1);
        TripsListActivity a = open();
        assertTrue(clearItem(a).isEnabled());
        shadowOf(a).clickMenuItem(R.id.clear_trips);
        // After clearing, the stored file holds an empty JSON array.
        assertEquals("[]", FileUtil.read(new File(a.getFilesDir(), "trips.json")));
        assertEquals(0, a.recyclerView.getAdapter().getItemCount());
        assertEquals(a.getString(R.string.trip_history_cleared), ShadowToast.getTextOfLatestToast());
        // With the list now empty, clearing is disabled again.
        assertFalse(clearItem(a).isEnabled());
    }
}
