/*
 * Loads a fresh CameraDatabase from the bundled ru asset together with user files written into the
 * app's files directory: user cameras, deletions, id changes and ambush heat. It then checks
 * lookups, radius and rank filtering, and the age check based on a stored load date. load waits
 * for the CameraEvent that a completed load posts.
 */
package hud.camdb;

import static org.junit.Assert.*;

import android.app.Application;
import events.CameraEvent;
import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import model.Camera;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CameraDatabaseTest {
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Volatile because the event is posted on the loader's thread while the test thread polls it.
     */
    volatile CameraEvent event;

    @Subscribe public void on(CameraEvent e) { event = e; }

    void write(String name, String text) throws Exception {
        Files.writeString(new File(app.getFilesDir(), name).toPath(), text);
    }

    /**
     * A new instance, not INSTANCE, so each test starts with an empty database. The test
     * subscribes only while loading and waits up to 5 s for the first CameraEvent; if none comes,
     * the assertions that follow fail.
     */
    CameraDatabase load() throws Exception {
        CameraDatabase db = new CameraDatabase();
        EventBus.getDefault().register(this);
        db.loadDataBase("ru");
        for (int i = 0; i < 100 && event == null; i++) Thread.sleep(50);
        EventBus.getDefault().unregister(this);
        return db;
    }

    static ArrayList<Integer> ids(ArrayList<Camera> cams) {
        ArrayList<Integer> ids = new ArrayList<>();
        for (Camera c : cams) ids.add(c.id);
        return ids;
    }

    /** The bundled asset and the user files make one database. */
    @Test public void loadsAssetWithUserCamsDeletionsIdChangesAndHeat() throws Exception {
        write("user_cams.json", "[{\"id\":9001,\"latitude\":55.7005,\"longitude\":37.53,\"type\":5,\"dirType\":1}]");
        write("deleted_cams.json", "[{\"id\":1002}]");
        write("id_changes.json", "[{\"tempId\":-5,\"mappedId\":9001}]");
        write("ambushes_heat.json", "{\"cameras\":[\n{\"id\":1,\"lat\":55.7,\"lng\":37.6,\"dir\":90},\n{\"id\":2,\"lat\":55.8,\"lng\":37.6}\n]}");
        CameraDatabase db = load();
        assertEquals(1, event.status);
        // The event reports 33 cameras, the same count the corrupted-file test finds in cams from
        // the asset alone.
        assertEquals(33, event.cameraCount);
        assertTrue(db.loaded);
        assertEquals(11, db.getCamById(1001).type);
        // The temporary id -5 resolves through id_changes.json to the user camera 9001.
        assertEquals(9001, db.getCamById(-5).id);
        assertTrue(db.containsUserCam(9001));
        assertFalse(db.containsUserCam(1001));
        assertEquals(90, db.ambushHeat.get(0).heading);
        assertEquals(2, db.ambushHeat.size());
        // Within 500 m of 55.703: 9001 at 55.7005 is about 278 m away. Camera 1002 is excluded
        // because it was deleted, and a rank of -3 lets low-rated cameras through.
        ArrayList<Integer> near = ids(db.getCamsInRadius(55.703, 37.53, 500, -3f, false));
        assertEquals("[1001, 9001]", near.toString());
        // No load date has been stored yet, so the database counts as outdated.
        assertTrue(db.isDatabaseOutdated("ru"));
    }

    /** Rank and radius filters, user cameras in place of main ones, a day-old database. */
    @Test public void radiusRankUserCamsAndAge() throws Exception {
        write("user_cams.json", "[{\"id\":1003,\"latitude\":55.712,\"longitude\":37.53,\"type\":2}]");
        CameraDatabase db = load();
        // 1002 rated -1.4, 1004 -2.0; type 5 cameras pass any rank
        assertEquals("[1002, 1003]", ids(db.getCamsInRadius(55.712, 37.53, 700, -1.5f, false)).toString());
        assertEquals("[1002, 1004, 1003]", ids(db.getCamsInRadius(55.712, 37.53, 700, -3f, false)).toString());
        // The user file's 1003 of type 2 has replaced the main camera with the same id.
        assertEquals(2, db.getCamById(1003).type);
        // beyond 0.1 degree (1017, 1018...) nothing counts, whatever the radius
        assertEquals("[1006, 1010, 2003, 1003]", ids(db.getCamsInRadius(55.755, 37.53, 100000, 5f, false)).toString());

        SimpleDateFormat format = new SimpleDateFormat("HH:mm dd-MM-yyyy");
        // The load date is kept in the database_meta preferences under a key that includes the
        // encoded region.
        String key = "loadingDateOfFile" + FileNames.encode("ru");
        app.getSharedPreferences("database_meta", 0).edit().putString(key, format.format(new Date())).commit();
        assertFalse(db.isDatabaseOutdated("ru"));
        app.getSharedPreferences("database_meta", 0).edit()
                .putString(key, format.format(new Date(System.currentTimeMillis() - 25 * 3600_000L))).commit();
        // A date 25 hours old is outdated while the current time is not, so the limit lies between
        // those two ages.
        assertTrue(db.isDatabaseOutdated("ru"));
    }

    /** A corrupted user file leaves no user cameras, an empty id file no id changes; the asset still loads. */
    @Test public void corruptedUserFileGivesEmptyList() throws Exception {
        // An empty id file and broken JSON are expected to fail only their own list; the asset
        // loads in full.
        write("user_cams.json", "[{broken");
        write("id_changes.json", "");
        CameraDatabase db = load();
        assertEquals(33, db.cams.size());
        assertTrue(db.userCams.isEmpty());
        assertNull(db.getCamById(-5));
    }
}
