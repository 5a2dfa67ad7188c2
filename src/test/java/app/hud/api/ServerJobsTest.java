/*
 * Exercises the server-facing jobs (camera database download, the sync queue, login and session
 * calls, road reports) against a RadarServer listening on a free local port. The app is pointed at
 * that server through the "radar.server" system property. Tests swap the property to base +
 * "/down" to make calls fail, then restore it. EventBus events land in one shared list through the
 * two subscribers, and await polls a condition while advancing the Robolectric main looper.
 * Server-side results are read back from the files the server writes into the temporary folder,
 * such as cameras.json, sessions.json and road_reports.txt.
 */
package app.hud.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import air.StrelkaHUDPREMIUM.R;
import air.StrelkaSD.MainApplication;
import air.StrelkaSD.ProfileActivity;
import air.StrelkaSD.ProfileLoginActivity;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.widget.TextView;

import app.core.AppSettings;
import app.hud.sensors.AccelerationMeter;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import events.CameraEvent;
import events.ProgressEvent;

import hud.RadarHud;
import hud.camdb.CameraDatabase;

import model.Camera;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import server.RadarServer;

/** The jobs that talk to the server, against the stand-in (server.RadarServer) on a free local port. */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {
    /**
     * A fresh folder per test is the server's working directory, so ratings, sessions and reports
     * written by one test are not seen by the next.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Replaced in ambushesAndRoadReports, so tearDown always stops whichever instance is current.
     */
    private RadarServer server;
    private String base;
    /**
     * A copy-on-write list lets downloadEvent and events.get iterate while events are still being
     * appended by whatever thread posts them.
     */
    private final List<Object> events = new CopyOnWriteArrayList<>();
    private final AppSettings settings = AppSettings.getInstance();
    private final CameraDatabase db = CameraDatabase.INSTANCE;

    /**
     * Both subscribers append to the same list, which keeps the relative order of progress and
     * camera events; databaseUpdateFromServer checks that index 0 is a ProgressEvent.
     */
    @Subscribe
    public void on(CameraEvent e) {
        events.add(e);
    }

    @Subscribe
    public void on(ProgressEvent e) {
        events.add(e);
    }

    @Before
    public void setUp() throws Exception {
        // Reads its seed data from stubs/server/data and writes its state into the temporary
        // folder.
        server = new RadarServer(new File("stubs/server/data"), tmp.getRoot());
        // Port 0 lets the server pick any free port, and start returns the port it bound.
        base = "http://127.0.0.1:" + server.start(0);
        // The jobs under test take their server address from this property, as the "/down"
        // switches in the tests rely on.
        System.setProperty("radar.server", base);
        // Registering before any job runs means no event posted during the test is missed.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // Unregistering matters because EventBus holds this instance; a stale subscriber would
        // keep collecting events after the test ends.
        EventBus.getDefault().unregister(this);
        server.stop();
    }

    /**
     * Polls at most 100 rounds. Each round advances the main looper by 100 ms of virtual time,
     * running posted callbacks and timers, and then sleeps 50 ms of real time so background
     * threads can progress. That gives about 10 s of looper time and 5 s of wall time. The final
     * check repeats the condition, so a timeout fails the test instead of passing silently.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Returns the first CameraEvent whose status is 2, the status these tests treat as a finished
     * server download (a local load in CameraDatabaseTest reports 1). Returns null until that
     * event arrives, which is what await polls for.
     */
    private CameraEvent downloadEvent() {
        for (Object e : events) {
            if (e instanceof CameraEvent && ((CameraEvent) e).status == 2) {
                return (CameraEvent) e;
            }
        }
        return null;
    }

    /**
     * Any failure, including a missing file, yields "", so polling conditions built on contains or
     * equals simply stay false instead of throwing.
     */
    private static String read(File f) {
        try {
            return Files.readString(f.toPath());
        } catch (Exception e) {
            return "";
        }
    }

    /** The rating the server holds for a camera. */
    private float serverRating(int id) {
        // Walks the ru → cameras array of the server's cameras.json and matches by id. A partly
        // written file throws while parsing and is treated as not found. NaN never equals any
        // float, so an await on a rating keeps polling, and assertEquals against NaN fails.
        try {
            for (JsonElement c : JsonParser.parseString(read(new File(tmp.getRoot(), "cameras.json")))
                    .getAsJsonObject().getAsJsonObject("ru").getAsJsonArray("cameras")) {
                if (c.getAsJsonObject().get("id").getAsInt() == id) {
                    return c.getAsJsonObject().get("rating").getAsFloat();
                }
            }
        } catch (RuntimeException e) {
            // the server is writing the file
        }
        return Float.NaN;
    }

    @Test
    public void databaseUpdateFromServer() throws Exception {
        File files = MainApplication.appContext.getFilesDir();
        // Loading the bundled database first gives the failing download something to keep.
        db.loadDataBase("ru");
        await(() -> db.isLoaded() && !db.loading);
        // a server error keeps the bundled database
        System.setProperty("radar.server", base + "/down");
        db.startServerDownload("ru", false);
        await(() -> downloadEvent() != null);
        // The "/down" path answers 404, and the download event carries that HTTP code as its
        // result.
        assertEquals(404, downloadEvent().result);
        assertNotNull(db.getCamById(1001));
        // A failed download does not count as an update, so the database stays outdated.
        assertTrue(db.isDatabaseOutdated("ru"));

        System.setProperty("radar.server", base);
        // Clearing the list means downloadEvent and events.get(0) below see only the second
        // download.
        events.clear();
        db.startServerDownload("ru", false);
        // The heat file is awaited as well because ambushHeat is checked at the end, and the
        // camera event alone does not show that the file has been written.
        await(() -> downloadEvent() != null && new File(files, "ambushes_heat.json").exists());
        assertEquals(0, downloadEvent().result);
        assertEquals(5, downloadEvent().cameraCount);
        assertTrue(events.get(0) instanceof ProgressEvent);
        assertEquals(5004, db.getCamById(5003).camId);
        // Camera 1001 from the bundled asset is gone, so the downloaded set replaces the old one
        // rather than being merged into it.
        assertEquals(null, db.getCamById(1001));
        assertTrue(read(new File(files, "cameras_ru.json")).contains("\"id\":5005"));
        // The download file is expected to be gone once the download has been applied.
        assertFalse(new File(files, "database_download.json").exists());
        assertFalse(db.isDatabaseOutdated("ru"));
        // places seen at least twice: 7001 (three sightings) and 7005 (two)
        assertEquals(2, db.ambushHeat.size());
    }

    @Test
    public void syncQueue() throws Exception {
        File files = MainApplication.appContext.getFilesDir();
        String uuid = settings.getAppID();
        SyncManager sync = SyncManager.INSTANCE;
        Camera cam = new Camera();
        // A negative id marks a camera the server has not yet numbered. The test expects the
        // server to assign 7007 and the same Camera object to be updated in place.
        cam.id = -3;
        cam.latitude = 55.75f;
        cam.longitude = 37.62f;
        cam.type = 5;
        cam.heading = 90;
        cam.dirType = 1;
        db.addCamera(cam, uuid, "", false);
        // Waiting also for syncing to end makes sure the file writes checked below have happened.
        await(() -> cam.id == 7007 && !sync.syncing);
        assertEquals(7007, (int) db.mapTemporaryId(-3));
        // The mapping is persisted, so a later reference to -3 can still be resolved.
        assertTrue(read(new File(files, "id_changes.json")).contains("{\"tempId\":-3,\"mappedId\":7007}"));
        assertTrue(read(new File(files, "user_cams.json")).contains("\"id\":7007"));
        assertEquals(0f, serverRating(7007), 0f);

        // The vote goes through the temporary id -3 and still reaches 7007 through the mapping.
        // Worked through, the rating goes 0 → 1 with +1, then 1 → 0 with -1.
        db.updateCamera(-3, 1, uuid, "", false);
        await(() -> serverRating(7007) == 1f && !sync.syncing);
        db.updateCamera(7007, -1, uuid, "", false);
        await(() -> serverRating(7007) == 0f && !sync.syncing);

        // a failed send stays queued on disk and a new SyncManager sends it
        System.setProperty("radar.server", base + "/down");
        // This third -1 vote would take the rating from 0 to -1, but the send fails, so only
        // syncing ending can be awaited.
        db.updateCamera(7007, -1, uuid, "", false);
        await(() -> !sync.syncing);
        assertTrue(read(new File(files, "sync_queue_objects.json")).contains("\"type\":3"));
        System.setProperty("radar.server", base);
        // A new SyncManager reads the queue back from disk and resends it. Success shows as rating
        // -1, an empty in-memory queue and the file rewritten as "[]".
        SyncManager later = new SyncManager();
        await(() -> serverRating(7007) == -1f && later.queue.isEmpty()
                && read(new File(files, "sync_queue_objects.json")).equals("[]"));
    }

    /**
     * Flattens the listener result into "in name rank hp sp", or "error code". The one-element
     * array is needed because an anonymous class can only capture effectively final locals, so the
     * result is written through the array. The call returns once await sees a result.
     */
    private String session(String token) throws InterruptedException {
        String[] got = new String[1];
        SyncManager.INSTANCE.fetchSessionUser(new SyncManager.SessionListener() {
            @Override
            public void onSessionResult(boolean in, String name, int rank, boolean hp, boolean sp) {
                got[0] = in + " " + name + " " + rank + " " + hp + " " + sp;
            }

            @Override
            public void onError(int code, String message) {
                got[0] = "error " + code;
            }
        }, settings.getAppID(), token, false);
        await(() -> got[0] != null);
        return got[0];
    }

    @Test
    public void loginSessionQuickLoginLogout() throws Exception {
        // Clearing the user first makes the empty-token assertion after the failed sign-in
        // meaningful.
        settings.clearUser();
        ProfileLoginActivity login = Robolectric.buildActivity(ProfileLoginActivity.class).setup().get();
        login.loginField.setText("driver@example.com");
        login.passwordField.setText("wrong");
        login.signInButton.performClick();
        // The wrong password produces an alert dialog whose message is profile_wrong_password, and
        // no token is stored.
        await(() -> login.alertDialog != null);
        assertEquals(login.getString(R.string.profile_wrong_password),
                ((TextView) login.alertDialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals("", settings.getUserToken());

        login.passwordField.setText("drive123");
        login.signInButton.performClick();
        // A successful sign-in finishes the activity, and only then are the token and profile
        // fields checked.
        await(login::isFinishing);
        String token = settings.getUserToken();
        assertNotEquals("", token);
        assertEquals("Driver", settings.userName);
        assertEquals(42, settings.getUserRating());
        assertTrue(settings.userHasHudSpeedPro);
        assertFalse(settings.userHasGpsAntiradarPro);
        // The session call agrees with the stored profile: signed in, name Driver, rank 42, then
        // the two pro flags true and false.
        assertEquals("true Driver 42 true false", session(token));

        String[] quick = new String[1];
        SyncManager.INSTANCE.requestQuickLoginToken(new SyncManager.QuickLoginListener() {
            @Override
            public void onSuccess(String t) {
                quick[0] = t;
            }

            @Override
            public void onFailure(int code, String message) {
                quick[0] = "error " + code;
            }
        }, settings.getAppID(), token, false);
        await(() -> quick[0] != null);
        // The quick-login token must be 32 lowercase hex characters and different from the session
        // token.
        assertTrue(quick[0].matches("[0-9a-f]{32}") && !quick[0].equals(token));

        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        profile.onOptionsItemSelected(new RoboMenuItem(R.id.profile_sign_out));
        // Signing out clears the local token at once. Removal on the server happens later, so
        // sessions.json is polled for it.
        assertEquals("", settings.getUserToken());
        await(() -> !read(new File(tmp.getRoot(), "sessions.json")).contains(token));
        // The double space is an empty name; after logout the token reports signed out, rank 0 and
        // no pro flags.
        assertEquals("false  0 false false", session(token));
    }

    @Test
    public void ambushesAndRoadReports() throws Exception {
        // the server's working copy of its roads settings: report every 200 ms, stable after 1 ms
        Files.writeString(new File(tmp.getRoot(), "roads.json").toPath(), "{\"enabled\":true,\"formatVersion\":4,"
                + "\"constants\":{\"accelerationThreshold\":3,\"speedThreshold\":4,\"rotationThreshold\":6,"
                + "\"stabilizationTimeout\":1,\"sendEventRate\":200}}");
        // The server is restarted after roads.json is written, so the new instance starts with
        // these settings. It binds a new port that only the property is updated with; base keeps
        // the old one.
        server.stop();
        server = new RadarServer(new File("stubs/server/data"), tmp.getRoot());
        System.setProperty("radar.server", "http://127.0.0.1:" + server.start(0));
        SensorManager sensors = (SensorManager) MainApplication.appContext.getSystemService(Context.SENSOR_SERVICE);
        // These three sensors are registered on the shadow SensorManager so the meter finds them
        // when it starts.
        int[] types = {Sensor.TYPE_GRAVITY, Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_LINEAR_ACCELERATION};
        for (int type : types) {
            shadowOf(sensors).addSensor(ShadowSensor.newInstance(type));
        }
        AccelerationMeter meter = AccelerationMeter.INSTANCE;
        RadarHud hud = RadarHud.INSTANCE;
        hud.setEnabled(true);
        await(() -> shadowOf(sensors).hasListener(meter));
        // The meter's minimum acceleration of 3 matches accelerationThreshold in the roads.json
        // written above.
        assertEquals(3, AccelerationMeter.minAcceleration);

        hud.onLocationChanged(55.75, 37.6, 10, 5);
        // The second fix is 0.001 degree of latitude further north (about 111 m). After it, two
        // ambush cameras are expected, the second one being 7002.
        hud.onLocationChanged(55.751, 37.6, 10, 5);
        await(() -> db.ambushCams.size() == 2);
        assertEquals(7002, db.ambushCams.get(1).id);

        // One row per sensor type, in the same order as types: gravity, magnetic field, linear
        // acceleration. Four rounds 10 ms apart exceed the 1 ms stabilization timeout.
        float[][] values = {{0, 0, 9.81f}, {0, 20, -40}, {0, 0, 5}};
        for (int i = 0; i < 4; i++) {
            for (int k = 0; k < 3; k++) {
                shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                        .setSensor(sensors.getDefaultSensor(types[k])).setValues(values[k].clone()).build());
            }
            Thread.sleep(10);
        }
        File reports = new File(tmp.getRoot(), "road_reports.txt");
        // The report must carry this app's id and the last fix (55.751, 37.6), written with five
        // decimals.
        await(() -> read(reports).contains(";" + settings.getAppID() + ";4;5;55.75100;37.60000;10.0;"));
        // Disabling the HUD stops the meter, so it does not keep listening into later tests.
        hud.setEnabled(false);
    }

    @Test
    public void aRoadsStateReplyWithoutBodyStopsTheMeter() throws Exception {
        // A bare server where every path answers 200 with no body (length -1), used as the
        // roads-state reply.
        HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        empty.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        empty.start();
        System.setProperty("radar.server", "http://127.0.0.1:" + empty.getAddress().getPort());
        AccelerationMeter meter = AccelerationMeter.INSTANCE;
        // Stopping the meter and toggling the HUD off and on makes the meter start fresh. It is
        // active straight away and is expected to turn inactive once the empty reply arrives.
        meter.stop();
        RadarHud.INSTANCE.setEnabled(false);
        RadarHud.INSTANCE.setEnabled(true);
        assertTrue(meter.active);
        await(() -> !meter.active);
        RadarHud.INSTANCE.setEnabled(false);
        // A zero delay closes the server at once without waiting for open exchanges.
        empty.stop(0);
    }
}
