/*
 * Checks that trip statistics and trip history survive being written and read back.
 * OnboardComputer persists its counters on save and restores them in its constructor, so a new
 * instance shows what is stored. TripHistory reads the trips.json file that RadarHud.saveTrip
 * writes.
 */
package app.hud.sensors;

import static org.junit.Assert.*;

import android.app.Application;
import hud.RadarHud;
import java.io.File;
import java.nio.file.Files;
import model.Trip;
import model.TripEntry;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TripStatsTest {
    final Application app = RuntimeEnvironment.getApplication();

    /** Stats reach onboard_computer at once when important, else only on the 27th save. */
    @Test public void onboardComputerSavesAndLoads() {
        OnboardComputer oc = new OnboardComputer();
        oc.pathLength = 1200;
        oc.averageSpeedSum = 50.5;
        oc.averageSpeedCount = 3;
        oc.maxSpeed = 22.5f;
        oc.tripStartTime = 1234L;
        // A high-importance save writes at once, so a fresh instance built next already sees every
        // field.
        oc.save("IMPORTANCE_HIGH");
        OnboardComputer loaded = new OnboardComputer();
        assertEquals(1200, loaded.pathLength);
        assertEquals(50.5, loaded.averageSpeedSum, 0);
        assertEquals(3, loaded.averageSpeedCount);
        assertEquals(22.5f, loaded.maxSpeed, 0);
        assertEquals(1234L, loaded.tripStartTime);

        oc.pathLength = 5000;
        // Worked count: 26 low-importance saves leave the stored length at 1200, and the next save
        // makes 27 and writes 5000.
        for (int i = 0; i < 26; i++) oc.save("IMPORTANCE_LOW");
        assertEquals(1200, new OnboardComputer().pathLength);
        oc.save("IMPORTANCE_LOW");
        assertEquals(5000, new OnboardComputer().pathLength);
    }

    /** RadarHud.saveTrip keeps the 15 newest trips in trips.json and replaces a trip saved again. */
    @Test public void tripHistoryKeepsFifteenNewestTrips() {
        RadarHud hud = RadarHud.INSTANCE;
        // Sixteen trips with ids 1 to 16 are saved, one more than the history keeps.
        for (int i = 1; i <= 16; i++) {
            hud.trip = new Trip();
            hud.trip.id = i;
            hud.trip.entries.add(new TripEntry(1000 + i, 55.7f, 37.5f, 20f, 60));
            hud.saveTrip();
        }
        // The second save of trip 16 adds a second entry. It is expected to replace the stored
        // trip, not add a duplicate, so the list runs 16 down to 2 and trip 1 is dropped.
        hud.trip.entries.add(new TripEntry(2000, 55.7f, 37.5f, 20f, 60));
        hud.saveTrip();
        TripHistory history = new TripHistory();
        history.load();
        assertEquals(15, history.trips.size());
        assertEquals(16, history.trips.get(0).id);
        assertEquals(2, history.trips.get(0).size());
        assertEquals(1016, history.trips.get(0).entries.get(0).camId);
        assertEquals(2, history.trips.get(14).id);
    }

    @Test public void corruptedTripsFileLoadsEmpty() throws Exception {
        // Malformed JSON is expected to load as an empty history that is still marked loaded.
        Files.writeString(new File(app.getFilesDir(), "trips.json").toPath(), "[{oops");
        TripHistory history = new TripHistory();
        history.load();
        assertTrue(history.loaded);
        assertTrue(history.trips.isEmpty());
    }
}
