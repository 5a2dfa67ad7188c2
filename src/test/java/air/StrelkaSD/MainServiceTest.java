/*
 * Checks the radar start path from the main screen: the location permission request, the dialogs
 * after a refusal, and MainService itself. The service is checked through its foreground
 * notification, GPS fixes fed through the shadow LocationManager, and the floating overlay shown
 * while the app is in the background. Robolectric records a started service without running it, so
 * startRadar() grants location, opens the screen, takes the service intent it sent and builds the
 * service from it by hand. The tests reuse idle and waitFor from MainScreenTest, and reset()
 * clears the shared radar and application flags they check.
 */
package air.StrelkaSD;

import static air.StrelkaSD.MainScreenTest.idle;
import static air.StrelkaSD.MainScreenTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import air.StrelkaHUDPREMIUM.R;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import app.core.AppSettings;
import app.hud.CameraOverlay;
import hud.RadarHud;
import hud.camdb.CameraDatabase;
import model.Camera;
import utils.DistanceFormatter;

/** Starting the radar from the main screen, the radar service with its GPS, notification and overlay. */
@RunWith(RobolectricTestRunner.class)
public class MainServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AppSettings settings = AppSettings.getInstance();
    private final RadarHud radar = RadarHud.INSTANCE;
    private ActivityController<MainActivity> screen;
    /**
     * Built by startRadar(); its notification and overlay are inspected directly.
     */
    private MainService service;

    @Before
    public void reset() {
        radar.setEnabled(false);
        // The MainApplication flags are static and outlive a test, so they are cleared here.
        MainApplication.serviceStarted = false;
        MainApplication.appInForeground = false;
        settings.menuAutoOpen = false;
    }

    private void fix(double latitude, double longitude) {
        // Goes through the shadow LocationManager, so the fix reaches the listener the service
        // registered instead of the radar directly; the one-second idle lets the resulting UI and
        // notification work run.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setSpeed(15);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        idle(1000);
    }

    /** Main screen with location allowed, and the service it asked for, started as Android would. */
    private void startRadar() {
        // Both permissions are granted up front, so the screen skips the request and asks for the
        // service.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MainService.class.getName(), started.getComponent().getClassName());
        // Creates the service and delivers the start command as the system would, because
        // Robolectric only records startService.
        service = Robolectric.buildService(MainService.class, started).create().startCommand(0, 1).get();
    }

    private static String title(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString();
    }

    @Test
    public void withoutLocationPermissionTheScreenAsksAndExplainsARefusal() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Without permission the screen requests it with code 100 and starts no service.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(100, request.requestCode);
        assertNull(shadowOf(app).getNextStartedService());
        assertFalse(radar.enabled);
        shadowOf(activity).clearNextStartedActivities();   // the system's permission screen

        int denied = PackageManager.PERMISSION_DENIED;
        // With both refused, a dialog explains, and its positive button opens this app's details
        // page in system settings.
        activity.onRequestPermissionsResult(100, request.requestedPermissions, new int[] {denied, denied});
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.dialog_gps_not_granted_title), title(dialog));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        Intent settingsScreen = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settingsScreen.getAction());
        assertEquals("package:" + app.getPackageName(), settingsScreen.getDataString());

        // With only coarse granted, a different dialog asks for precise location, again leading to
        // the details page.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        activity.onRequestPermissionsResult(100, request.requestedPermissions, new int[] {denied, PackageManager.PERMISSION_GRANTED});
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.dialog_gps_precise_title), title(dialog));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void withLocationTheServiceRunsTheRadarFromGps() throws Exception {
        startRadar();
        MainActivity activity = screen.get();
        // Before any fix, the foreground notification carries the GPS title and a stop action, and
        // the screen shows the GPS status line.
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals(app.getString(R.string.service_notification_title_GPS), shadowOf(notification).getContentTitle());
        assertEquals(app.getString(R.string.btn_stop), notification.actions[0].title.toString());
        assertTrue(radar.enabled);
        assertEquals(View.VISIBLE, activity.gpsStatusLine.getVisibility());

        // The first fix turns GPS on, hides the status line and shows the speed.
        fix(55.75, 37.61);
        assertEquals("GPS_ON", radar.gpsStatus);
        assertEquals(55.75f, radar.gps.latitude, 1e-4);
        assertEquals(View.GONE, activity.gpsStatusLine.getVisibility());
        assertEquals("57", ((TextView) activity.speedometerView.findViewById(R.id.speed)).getText().toString());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification 1 changes to the normal title after a fix, possibly later, hence the
        // polling.
        waitFor(() -> app.getString(R.string.service_notification_title)
                .equals(shadowOf(shadowOf(notifications).getNotification(1)).getContentTitle()));

        screen.pause().stop();   // background mode is off: leaving the app stops the radar
        assertEquals(MainService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void inTheBackgroundTheOverlayShowsMovesOpensTheAppAndTheRadarStops() throws Exception {
        // Overlay permission and the popup setting let the service draw its window; the 600 000 ms
        // auto turn-off is stepped through later with idle.
        ShadowSettings.setCanDrawOverlays(true);
        settings.showPopup = true;
        settings.autoTurnOffTimeout = 600_000;
        startRadar();
        // Background mode from the drawer keeps the service running when the screen stops.
        screen.get().onNavigationItemSelected(screen.get().navigationView.getMenu().findItem(R.id.menu_background));
        assertTrue(MainApplication.serviceStarted);
        waitFor(CameraDatabase.INSTANCE::isLoaded);

        screen.pause().stop();
        // Once the screen stops, the app is in the background and the service has added its
        // window; a non-null windowManager marks it as shown.
        CameraOverlay overlay = service.radarOverlay;
        assertNotNull(overlay.windowManager);
        fix(55.70, 37.53);   // a camera 666 m ahead
        assertEquals(View.VISIBLE, overlay.cameraInfoView.getVisibility());
        Camera nearest = radar.getActiveCameraList().get(0);
        assertEquals(DistanceFormatter.distance(nearest.latitude, nearest.longitude, 55.70, 37.53) + " m",
                overlay.distanceText.getText().toString());

        View window = overlay.overlayView;
        // A drag: down, a move 60 px right and 30 px down, then up after 250 ms; the new position
        // is saved to background_window_position and the window stays shown.
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 160, 130, 0));
        Thread.sleep(250);   // longer than a tap
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 160, 130, 0));
        SharedPreferences position = app.getSharedPreferences("background_window_position", 0);
        assertEquals(60, position.getInt("x", 0));
        assertEquals(55, position.getInt("y", 0));
        assertNotNull(overlay.windowManager);

        idle(600_000);   // auto turn-off
        assertEquals(MainService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        // A tap without movement removes the window, clearing windowManager, and opens the main
        // screen.
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 160, 130, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 160, 130, 0));
        assertNull(overlay.windowManager);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        // Showing the window again restores the saved x of 60.
        overlay.show(true);
        assertEquals(60, ((WindowManager.LayoutParams) overlay.overlayView.getLayoutParams()).x);

        // Sending the notification's stop action stops the service and clears serviceStarted.
        shadowOf(service).getLastForegroundNotification().actions[0].actionIntent.send();
        idle(0);
        assertFalse(MainApplication.serviceStarted);
        assertEquals(MainService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
