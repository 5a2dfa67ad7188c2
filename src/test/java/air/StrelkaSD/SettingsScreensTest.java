/*
 * Drives the settings screen and its alert and interface sub-screens under Robolectric, and checks
 * that each switch row, picker dialog and value dialog writes the expected key into the
 * "app_settings" shared preferences, and that the screens show the stored values again. Each test
 * starts from stored defaults because setUp resets the AppSettings singleton and saves it. The
 * helpers start a screen, tap a view, open a row's dialog, answer it and then run the main looper,
 * so posted work has finished before anything is asserted. Assertions read the preferences
 * directly, so they check what was persisted rather than the in-memory fields.
 */
package air.StrelkaSD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import air.StrelkaHUDPREMIUM.R;
import app.core.AppSettings;
import app.core.DeviceStore;
import hud.camdb.CameraDatabase;
import model.SavedDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** Issue 5: the settings, alert settings and interface settings screens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The AppSettings singleton as loaded in setUp; tests change its fields and call
     * savePreferences to set the state a screen will read.
     */
    private AppSettings settings;
    /**
     * The same store that AppSettings persists to, read directly so assertions see stored values.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        AppSettings.instance.loaded = false; // each test has a fresh app: read its (empty) storage
        settings = AppSettings.getInstance();
        // Saving once writes the loaded defaults, so those keys already exist before the switch
        // test takes its snapshot; a key written for the first time by a tap would otherwise count
        // as changed.
        settings.savePreferences();
        // Mode 0 is MODE_PRIVATE.
        prefs = app.getSharedPreferences("app_settings", 0);
    }

    /** The alert and interface screens open from their rows of the settings screen. */
    private static <T extends Activity> T start(Class<T> screen) {
        // Stays null for SettingsActivity, which is built directly; for the sub-screens it becomes
        // the intent the settings row really started, so the navigation is covered too.
        Intent intent = null;
        if (screen != SettingsActivity.class) {
            SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
            // Only SettingsAlertsActivity picks the alerts row; any other class falls through to
            // the interface row.
            settings.findViewById(screen == SettingsAlertsActivity.class ? R.id.settings_item_settings_alerts
                    : R.id.settings_item_interface_more).performClick();
            // Pops the intent the shadow recorded for the click; if the row started nothing, the
            // next line throws on the null intent.
            intent = shadowOf(settings).getNextStartedActivity();
            assertEquals(screen.getName(), intent.getComponent().getClassName());
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** A finger tap: the switch listeners save only while the view is pressed. */
    private static void tap(View v) {
        v.setPressed(true);
        v.performClick();
        v.setPressed(false);
        // Runs whatever the click posted to the main looper before the caller asserts.
        idle();
    }

    private static void idle() {
        // Runs only tasks already due on the paused main looper; delayed work needs idleMainLooper
        // with a duration, as in the permission and alert tests.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlertDialog openDialog(Activity screen, int row) {
        screen.findViewById(row).performClick();
        idle();
        // The most recently shown dialog; the cast assumes every row used here opens an androidx
        // AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Sets the dialog's bar, or checks its list row, then presses OK. */
    private static void answer(AlertDialog dialog, int value) {
        // A dialog containing dialog_seek_bar takes value as the bar progress; any other dialog
        // takes it as a list position.
        SeekBar bar = dialog.findViewById(R.id.dialog_seek_bar);
        if (bar != null) {
            bar.setProgress(value);
        } else {
            ListView list = dialog.getListView();
            // performItemClick needs a row view, so one is built from the adapter; value serves as
            // both position and id.
            list.performItemClick(list.getAdapter().getView(value, null, list), value, value);
        }
        press(dialog);
        // Pressing OK must also close the dialog.
        assertFalse(dialog.isShowing());
    }

    private static void press(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private void assertStored(String key, Object expected) {
        Object stored = prefs.getAll().get(key);
        // Floats are compared within 1e-4 because the stored value is converted from bar progress,
        // for example 10 becomes 0.90f. Other types use equals, so an expected Integer never
        // matches a stored Long or String.
        if (expected instanceof Float) assertEquals(key, (Float) expected, (Float) stored, 1e-4f);
        else assertEquals(key, expected, stored);
    }

    private static String description(Activity screen, int row) {
        // Finds the row first and then its shared item_description child, because every row reuses
        // that id.
        return ((TextView) screen.findViewById(row).findViewById(R.id.item_description)).getText().toString();
    }

    /**
     * Each entry holds the screen class, the row id and the single preference key that the row's
     * switch must write. Rows are grouped by screen, so the loops start each screen once per pass.
     */
    private static final Object[][] SWITCH_ROWS = {
            {SettingsActivity.class, R.id.settings_item_distance, "speakDistance"},
            {SettingsActivity.class, R.id.settings_item_voice, "speakOut"},
            {SettingsActivity.class, R.id.settings_item_database_auto_update, "databaseAutoUpdate"},
            {SettingsActivity.class, R.id.settings_item_ambushes_auto_update, "ambushesAutoUpdate"},
            {SettingsActivity.class, R.id.settings_item_database_ambush_heat, "ambushesHeatAlert"},
            {SettingsActivity.class, R.id.settings_item_use_beta_server, "useBetaServer"},
            {SettingsActivity.class, R.id.settings_item_show_popup_button, "showPopupButton"},
            {SettingsActivity.class, R.id.settings_item_auto_background_start, "autoBackgroundStart"},
            {SettingsActivity.class, R.id.settings_item_request_audio_focus, "requestAudioFocus"},
            {SettingsAlertsActivity.class, R.id.settings_item_alert_always, "alertAlways"},
            {SettingsAlertsActivity.class, R.id.settings_item_alert_always_type_11, "alertAlways_Type_11"},
            {SettingsAlertsActivity.class, R.id.settings_item_alert_always_type_12, "alertAlways_Type_12"},
            {SettingsAlertsActivity.class, R.id.settings_item_alert_always_type_13, "alertAlways_Type_13"},
            {SettingsAlertsActivity.class, R.id.settings_item_alert_always_type_3, "alertAlways_Type_3"},
            {SettingsAlertsActivity.class, R.id.settings_item_alert_always_type_103, "alertAlways_Type_103"},
            {SettingsAlertsActivity.class, R.id.settings_item_alert_always_type_107, "alertAlways_Type_107"},
            {SettingsAlertsActivity.class, R.id.settings_item_alert_fake_cams, "alertFakeCams"},
            {SettingsAlertsActivity.class, R.id.settings_item_alert_truck_cams, "alertTruckCams"},
            {SettingsAlertsActivity.class, R.id.settings_item_alert_nearest_truck_cam, "alertNearestTruckCam"},
            {SettingsAlertsActivity.class, R.id.settings_item_alert_no_cams, "alertNoCams"},
            {SettingsAlertsActivity.class, R.id.settings_item_alert_gps_status, "alertGpsStatus"},
            {SettingsInterfaceActivity.class, R.id.settings_item_draw_rays, "drawRays"},
            {SettingsInterfaceActivity.class, R.id.settings_item_onboard_menu_auto_open, "menuAutoOpen"},
            {SettingsInterfaceActivity.class, R.id.settings_item_hud_mode_max_brightness, "hudModeMaxBrightness"},
    };

    @SuppressWarnings("unchecked")
    @Test
    public void everySwitchRowSavesItsOwnSettingAndShowsItAgainAfterRestart() {
        settings.developerMode = true; // shows the beta-server row
        // Saved before any screen is built, so the settings screen reads developerMode when it is
        // created.
        settings.savePreferences();
        Activity screen = null;
        for (Object[] row : SWITCH_ROWS) {
            // A new screen is built only when the class changes from the previous row.
            if (screen == null || screen.getClass() != row[0]) screen = start((Class<Activity>) row[0]);
            View item = screen.findViewById((Integer) row[1]);
            assertEquals(row[2] + " shown", View.VISIBLE, item.getVisibility());
            Switch toggle = item.findViewById(R.id.btn_switch);
            // The target state is the opposite of whatever the switch shows, so the test does not
            // depend on defaults.
            boolean wanted = !toggle.isChecked();
            // A copy taken before the tap; after the tap, every key whose value differs, or which
            // did not exist before, lands in changed.
            Map<String, ?> before = new HashMap<>(prefs.getAll());
            tap(toggle);
            Set<String> changed = new HashSet<>();
            for (Map.Entry<String, ?> e : prefs.getAll().entrySet())
                if (!e.getValue().equals(before.get(e.getKey()))) changed.add(e.getKey());
            // Equality with a one-element set means the tap wrote its own key and no other.
            assertEquals(new HashSet<>(Arrays.asList(row[2])), changed);
            // The default !wanted makes a missing key fail instead of passing.
            assertEquals(row[2] + "", wanted, prefs.getBoolean((String) row[2], !wanted));
        }
        AppSettings.instance.loaded = false; // a new process reads the settings back from storage
        // Cleared so that each screen is rebuilt and reads the stored values.
        screen = null;
        for (Object[] row : SWITCH_ROWS) {
            if (screen == null || screen.getClass() != row[0]) screen = start((Class<Activity>) row[0]);
            Switch toggle = screen.findViewById((Integer) row[1]).findViewById(R.id.btn_switch);
            // A key that was never written reads as false here.
            assertEquals(row[2] + " after restart", prefs.getBoolean((String) row[2], false), toggle.isChecked());
        }
    }

    @Test
    public void popupAndAutoStartSwitchesAskForTheirPermissionAndTakeTheReturn() {
        settings.showPopup = false;
        // The popup starts off in storage, and the next line denies the overlay permission.
        settings.savePreferences();
        ShadowSettings.setCanDrawOverlays(false);
        SettingsActivity screen = start(SettingsActivity.class);
        Switch popup = screen.findViewById(R.id.settings_item_show_popup).findViewById(R.id.btn_switch);
        tap(popup);
        // Without the permission the tap leaves the switch off and shows the onboarding
        // explanation dialog.
        assertFalse(popup.isChecked());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.onboarding_slide_5_description),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // OK in that dialog launches the overlay-permission settings for a result with request
        // code 102.
        press(dialog);
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals("android.settings.action.MANAGE_OVERLAY_PERMISSION", asked.intent.getAction());
        assertEquals(102, asked.requestCode);
        shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_CANCELED, null); // came back without it
        // Advances the clock by 500 ms, so delayed work triggered by the result runs too.
        ShadowLooper.idleMainLooper(500, MILLISECONDS);
        assertFalse(popup.isChecked());
        ShadowSettings.setCanDrawOverlays(true);
        // The same request now returns with the permission granted, which must turn the switch on
        // and save showPopup.
        shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper(500, MILLISECONDS);
        assertTrue(popup.isChecked());
        assertTrue(prefs.getBoolean("showPopup", false));

        // Each row holds the switch row, the request code expected for the app-details settings
        // screen, and the stored key.
        Object[][] rows = {{R.id.settings_item_auto_start, 100, "autoStart"},
                {R.id.settings_item_auto_start_bluetooth, 101, "autoStartBluetooth"}};
        for (Object[] row : rows) {
            // Location is denied again before each tap, so each switch goes through the dialog
            // path.
            shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            Switch toggle = screen.findViewById((Integer) row[0]).findViewById(R.id.btn_switch);
            tap(toggle);
            assertFalse(toggle.isChecked());
            dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            press(dialog);
            asked = shadowOf(screen).getNextStartedActivityForResult();
            assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, asked.intent.getAction());
            // The boxed Integer in the row compares with the boxed request code through
            // assertEquals(Object, Object).
            assertEquals(row[1], asked.requestCode);
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, null);
            ShadowLooper.idleMainLooper(500, MILLISECONDS);
            assertTrue(toggle.isChecked());
            assertTrue(prefs.getBoolean((String) row[2], false));
        }
        // The Bluetooth devices row is visible once the Bluetooth auto-start switch is on.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.settings_item_bluetooth_devices).getVisibility());
    }

    @Test
    public void pickerDialogsSaveTheirChoice() throws Exception {
        // Starting from "by" makes picking position 0 ("ru") a real change; the stored threshold
        // then becomes 18, the value AppSettingsTest expects for "ru".
        settings.setCountry("by");
        SettingsActivity screen = start(SettingsActivity.class);
        // The list position is not the stored value. Vehicle mode position 2 stores 3, colour
        // position 4 stores 5, and auto turn-off position 2 stores 900000 ms.
        Object[][] picks = { // row, list position, stored key, stored value
                {R.id.settings_item_vehicle_mode, 2, "vehicleMode", 3},
                {R.id.settings_item_country, 0, "dataBaseCountry", "ru"},
                {R.id.settings_item_navigator_launch, 3, "navigatorLaunch", "ANDROID_NAVIGATOR_GOOGLEMAPS"},
                {R.id.settings_item_color, 4, "hudColor", 5},
                {R.id.settings_item_auto_turn_off, 2, "autoTurnOffTimeout", 900000}};
        for (Object[] pick : picks) {
            answer(openDialog(screen, (Integer) pick[0]), (Integer) pick[1]);
            assertStored((String) pick[2], pick[3]);
        }
        // 900000 ms / 60000 = 15 minutes, shown in the row description.
        assertTrue(description(screen, R.id.settings_item_auto_turn_off).endsWith(" 15 " + screen.getString(R.string.min)));
        assertStored("alertSpeedingThreshold", 18); // the country's own threshold
        CameraDatabase database = CameraDatabase.INSTANCE;
        // The database loads off the test thread after the country change; this polls up to 250 ×
        // 20 ms = 5 s.
        for (int i = 0; i < 250 && !database.isLoaded(); i++) Thread.sleep(20);
        assertTrue(database.isLoaded());
        assertEquals(33, database.cams.size()); // the bundled database of "ru"

        SettingsAlertsActivity alerts = start(SettingsAlertsActivity.class);
        // Alert distance list position 4 stores 600; the threshold bar progress 25 is stored as it
        // is.
        answer(openDialog(alerts, R.id.settings_item_alert_distance), 4);
        answer(openDialog(alerts, R.id.settings_item_speeding_threshold), 25);
        assertStored("alertDistance", 600);
        assertStored("alertSpeedingThreshold", 25);
        // Slot list position 2 stores 3.
        answer(openDialog(start(SettingsInterfaceActivity.class), R.id.settings_item_onboard_computer_slot), 2);
        assertStored("onboardComputerCustomSlot", 3);

        // With no devices, the row shows an info dialog with a message, which is dismissed rather
        // than answered.
        settings.deviceStore.devices.clear();
        AlertDialog info = openDialog(screen, R.id.settings_item_bluetooth_devices);
        assertEquals(screen.getString(R.string.dialog_auto_start_bluetooth_no_devices_description),
                ((TextView) info.findViewById(android.R.id.message)).getText().toString());
        info.dismiss();
        // Both devices start disabled; choosing position 1 must enable only the second one.
        settings.deviceStore.devices.add(new SavedDevice("Car kit", "00:11:22:33:44:55", false));
        settings.deviceStore.devices.add(new SavedDevice("Headset", "66:77:88:99:AA:BB", false));
        answer(openDialog(screen, R.id.settings_item_bluetooth_devices), 1);
        DeviceStore saved = new DeviceStore(); // reads devices.json
        assertFalse(saved.devices.get(0).enabled);
        assertTrue(saved.devices.get(1).enabled);
    }

    @Test
    public void valueDialogsSaveTheirValue() {
        SettingsActivity screen = start(SettingsActivity.class);
        // Sensitivity position 2 also sets onlyHighRank, which is checked after the loop.
        // Calibration progress 10 stores 0.90f and volume progress 40 stores 0.40f.
        Object[][] values = { // row, bar progress or list position, stored key, stored value
                {R.id.settings_item_sensitivity, 2, "onlyNonNewbie", true},
                {R.id.settings_item_speed_calibration, 10, "speedCalibration", 0.90f},
                {R.id.settings_item_sound_level, 40, "relativeVolume", 0.40f},
                {R.id.settings_item_sound_channel, 2, "soundChannel", 2}};
        for (Object[] value : values) {
            answer(openDialog(screen, (Integer) value[0]), (Integer) value[1]);
            assertStored((String) value[2], value[3]);
        }
        assertStored("onlyHighRank", true);
        // After OK, the screen has released its references to these dialogs.
        assertNull(screen.speedCalibrationDialog);
        assertNull(screen.soundLevelDialog);
        assertNull(screen.soundChannelDialog);
    }

    @Test
    public void sensitivityLevelsSetTheRankFiltersAndShowTheirName() {
        SettingsActivity screen = start(SettingsActivity.class);
        int[] names = {R.string.sensitivity_level_min, R.string.sensitivity_level_normal, R.string.sensitivity_level_max};
        // Level 0 sets neither filter, level 1 sets onlyHighRank only, and level 2 sets both; the
        // row description ends with the level's name.
        for (int level = 0; level < 3; level++) {
            answer(openDialog(screen, R.id.settings_item_sensitivity), level);
            assertStored("onlyHighRank", level > 0);
            assertStored("onlyNonNewbie", level > 1);
            assertTrue(description(screen, R.id.settings_item_sensitivity).endsWith(screen.getString(names[level])));
        }
    }

    @Test
    public void testAlertButtonsPlayTheirAlertsThroughVoiceAlerts() {
        // Every source reports a 100 ms duration and no preparation delay, so a queue of up to
        // three sounds finishes within the one-second idle.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        SettingsAlertsActivity screen = start(SettingsAlertsActivity.class);
        // The expected queue is what remains after the first sound, for the camera type, has
        // started.
        Object[][] alerts = { // row, sounds queued behind the camera type's
                {R.id.settings_item_test_alert_1, Arrays.asList("speed_60.mp3", "distance_500.mp3")},
                {R.id.settings_item_test_alert_2, Arrays.asList("speed_60.mp3", "distance_500.mp3")},
                {R.id.settings_item_test_alert_3, Arrays.asList("cam_back_dir.mp3", "speed_40.mp3", "distance_500.mp3")}};
        for (Object[] alert : alerts) {
            screen.findViewById((Integer) alert[0]).performClick();
            assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(screen.voiceAlerts.player).getState());
            // Test alerts play on the notification stream.
            assertEquals(AudioManager.STREAM_NOTIFICATION, shadowOf(screen.voiceAlerts.player).getTheAudioStreamType());
            assertEquals(alert[1], screen.voiceAlerts.soundQueue);
            ShadowLooper.idleMainLooper(1, SECONDS);
            // The player is released once the queue is empty.
            assertNull(screen.voiceAlerts.player); // all played
        }
    }

    @Test
    public void scrollToDatabaseScrollsToTheCountryRow() {
        Intent intent = new Intent(app, SettingsActivity.class).putExtra("scrollTo", "database");
        SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        // The scroll runs from posted work, so the clock is advanced a second before measuring.
        ShadowLooper.idleMainLooper(1, SECONDS);
        View row = screen.findViewById(R.id.settings_item_country);
        // The row must sit below two row heights, so the expected scroll (for example a top of 900
        // with a height of 100 gives 700) is positive and not clamped at 0.
        assertTrue(row.getTop() > 2 * row.getHeight());
        assertEquals(row.getTop() - 2 * row.getHeight(), screen.settingsScroll.getScrollY());
    }
}
