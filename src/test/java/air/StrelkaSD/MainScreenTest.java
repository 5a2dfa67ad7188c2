/*
 * Exercises the launcher and MainActivity through clicks on views, drawer items and posted
 * EventBus events, asserting on views, started intents, toasts, dialogs and saved preferences. The
 * radar, camera database and settings are process-wide singletons shared by every test. For that
 * reason reset() puts back the fields the screen reacts to, and close() tears down the screen that
 * open() left. Database loads and downloads finish off the main thread, so tests poll with
 * waitFor, which sleeps and drains the main looper until a condition holds. Location fixes go
 * straight into the radar through fix(), without a running service.
 */
package air.StrelkaSD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import air.StrelkaHUDPREMIUM.R;
import air.StrelkaSD.Views.CameraNextInfoView;

import android.Manifest;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.core.AppSettings;
import app.hud.sensors.OnboardComputer;
import events.CameraEvent;
import hud.RadarHud;
import hud.camdb.CameraDatabase;
import model.CamChange;
import server.RadarServer;

/** The launcher and the jobs of the main screen, driven through its views, drawer and events. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Fresh per-test folder handed to the local RadarServer.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private final AppSettings settings = AppSettings.getInstance();
    /**
     * Shared singletons: a value one test leaves behind is seen by the next unless reset()
     * restores it.
     */
    private final RadarHud radar = RadarHud.INSTANCE;
    private final CameraDatabase db = CameraDatabase.INSTANCE;
    /**
     * Set by open(), so close() destroys whichever screen the test built last.
     */
    private ActivityController<MainActivity> screen;

    @Before
    public void reset() {
        // Radar off and GPS reported off, so a screen opens idle until a test enables the radar
        // and feeds it fixes.
        radar.setEnabled(false);
        radar.gpsStatus = "GPS_OFF";
        // Static flag, cleared so a test can see whether opening the screen started the service.
        MainApplication.serviceStarted = false;
        settings.menuAutoOpen = false;
        settings.autoBackgroundStart = false;
        settings.navigatorLaunch = "NAVIGATOR_NONE";
        settings.dataBaseCountry = "ru";
        db.loaded = false;   // the screen loads the bundled database again (one test downloads another)
    }

    @After
    public void close() {
        if (screen != null) {
            // Finishes the lifecycle of the last screen so it does not stay resumed into the next
            // test.
            screen.pause().stop().destroy();
        }
    }

    /**
     * Builds MainActivity with the given intent (null for a plain start), runs it to resumed and
     * replaces the controller that close() will tear down.
     */
    private MainActivity open(Intent intent) {
        screen = Robolectric.buildActivity(MainActivity.class, intent).setup();
        return screen.get();
    }

    /**
     * Advances the main looper's clock by ms and runs whatever falls due, which steps countdowns
     * and delayed posts without real waiting; 0 runs only what is already due.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Polls up to 50 times, each round a 100 ms real sleep followed by a 10 ms looper step.
     * Background threads get about five seconds of wall time, and the results they post to the
     * main thread get run. The test fails if the condition is still false after that.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            idle(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** A fix as the service's GPS listener hands it to the radar (speed m/s, accuracy m). */
    private void fix(double latitude) {
        // Longitude stays 37.53, so successive calls move only in latitude; idle(0) runs the UI
        // updates the radar posts.
        radar.onLocationChanged(latitude, 37.53, 15, 5);
        idle(0);
    }

    /**
     * Idles after the click so the dialog's handler, and anything it posts, has run before the
     * assertions.
     */
    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle(0);
    }

    /**
     * Reads the value text of one row of the onboard computer.
     */
    private static String text(View row) {
        return ((TextView) row.findViewById(R.id.value)).getText().toString();
    }

    @Test
    public void theLauncherOpensOnboardingOnAFirstRunAndTheMainScreenAfter() {
        // The real launcher intent from the manifest, so the test also checks which activity is
        // the entry point.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        settings.onBoardingCompleted = false;
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, launcher).setup().get();
        // On a first run the splash finishes itself and starts onboarding instead of the main
        // screen.
        assertTrue(splash.isFinishing());
        assertEquals(OnboardingActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        settings.onBoardingCompleted = true;
        splash = Robolectric.buildActivity(SplashScreenActivity.class, launcher).setup().get();
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The extra marks a cold start, the same extra the navigator countdown test passes in by
        // hand.
        assertTrue(main.getBooleanExtra("ColdStartFromSplashActivity", false));
    }

    @Test
    public void theDrawerTheHudOffButtonAndBackSwitchTheModeAndItIsKept() {
        MainActivity activity = open(null);
        Menu drawer = activity.navigationView.getMenu();
        SharedPreferences prefs = app.getSharedPreferences("main_activity", 0);
        // performIdentifierAction runs the drawer's item handler directly; the radar view is saved
        // as uiMode 1.
        drawer.performIdentifierAction(R.id.menu_radar, 0);
        assertEquals(View.VISIBLE, activity.radarView.getVisibility());
        assertEquals(View.GONE, activity.speedometerView.getVisibility());
        assertEquals(1, prefs.getInt("uiMode", -1));

        // HUD mode mirrors the speedometer vertically (scaleY -1), forces landscape, hides the
        // bottom menu and saves uiMode 2.
        drawer.performIdentifierAction(R.id.menu_hud, 0);
        assertEquals(View.VISIBLE, activity.hudOffButton.getVisibility());
        assertEquals(View.GONE, activity.bottomMenu.getVisibility());
        assertEquals(-1f, activity.speedometerView.getScaleY(), 0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals(2, prefs.getInt("uiMode", -1));
        // The tutorial overlay shows on entering HUD mode, and its start button dismisses it.
        assertEquals(View.VISIBLE, activity.hudTutorialLayout.getVisibility());
        activity.hudTutorialStartButton.performClick();
        assertEquals(View.GONE, activity.hudTutorialLayout.getVisibility());
        // The HUD-off button returns to the speedometer, uiMode 0, and undoes the mirror.
        activity.hudOffButton.performClick();
        assertEquals(View.VISIBLE, activity.speedometerView.getVisibility());
        assertEquals(1f, activity.speedometerView.getScaleY(), 0);
        assertEquals(0, prefs.getInt("uiMode", -1));

        drawer.performIdentifierAction(R.id.menu_hud, 0);
        // Back in HUD mode leaves HUD for uiMode 0 instead of finishing the activity.
        activity.onBackPressed();
        assertEquals(0, activity.uiMode);
        assertEquals(0, prefs.getInt("uiMode", -1));
        assertFalse(activity.isFinishing());

        // Radar mode chosen before the destroy must come back on a new screen, read from the saved
        // uiMode.
        drawer.performIdentifierAction(R.id.menu_radar, 0);
        screen.pause().stop().destroy();
        assertEquals(View.VISIBLE, open(null).radarView.getVisibility());
    }

    @Test
    public void theDrawerOpensTheOtherScreensAndTheSite() {
        MainActivity activity = open(null);
        // Drops whatever the screen started on creation, so the next read returns the intent of
        // the drawer item just run.
        shadowOf(activity).clearNextStartedActivities();
        Menu drawer = activity.navigationView.getMenu();
        int[] items = {R.id.menu_settings, R.id.menu_trips, R.id.menu_help, R.id.menu_profile};
        Class<?>[] screens = {SettingsActivity.class, TripsListActivity.class, HelpActivity.class, ProfileActivity.class};
        // items and screens are parallel arrays: each drawer item must start the activity at the
        // same index.
        for (int i = 0; i < items.length; i++) {
            drawer.performIdentifierAction(items[i], 0);
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        settings.userToken = "";   // not signed in: the site opens without a quick-login token
        drawer.performIdentifierAction(R.id.menu_site, 0);
        assertEquals(app.getString(R.string.url_radar_base), shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void theUpdateButtonDownloadsWithProgressThenReportsOrIsCancelled() throws Exception {
        // A local server serving files from stubs/server/data; start(0) picks a free port and
        // returns it, and the radar.server property points the app's downloads there.
        RadarServer server = new RadarServer(new File("stubs/server/data"), tmp.newFolder());
        String home = System.getProperty("radar.server");
        System.setProperty("radar.server", "http://127.0.0.1:" + server.start(0));
        try {
            MainActivity activity = open(null);
            // The update needs the bundled database loaded first.
            waitFor(db::isLoaded);
            activity.updateButton.performClick();
            // The progress dialog shows at once; its field goes back to null when the download
            // ends, and the success snackbar follows.
            assertTrue(activity.progressDialog.isShowing());
            waitFor(() -> activity.progressDialog == null);
            waitFor(() -> activity.findViewById(R.id.snackbar_text) != null);
            assertEquals(app.getString(R.string.database_updated_successfully),
                    ((TextView) activity.findViewById(R.id.snackbar_text)).getText().toString());

            settings.dataBaseCountry = "kz";   // a country the server has no database of
            activity.updateButton.performClick();
            waitFor(() -> activity.progressDialog == null);
            // A failed download also clears the progress dialog, then shows the error alert.
            AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(app.getString(R.string.database_download_error_title),
                    ((TextView) alert.findViewById(R.id.alertTitle)).getText().toString());

            settings.dataBaseCountry = "ru";
            activity.updateButton.performClick();
            // Held in a local because the activity's field is set to null once the download ends.
            ProgressDialog progress = activity.progressDialog;
            // Cancel must close the dialog and detach the listener at once, and later drop the
            // cached download. Afterwards no result dialog may appear: either nothing newer than
            // the progress dialog was shown, or it is already closed.
            progress.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            idle(0);
            assertFalse(progress.isShowing());
            assertNull(db.syncManager.listener);
            waitFor(() -> db.syncManager.cachedDatabase == null);
            // A real pause gives a download thread still running time to finish before the looper
            // runs what it posted.
            Thread.sleep(300);
            idle(0);
            assertTrue(ShadowDialog.getLatestDialog() == progress || !ShadowDialog.getLatestDialog().isShowing());
        } finally {
            server.stop();
            System.setProperty("radar.server", home);
        }
    }

    @Test
    public void likeAndDislikeVoteOnceOnTheNearestCamera() throws Exception {
        MainActivity activity = open(null);
        waitFor(db::isLoaded);
        // With the radar enabled, two fixes moving north make a camera ahead the nearest, and the
        // vote buttons show.
        radar.setEnabled(true);
        fix(55.7020);
        fix(55.7035);   // camera 1002 is 278 m ahead
        assertEquals(View.VISIBLE, activity.activeCamButtons.getVisibility());
        // The second like is ignored: the count stays at one, so each camera gets a single vote.
        activity.likeButton.performClick();
        activity.likeButton.performClick();
        assertEquals(app.getString(R.string.toast_vote_counted), ShadowToast.getTextOfLatestToast());
        SharedPreferences stats = app.getSharedPreferences("trips_stat", 0);
        assertEquals(1, stats.getInt("votesUpCount", 0));
        // The vote is queued for sync as a CamChange, and the last queue entry is the one just
        // added.
        CamChange sent = db.syncManager.queue.get(db.syncManager.queue.size() - 1);
        assertEquals(2, sent.type);
        assertEquals(1002, sent.camera.id);

        fix(55.7095);   // camera 1003 is 278 m ahead
        // Moving on makes 1003 the nearest camera, recorded in lastNearestCamId.
        assertEquals(1003, activity.lastNearestCamId);
        activity.dislikeButton.performClick();
        assertEquals(1, stats.getInt("votesDownCount", 0));
        // Besides counting the vote and queuing a change of another type, a dislike marks the
        // camera deleted and writes its id to deleted_cams.json.
        assertTrue(db.isCameraDeleted(1003));
        assertTrue(new String(Files.readAllBytes(new File(app.getFilesDir(), "deleted_cams.json").toPath())).contains("1003"));
        sent = db.syncManager.queue.get(db.syncManager.queue.size() - 1);
        assertEquals(3, sent.type);
        assertEquals(1003, sent.camera.id);
    }

    @Test
    public void theNextCameraCardShowsItsSpeedsAgainAfterACameraWithoutOne() {
        MainActivity activity = open(null);
        CameraNextInfoView next = activity.cameraNextInfoView;
        // With both speed values 0 the card hides its speed block; the next call, with 60 and 40,
        // must show it again, two-speed part included.
        next.updateCamera(2, 0, 0, true);   // no speed control
        assertEquals(View.GONE, next.speedContainer.getVisibility());
        next.updateCamera(2, 60, 40, true);
        assertEquals(View.VISIBLE, next.speedContainer.getVisibility());
        assertEquals(View.VISIBLE, next.multipleSpeedContainer.getVisibility());
    }

    @Test
    public void addCameraNeedsGpsAndNoKnownCameraHereAndEditTakesTheNearest() throws Exception {
        MainActivity activity = open(null);
        waitFor(db::isLoaded);
        shadowOf(activity).clearNextStartedActivities();
        // Before any fix, adding is refused for poor GPS and editing for having no camera near,
        // and no editor starts.
        activity.addCamButton.performClick();
        assertEquals(app.getString(R.string.toast_cant_add_cam_low_gps), ShadowToast.getTextOfLatestToast());
        activity.editCamButton.performClick();
        assertEquals(app.getString(R.string.toast_cant_edit_cam_no_cams), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        radar.setEnabled(true);
        fix(55.7020);
        fix(55.7035);
        // After two good fixes with no camera close by, the editor opens at the last fix with the
        // radar's current bearing.
        activity.addCamButton.performClick();
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(CamEditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(55.7035f, editor.getFloatExtra("latitude", 0), 1e-4);
        assertEquals(37.53f, editor.getFloatExtra("longitude", 0), 1e-4);
        assertEquals(radar.gps.bearing, editor.getIntExtra("dir", -1));

        fix(55.7055);   // camera 1002, looking the same way, 55 m ahead
        activity.addCamButton.performClick();
        // A known camera this close blocks adding, and editing opens the editor on that camera's
        // id.
        assertEquals(app.getString(R.string.toast_cant_add_cam_already_have_camera), ShadowToast.getTextOfLatestToast());
        activity.editCamButton.performClick();
        assertEquals(1002, shadowOf(activity).getNextStartedActivity().getIntExtra("cameraID", 0));
    }

    @Test
    public void aColdStartCountsDownAndLaunchesTheChosenNavigator() {
        // Location is granted so that opening the screen starts the service.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ComponentName maps = new ComponentName("com.google.android.apps.maps", "com.google.android.apps.maps.Main");
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        // A maps app with a launcher activity is registered so the chosen navigator can be
        // resolved and launched.
        packages.addActivityIfNotPresent(maps);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(maps, launcher);
        settings.autoBackgroundStart = true;
        settings.navigatorLaunch = "ANDROID_NAVIGATOR_GOOGLEMAPS";

        // The cold-start extra, autoBackgroundStart and a chosen navigator together make the
        // screen start the service and count down before launching the navigator.
        MainActivity activity = open(new Intent(app, MainActivity.class).putExtra("ColdStartFromSplashActivity", true));
        assertTrue(MainApplication.serviceStarted);
        AlertDialog countdown = activity.navigatorDialog;
        assertTrue(countdown.isShowing());
        assertTrue(((TextView) countdown.findViewById(R.id.alertTitle)).getText().toString().contains("Google Maps"));
        // At 1200 ms the cancel button reads "(2)". After 2000 ms more the count has run out, so
        // the dialog closes and the navigator starts in a new task.
        idle(1200);
        assertTrue(countdown.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString().endsWith("(2)"));
        idle(2000);
        assertFalse(countdown.isShowing());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(maps, started.getComponent());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void afterAnUpdateTheRatePromptWaitsOrOpensTheStore() {
        // 60 cameras detected on trips, compared with the rate prompt's threshold.
        app.getSharedPreferences("trips_stat", 0).edit().putInt("camsDetected", 60).commit();
        SharedPreferences rating = app.getSharedPreferences("rate_dialog_stats", 0);
        MainActivity activity = open(null);
        // The rate prompt follows a finished database update, signalled by the posted event, and
        // it reuses the gpsDialog field.
        activity.showDatabaseUpdateDialog();
        EventBus.getDefault().post(new CameraEvent(33, 0, (byte) 2));   // the download's end
        idle(0);
        AlertDialog prompt = activity.gpsDialog;
        assertTrue(prompt.isShowing());
        // Saying no stores 160 as the threshold, so with 60 detected the next update shows no
        // prompt.
        click(prompt, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(160, rating.getInt("camsDetected", 0));

        activity.showDatabaseUpdateDialog();
        EventBus.getDefault().post(new CameraEvent(33, 0, (byte) 2));
        idle(0);
        assertFalse(activity.gpsDialog.isShowing());

        // A threshold of 50, below the 60 detected, brings the prompt back; accepting marks the
        // app rated and opens this package's store page.
        rating.edit().putInt("camsDetected", 50).commit();
        activity.showDatabaseUpdateDialog();
        EventBus.getDefault().post(new CameraEvent(33, 0, (byte) 2));
        idle(0);
        click(activity.gpsDialog, DialogInterface.BUTTON_POSITIVE);
        assertTrue(rating.getBoolean("isAppRatedByUser", false));
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void theOnboardComputerShowsTheTripAndResetsEachRow() throws Exception {
        OnboardComputer trip = OnboardComputer.INSTANCE;
        // Trip values are in metres and metres per second. The average 100/10 = 10 m/s shows as
        // 36.0 km/h and 12 345 m as 12.3 km. Custom slot 3 shows the max speed, 20 m/s = 72.0
        // km/h.
        trip.pathLength = 12_345;
        trip.averageSpeedSum = 100;
        trip.averageSpeedCount = 10;
        trip.maxSpeed = 20;
        settings.onboardComputerCustomSlot = 3;
        MainActivity activity = open(null);
        waitFor(db::isLoaded);
        // refreshUi pushes the trip values into the onboard computer view.
        activity.refreshUi();
        View computer = activity.onboardComputerView;
        View average = computer.findViewById(R.id.cam_average_speed), path = computer.findViewById(R.id.trip_length);
        View slot = computer.findViewById(R.id.current_time), database = computer.findViewById(R.id.database);
        assertEquals("36.0 km/h", text(average));
        assertEquals("12.3 km", text(path));
        assertEquals("72.0 km/h", text(slot));
        assertEquals(String.valueOf(db.cams.size()), text(database));

        // Each row resets its own value on a tap: the average clears its count, the path its
        // length and the slot the max speed; the path reset is also saved to onboard_computer.
        average.performClick();
        path.performClick();
        slot.performClick();
        assertEquals(0, trip.averageSpeedCount);
        assertEquals(0, trip.pathLength);
        assertEquals(0f, trip.maxSpeed, 0);
        assertEquals("0.0 km/h", text(average));
        assertEquals("0.0 km", text(path));
        assertEquals("0.0 km/h", text(slot));
        assertEquals(0, trip.context.getSharedPreferences("onboard_computer", 0).getInt("pathLength", -1));

        shadowOf(activity).clearNextStartedActivities();
        // The database row opens settings scrolled to the database section.
        database.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("database", opened.getStringExtra("scrollTo"));
    }
}
