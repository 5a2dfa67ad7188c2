/*
 * Robolectric tests of CamEditorActivity. Each test starts a RadarServer on a fresh temporary
 * folder, points the radar.server property at it and empties the shared CameraDatabase and
 * SyncManager singletons. It then drives the editor's buttons and checks three things: what the
 * editor shows, what it writes to user_cams.json and, through synced(), what the server stored in
 * cameras.json.
 */
package air.StrelkaSD;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import air.StrelkaHUDPREMIUM.R;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import androidx.core.content.ContextCompat;
import app.hud.api.SyncManager;
import hud.camdb.CameraDatabase;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import model.Camera;
import model.CameraProfileItem;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import server.RadarServer;
import util.FileUtil;

@RunWith(RobolectricTestRunner.class)
public class CamEditorActivityTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private RadarServer server;
    private File work;
    private final CameraDatabase db = CameraDatabase.INSTANCE;
    private final SyncManager sync = SyncManager.INSTANCE;

    @Before
    public void setUp() throws Exception {
        work = tmp.newFolder();
        // The server reads its starting data from stubs/server/data and writes its saved cameras
        // into work.
        server = new RadarServer(new File("stubs/server/data"), work);
        // start(0) returns the port the server listens on, and that port goes into the URL the app
        // reads from radar.server.
        System.setProperty("radar.server", "http://127.0.0.1:" + server.start(0));
        // The singletons outlive each test in the same JVM, so cameras, queued changes and a
        // leftover syncing flag from an earlier test are cleared here.
        db.cams.clear();
        db.userCams.clear();
        sync.queue.clear();
        sync.syncing = false;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static CamEditorActivity open(Intent intent) {
        // setup() takes the activity through create, start and resume, so its views are ready for
        // clicks.
        return Robolectric.buildActivity(CamEditorActivity.class, intent).setup().get();
    }

    private static Intent intent() {
        return new Intent(RuntimeEnvironment.getApplication(), CamEditorActivity.class);
    }

    /** The speed the editor shows, "-" for no speed control. */
    private static String shownSpeed(CamEditorActivity a) {
        // Exactly one of the value and the no-control text must be visible; a GONE value means no
        // speed control.
        assertEquals(a.speedValue.getVisibility() == View.GONE ? View.VISIBLE : View.GONE,
                a.speedNoControlDescription.getVisibility());
        return a.speedValue.getVisibility() == View.VISIBLE ? a.speedValue.getText().toString() : "-";
    }

    /** Waits until the sync queue is sent; returns the stand-in's saved cameras. */
    private String synced() throws Exception {
        // Runs at most 250 rounds. Each round advances the paused main looper by 50 ms, so a 250
        // ms send delay passes in five rounds, and sleeps 20 ms of real time so work off the main
        // looper can progress.
        for (int i = 0; i < 250 && (sync.syncing || !sync.queue.isEmpty()); i++) {
            // the queue sends its next change 250 ms after the last one
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue(sync.queue.isEmpty());
        return Files.readString(new File(work, "cameras.json").toPath());
    }

    @Test
    public void speedStepsUpAndDown() {
        CamEditorActivity a = open(intent());
        StringBuilder seen = new StringBuilder(shownSpeed(a));
        for (int i = 0; i < 10; i++) {
            a.speedUpButton.performClick();
            seen.append(' ').append(shownSpeed(a));
        }
        for (int i = 0; i < 3; i++) {
            a.speedDownButton.performClick();
            seen.append(' ').append(shownSpeed(a));
        }
        // Steps are 10 km/h from 20 to 130, with no control between 130 and 20, wrapping both
        // ways: ten ups from 60 reach 130, then "-", then 20 and 30, and three downs go 20, "-",
        // 130.
        assertEquals("60 70 80 90 100 110 120 130 - 20 30 20 - 130", seen.toString());
    }

    @Test
    public void directionModesHighlightTheirButton() {
        CamEditorActivity a = open(intent());
        ImageButton[] buttons = {a.frontModeButton, a.rearModeButton, a.frontAndRearModeButton};
        int[] modes = {1, 3, 4};
        // Clicks front-and-rear, then rear, then front; after each click, dirType is that button's
        // mode (4, 3, 1) and only that button is tinted red.
        for (int clicked = 2; clicked >= 0; clicked--) {
            buttons[clicked].performClick();
            assertEquals(modes[clicked], a.dirType);
            for (int b = 0; b < 3; b++) {
                int colour = ContextCompat.getColor(a, b == clicked ? R.color.colorRedLight : R.color.colorLightGray);
                assertEquals(new PorterDuffColorFilter(colour, PorterDuff.Mode.SRC_IN), buttons[b].getColorFilter());
            }
        }
    }

    @Test
    public void typeRowSelectsItsType() {
        CamEditorActivity a = open(intent());
        // A new camera starts with type 5 selected.
        RadioButton five = a.itemCamType5.findViewById(R.id.radio_button);
        assertTrue(five.isChecked());
        a.itemCamType105.performClick();
        assertEquals(105, a.type);
        assertTrue(((RadioButton) a.itemCamType105.findViewById(R.id.radio_button)).isChecked());
        assertFalse(five.isChecked());
        // The selected type's icon is fully opaque and the other icons are at half alpha.
        assertEquals(1f, a.itemCamType105.findViewById(R.id.item_cam_icon).getAlpha(), 0f);
        assertEquals(0.5f, a.itemCamType5.findViewById(R.id.item_cam_icon).getAlpha(), 0f);

        // a tap on the row's radio button picks the type too
        View radio = a.itemCamType2.findViewById(R.id.radio_button);
        // The radio's centre, taken from its left and top within its parent, is fed to the row as
        // a down and up pair.
        float x = radio.getLeft() + radio.getWidth() / 2f, y = radio.getTop() + radio.getHeight() / 2f;
        a.itemCamType2.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        a.itemCamType2.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        // A view's click on ACTION_UP is posted to the looper, so it runs only after idling.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, a.type);
        assertFalse(((RadioButton) a.itemCamType105.findViewById(R.id.radio_button)).isChecked());
    }

    @Test
    public void saveOfNewCameraStoresAndSendsIt() throws Exception {
        CamEditorActivity a = open(intent().putExtra("latitude", 55.7f).putExtra("longitude", 37.6f).putExtra("dir", 45));
        a.itemCamType2.performClick();
        a.rearModeButton.performClick();
        a.saveButton.performClick();
        assertTrue(a.isFinishing());
        String saved = FileUtil.read(new File(a.getFilesDir(), "user_cams.json"));
        // Locally the camera is stored under latitude, type and heading, while the server gets
        // lat, lng, typeId, dir and dirType 3 from the rear button.
        assertTrue(saved, saved.contains("\"latitude\":55.7") && saved.contains("\"type\":2") && saved.contains("\"heading\":45"));
        assertTrue(synced().contains("\"lat\":55.7,\"lng\":37.6,\"typeId\":2,\"dir\":45,\"dirType\":3"));
    }

    @Test
    public void saveOfEditedCameraSendsItsUpdates() throws Exception {
        Camera cam = new Camera();
        cam.id = 5001;
        cam.type = 5;
        cam.dirType = 1;
        cam.latitude = 55.751f;
        cam.longitude = 37.618f;
        CameraProfileItem limit = new CameraProfileItem();
        limit.speed = 60;
        limit.type = 1;
        // Profile item type 1 is a current-speed limit; after one step up it reaches the server as
        // speed 70 with speedType current.
        cam.profileItems.add(limit);
        db.cams.add(cam);
        CamEditorActivity a = open(intent().putExtra("cameraID", 5001));
        assertEquals("60", shownSpeed(a));
        a.itemCamType2.performClick();
        a.speedUpButton.performClick();
        a.rearModeButton.performClick();
        a.saveButton.performClick();
        assertTrue(a.isFinishing());
        String saved = synced();
        assertTrue(saved.contains("{\"id\":5001,\"lat\":55.751,\"lng\":37.618,\"typeId\":2,\"dir\":90,\"dirType\":3,"
                + "\"rating\":2.0,\"front\":600,\"rear\":100,\"spread\":20,\"speedControls\":[{\"speed\":70,\"speedType\":\"current\"}]}"));
        // sent as updates only: the server makes no second camera of it
        assertEquals(1, saved.split("\"lat\":55.751,").length - 1);
        // the database keeps the original; the edited copy is the user's
        assertEquals(5, cam.type);
        // getCamById finds the user's edited copy before the database original.
        assertEquals(2, db.getCamById(5001).type);
    }

    @Test
    public void editsOfTheUsersOwnCameras() throws Exception {
        // the user's copy of average-speed camera 5003: its limit is the average one
        Camera section = new Camera();
        section.id = 5003;
        section.type = 41;
        CameraProfileItem average = new CameraProfileItem();
        average.speed = 80;
        average.type = 2;
        section.profileItems.add(average);
        Camera unsent = new Camera();
        unsent.id = -77;
        unsent.type = 5;
        db.userCams.add(section);
        db.userCams.add(unsent);

        // Camera 5003 is only in userCams, and the editor shows its average-speed limit (profile
        // item type 2) of 80.
        CamEditorActivity a = open(intent().putExtra("cameraID", 5003));
        assertEquals("80", shownSpeed(a));
        // Seven steps down from 80 go 70, 60, 50, 40, 30, 20, then no control, which is speed 0.
        for (int i = 0; i < 7; i++) {
            a.speedDownButton.performClick();
        }
        a.saveButton.performClick();
        // speed 0 drops the limit in place and sends an empty speed-control list
        assertTrue(section.profileItems.isEmpty());
        assertTrue(synced().contains("\"id\":5003,\"lat\":55.77,\"lng\":37.6,\"typeId\":41,\"dir\":0,\"dirType\":1,"
                + "\"rating\":0.5,\"front\":500,\"rear\":0,\"spread\":20,\"section\":1,\"linkId\":5004,\"speedControls\":[]}"));

        // a camera not yet on the server changes here only
        CamEditorActivity b = open(intent().putExtra("cameraID", -77));
        b.itemCamType3.performClick();
        b.saveButton.performClick();
        assertEquals(3, unsent.type);
        // Saving camera -77 queues nothing for the server, yet user_cams.json holds its new type.
        assertTrue(sync.queue.isEmpty());
        assertTrue(FileUtil.read(new File(b.getFilesDir(), "user_cams.json")).contains("\"type\":3,"));
    }

    @Test
    public void cancelClosesWithoutSaving() {
        CamEditorActivity a = open(intent());
        // A speed change followed by cancel must leave no user camera and no user_cams.json file.
        a.speedUpButton.performClick();
        a.cancelButton.performClick();
        assertTrue(a.isFinishing());
        assertTrue(db.userCams.isEmpty());
        assertFalse(new File(a.getFilesDir(), "user_cams.json").exists());
    }
}
