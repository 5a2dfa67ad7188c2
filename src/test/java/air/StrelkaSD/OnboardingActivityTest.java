/*
 * Drives the first-run wizard in OnboardingActivity through Robolectric, one slide at a time, by
 * clicking its next button and answering the dialogs, permission requests and settings screens it
 * opens. next and press click and then idle the main looper, so the wizard's posted work has run
 * before each assertion. toLocationSlide is the shared path to slide 3, where both tests start.
 * Permission answers are fed straight into onRequestPermissionsResult, and settings round trips
 * are closed with receiveResult, so no real system screen takes part.
 */
package air.StrelkaSD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import app.core.AppSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import java.util.concurrent.TimeUnit;

/** Issue 6: the first-run wizard. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingActivityTest {
    /**
     * Both location permissions, in the order the tests pass them, so each result array lines up
     * with them: index 0 is fine, index 1 is coarse.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    private static final int GRANTED = PackageManager.PERMISSION_GRANTED, DENIED = PackageManager.PERMISSION_DENIED;
    private OnboardingActivity wizard;

    @Before
    public void setUp() {
        AppSettings.instance.loaded = false; // each test has a fresh app: read its (empty) storage
        // Overlay permission starts refused, so the overlay slide has to open the system settings
        // page and find the permission granted on return.
        ShadowSettings.setCanDrawOverlays(false);
        // setup() takes the activity through create, start and resume, so the first slide is
        // showing.
        wizard = Robolectric.buildActivity(OnboardingActivity.class).setup().get();
    }

    private void next() {
        wizard.nextButton.performClick();
        // Idling runs whatever the click posted to the main thread, such as a slide change or a
        // new dialog, before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void swipe() {
        // A leftward drag of 600 pixels in 120 ms. It goes down 10 px from the right edge at
        // mid-height, makes ten moves of 60 px each 10 ms apart, then lifts at the last point;
        // every event shares t as its down time.
        long t = SystemClock.uptimeMillis();
        float y = wizard.slidePager.getHeight() / 2f, from = wizard.slidePager.getWidth() - 10f;
        wizard.slidePager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int i = 1; i <= 10; i++)
            wizard.slidePager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, from - i * 60, y, 0));
        wizard.slidePager.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, from - 600, y, 0));
    }

    /** Takes the wizard from its first slide to the location slide, choosing the country by. */
    private void toLocationSlide() {
        next();
        next();
        // Two clicks pass slides 0 and 1; the third click, on slide 2, opens the country list
        // instead of advancing.
        assertEquals(2, wizard.currentSlide);
        next();
        AlertDialog countries = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = countries.getListView();
        // Clicks the item at position 3 of the list; the positive button then stores its code,
        // "by", under dataBaseCountry and moves to slide 3.
        list.performItemClick(list.getAdapter().getView(3, null, list), 3, 3);
        press(countries, DialogInterface.BUTTON_POSITIVE);
        assertEquals("by", RuntimeEnvironment.getApplication().getSharedPreferences("app_settings", 0)
                .getString("dataBaseCountry", null));
        assertEquals(3, wizard.currentSlide);
        assertEquals(3, wizard.slidePager.getCurrentItem());
    }

    @Test
    public void wizardSavesTheCountryAsksForPermissionsAndFinishesIntoMainActivity() {
        toLocationSlide();
        swipe();
        // Neither the swipe nor back may move the pager off slide 3 or finish the wizard.
        wizard.onBackPressed();
        assertEquals(3, wizard.slidePager.getCurrentItem());
        assertFalse(wizard.isFinishing());

        next();
        // On slide 3, next only requests the location permissions, under request code 100, and
        // stays put until the answer arrives.
        assertEquals(100, shadowOf(wizard).getLastRequestedPermission().requestCode);
        assertEquals(3, wizard.currentSlide);
        // The grant is also recorded on the shadow application, so a later permission check inside
        // the wizard agrees with the result delivered next.
        shadowOf(wizard.getApplication()).grantPermissions(LOCATION);
        wizard.onRequestPermissionsResult(100, LOCATION, new int[]{GRANTED, GRANTED});
        assertEquals(4, wizard.currentSlide);

        next();
        // Slide 4 sends the user to the overlay settings, for a result under code 102.
        ShadowActivity.IntentForResult overlay = shadowOf(wizard).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.intent.getAction());
        assertEquals(102, overlay.requestCode);
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(wizard).receiveResult(overlay.intent, 0, null);
        // Advances the main looper clock by 500 ms so that work the wizard posts with a delay
        // after the result also runs.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(6, wizard.currentSlide); // the storage slide is skipped
        assertEquals(wizard.getString(air.StrelkaHUDPREMIUM.R.string.btn_done), wizard.nextButton.getText().toString());

        next();
        // Done stores onBoardingCompleted in the app_settings preferences, starts MainActivity and
        // finishes the wizard.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("app_settings", 0)
                .getBoolean("onBoardingCompleted", false));
        assertEquals(MainActivity.class.getName(), shadowOf(wizard).getNextStartedActivity().getComponent().getClassName());
        assertTrue(wizard.isFinishing());
    }

    @Test
    public void locationAnswersWithoutPreciseLocationLeadToTheAppSettings() {
        toLocationSlide();
        next();
        // approximate location only: the dialog offers the settings page, whose return moves on
        wizard.onRequestPermissionsResult(100, LOCATION, new int[]{DENIED, GRANTED});
        press((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult settings = shadowOf(wizard).getNextStartedActivityForResult();
        // The dialog's positive button opens this app's details page in the system settings, under
        // request code 101.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals(101, settings.requestCode);
        shadowOf(wizard).receiveResult(settings.intent, 0, null);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(3, wizard.currentSlide); // still not granted
        // refused for good: straight to the settings page
        wizard.onRequestPermissionsResult(100, LOCATION, new int[]{DENIED, DENIED});
        // With both permissions refused, no dialog is shown; the settings page is started again
        // under code 101.
        assertEquals(101, shadowOf(wizard).getNextStartedActivityForResult().requestCode);
        // This time the permissions are granted before the return, so the wizard moves on to the
        // overlay slide.
        shadowOf(wizard.getApplication()).grantPermissions(LOCATION);
        shadowOf(wizard).receiveResult(settings.intent, 0, null);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(4, wizard.currentSlide);
    }
}
