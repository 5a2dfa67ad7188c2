/*
 * Shows and edits the alert settings screen. onCreate only finds the rows and attaches a listener
 * to each row, passing the activity itself so the listeners can reach its public fields. The
 * switches get their values when onStart and onResume call refreshViews, which reads everything
 * from the shared AppSettings instance. The speeding threshold dialog returns its result through
 * the Callback methods, and setSpeedingThreshold saves the value and redraws the rows. onStop
 * dismisses any dialog still held in the dialog field and disposes the voice alerts.
 */
package air.StrelkaSD;

import app.listeners.SettingsAlertsSpeedingClickListener;
import app.listeners.SettingsAlertsDistanceClickListener;
import app.listeners.AlertAlwaysToggleListener;
import app.listeners.AlertAlwaysType11ToggleListener;
import app.listeners.AlertAlwaysType12ToggleListener;
import app.listeners.AlertAlwaysType13ToggleListener;
import app.listeners.AlertAlwaysType3ToggleListener;
import app.listeners.AlertAlwaysType103ToggleListener;
import app.listeners.AlertAlwaysType107ToggleListener;
import app.listeners.AlertFakeCamsToggleListener;
import app.listeners.AlertTruckCamsToggleListener;
import app.listeners.AlertNearestTruckCamToggleListener;
import app.listeners.AlertNoCamsToggleListener;
import app.listeners.AlertGpsStatusToggleListener;
import app.listeners.TestAlertClickListener;
import app.listeners.TestSpeedCameraAlertClickListener;
import app.listeners.TestRearCameraAlertClickListener;

import air.StrelkaHUDPREMIUM.R;
import air.StrelkaSD.Views.ItemMenuBooleanView;
import air.StrelkaSD.Views.ItemMenuDescriptionView;

import android.os.Bundle;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import app.core.AppSettings;

import dialogs.SpeedingThresholdDialog;

import voice.VoiceAlerts;

/**
 * Settings screen for alert options. Each row's listener writes its own setting, and refreshViews
 * then re-reads AppSettings and redraws every row, so the settings object holds the state, not the
 * views. The speeding threshold dialog reports back through the Callback methods.
 */
public class SettingsAlertsActivity extends AppCompatActivity implements SpeedingThresholdDialog.Callback {

    /**
     * Process-wide settings instance; every read in refreshViews and the write in
     * setSpeedingThreshold go through it, so other screens see the same values.
     */
    public AppSettings settings = AppSettings.getInstance();
    /**
     * Created once per activity instance and disposed in onStop.
     */
    public VoiceAlerts voiceAlerts = new VoiceAlerts();

    /**
     * Dismissed in onStop when not null, so a dialog stored here does not outlive the visible
     * screen.
     */
    public AlertDialog dialog;
    public ItemMenuDescriptionView speedingThresholdItem;
    public TextView speedingThresholdText;
    public ItemMenuDescriptionView alertDistanceItem;
    public TextView alertDistanceText;
    public android.widget.Switch alertAlwaysSwitch;
    public ItemMenuBooleanView alertAlwaysType11Item;
    public android.widget.Switch alertAlwaysType11Switch;
    public ItemMenuBooleanView alertAlwaysType12Item;
    public android.widget.Switch alertAlwaysType12Switch;
    public ItemMenuBooleanView alertAlwaysType13Item;
    public android.widget.Switch alertAlwaysType13Switch;
    public ItemMenuBooleanView alertAlwaysType3Item;
    public android.widget.Switch alertAlwaysType3Switch;
    public ItemMenuBooleanView alertAlwaysType103Item;
    public android.widget.Switch alertAlwaysType103Switch;
    public ItemMenuBooleanView alertAlwaysType107Item;
    public android.widget.Switch alertAlwaysType107Switch;
    public android.widget.Switch fakeCamsSwitch;
    public android.widget.Switch truckCamsSwitch;
    public android.widget.Switch nearestTruckCamSwitch;
    public android.widget.Switch noCamsSwitch;
    public android.widget.Switch gpsStatusSwitch;
    public ItemMenuDescriptionView testAlert1Item;
    public ItemMenuDescriptionView testAlert2Item;
    public ItemMenuDescriptionView testAlert3Item;
    public SpeedingThresholdDialog speedingThresholdDialog;

    /**
     * A stored alert distance equal to this value is shown as the "auto" text instead of a number
     * of meters.
     */
    public static final int AUTO_ALERT_DISTANCE = 0;

    /**
     * Only wires views and listeners; no switch is set here, so until onStart runs refreshViews
     * every switch keeps its layout default.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_alerts);
        String title = getResources().getString(R.string.settings_alerts);
        getSupportActionBar().setTitle(title);

        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryLight));
        getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.colorPrimarySubDark));

        this.speedingThresholdItem = findViewById(R.id.settings_item_speeding_threshold);
        // Every row uses the same child ids (item_description, btn_switch), so each child is
        // looked up inside its own row; an activity-wide lookup would return the first match in
        // the layout, not this row's view.
        this.speedingThresholdText = this.speedingThresholdItem.findViewById(R.id.item_description);
        this.alertDistanceItem = findViewById(R.id.settings_item_alert_distance);
        this.alertDistanceText = this.alertDistanceItem.findViewById(R.id.item_description);
        // Rows whose visibility never changes stay local; only their switches are kept as fields.
        ItemMenuBooleanView alertAlwaysItem = findViewById(R.id.settings_item_alert_always);
        this.alertAlwaysSwitch = alertAlwaysItem.findViewById(R.id.btn_switch);
        // The per-type rows are kept as fields because refreshViews hides or shows them.
        this.alertAlwaysType11Item = findViewById(R.id.settings_item_alert_always_type_11);
        this.alertAlwaysType11Switch = this.alertAlwaysType11Item.findViewById(R.id.btn_switch);
        this.alertAlwaysType12Item = findViewById(R.id.settings_item_alert_always_type_12);
        this.alertAlwaysType12Switch = this.alertAlwaysType12Item.findViewById(R.id.btn_switch);
        this.alertAlwaysType13Item = findViewById(R.id.settings_item_alert_always_type_13);
        this.alertAlwaysType13Switch = this.alertAlwaysType13Item.findViewById(R.id.btn_switch);
        this.alertAlwaysType3Item = findViewById(R.id.settings_item_alert_always_type_3);
        this.alertAlwaysType3Switch = this.alertAlwaysType3Item.findViewById(R.id.btn_switch);
        this.alertAlwaysType103Item = findViewById(R.id.settings_item_alert_always_type_103);
        this.alertAlwaysType103Switch = this.alertAlwaysType103Item.findViewById(R.id.btn_switch);
        this.alertAlwaysType107Item = findViewById(R.id.settings_item_alert_always_type_107);
        this.alertAlwaysType107Switch = this.alertAlwaysType107Item.findViewById(R.id.btn_switch);
        ItemMenuBooleanView fakeCamsItem = findViewById(R.id.settings_item_alert_fake_cams);
        this.fakeCamsSwitch = fakeCamsItem.findViewById(R.id.btn_switch);
        ItemMenuBooleanView truckCamsItem = findViewById(R.id.settings_item_alert_truck_cams);
        this.truckCamsSwitch = truckCamsItem.findViewById(R.id.btn_switch);
        ItemMenuBooleanView nearestTruckCamItem = findViewById(R.id.settings_item_alert_nearest_truck_cam);
        this.nearestTruckCamSwitch = nearestTruckCamItem.findViewById(R.id.btn_switch);
        ItemMenuBooleanView noCamsItem = findViewById(R.id.settings_item_alert_no_cams);
        this.noCamsSwitch = noCamsItem.findViewById(R.id.btn_switch);
        ItemMenuBooleanView gpsStatusItem = findViewById(R.id.settings_item_alert_gps_status);
        this.gpsStatusSwitch = gpsStatusItem.findViewById(R.id.btn_switch);
        this.testAlert1Item = findViewById(R.id.settings_item_test_alert_1);
        this.testAlert2Item = findViewById(R.id.settings_item_test_alert_2);
        this.testAlert3Item = findViewById(R.id.settings_item_test_alert_3);
        // Listeners are attached before the first refreshViews, so the setChecked calls made there
        // can already reach them.
        this.speedingThresholdItem.setOnClickListener(new SettingsAlertsSpeedingClickListener(this));
        this.alertDistanceItem.setOnClickListener(new SettingsAlertsDistanceClickListener(this));
        this.alertAlwaysSwitch.setOnCheckedChangeListener(new AlertAlwaysToggleListener(this));
        this.alertAlwaysType11Switch.setOnCheckedChangeListener(new AlertAlwaysType11ToggleListener(this));
        this.alertAlwaysType12Switch.setOnCheckedChangeListener(new AlertAlwaysType12ToggleListener(this));
        this.alertAlwaysType13Switch.setOnCheckedChangeListener(new AlertAlwaysType13ToggleListener(this));
        this.alertAlwaysType3Switch.setOnCheckedChangeListener(new AlertAlwaysType3ToggleListener(this));
        this.alertAlwaysType103Switch.setOnCheckedChangeListener(new AlertAlwaysType103ToggleListener(this));
        this.alertAlwaysType107Switch.setOnCheckedChangeListener(new AlertAlwaysType107ToggleListener(this));
        this.fakeCamsSwitch.setOnCheckedChangeListener(new AlertFakeCamsToggleListener(this));
        this.truckCamsSwitch.setOnCheckedChangeListener(new AlertTruckCamsToggleListener(this));
        this.nearestTruckCamSwitch.setOnCheckedChangeListener(new AlertNearestTruckCamToggleListener(this));
        this.noCamsSwitch.setOnCheckedChangeListener(new AlertNoCamsToggleListener(this));
        this.gpsStatusSwitch.setOnCheckedChangeListener(new AlertGpsStatusToggleListener(this));
        this.testAlert1Item.setOnClickListener(new TestAlertClickListener(this));
        this.testAlert2Item.setOnClickListener(new TestSpeedCameraAlertClickListener(this));
        this.testAlert3Item.setOnClickListener(new TestRearCameraAlertClickListener(this));
    }

    /**
     * The dialog and the voice alerts are released before super.onStop, while the activity is
     * still fully valid.
     */
    public void onStop() {
        if (this.dialog != null) this.dialog.dismiss();
        this.voiceAlerts.dispose();
        super.onStop();
    }

    /**
     * Redraws both description texts and all switches from settings. It is called from onStart,
     * onResume and setSpeedingThreshold. Each call can trigger the toggle listeners for switches whose
     * state differs from the stored value.
     */
    public final void refreshViews()
    {
        // Example: a stored distance of 0 gives the description, ": " and the lowercased auto
        // text; a distance of 300 gives the description, ": 300 " and the meters string.
        this.alertDistanceText.setText(getString(R.string.settings_additional_alert_distance_description) + ": " +     (
                (settings.getAlertDistance() == AUTO_ALERT_DISTANCE) ?
                        getString(R.string.settings_additional_alert_distance_auto).toLowerCase() :
                        settings.getAlertDistance() + " " + getString(R.string.meters)
        ));
        // The non-breaking space keeps the number and the unit on one line; a threshold of 20
        // shows the description, ": 20", then the kph string.
        this.speedingThresholdText.setText(getString(R.string.settings_additional_alert_speeding_threshold_description) + ": " + settings.getAlertSpeedingThreshold() + "\u00a0" + getString(R.string.kph));

        // Switches are set from the stored values, so a switch that a listener has just written
        // matches the stored value and does not change again.
        alertAlwaysSwitch.setChecked(this.settings.getAlertAlways());
        alertAlwaysType11Switch.setChecked(this.settings.getAlertAlwaysType11());
        alertAlwaysType12Switch.setChecked(this.settings.getAlertAlwaysType12());
        alertAlwaysType13Switch.setChecked(this.settings.getAlertAlwaysType13());
        alertAlwaysType3Switch.setChecked(this.settings.getAlertAlwaysType3());
        alertAlwaysType103Switch.setChecked(this.settings.getAlertAlwaysType103());
        alertAlwaysType107Switch.setChecked(this.settings.getAlertAlwaysType107());

        // Per-type switches are hidden while "alert always" is on
        int visibility = this.settings.getAlertAlways() ? View.GONE : View.VISIBLE;

        // All six per-type rows share the one visibility value computed above.
        alertAlwaysType11Item.setVisibility(visibility);
        alertAlwaysType12Item.setVisibility(visibility);
        alertAlwaysType13Item.setVisibility(visibility);
        alertAlwaysType3Item.setVisibility(visibility);
        alertAlwaysType103Item.setVisibility(visibility);
        alertAlwaysType107Item.setVisibility(visibility);

        // The remaining switches are not hidden with the per-type rows; they are always visible.
        this.fakeCamsSwitch.setChecked(this.settings.getAlertFakeCams());
        this.truckCamsSwitch.setChecked(this.settings.getAlertTruckCams());
        this.nearestTruckCamSwitch.setChecked(this.settings.isAlertNearestTruckCam());
        this.gpsStatusSwitch.setChecked(this.settings.getAlertGpsStatus());
        this.noCamsSwitch.setChecked(this.settings.getAlertNoCams());
    }

    /**
     * onStart and onResume both refresh, so a normal start redraws twice with the same values; the
     * second pass changes nothing unless the settings changed in between.
     */
    public void onResume()
    {
        super.onResume();
        this.refreshViews();
    }

    public void onStart()
    {
        super.onStart();
        this.refreshViews();
    }

    /**
     * Lets go of the stored dialog so that this activity does not keep it alive.
     */
    @Override
    public void clearSpeedingThresholdDialog() {
        this.speedingThresholdDialog = null;
    }

    /**
     * Cancelling stores nothing, so the rows keep showing the saved threshold.
     */
    @Override
    public void onSpeedingThresholdCancelled() {

    }

    /**
     * Stores the threshold chosen in the speeding threshold dialog, saves it, then refreshes so
     * the description shows the new value at once.
     */
    @Override
    public void setSpeedingThreshold(int threshold) {
        // The field is written directly and then persisted; refreshViews comes last so the text
        // reads the value just saved.
        settings.alertSpeedingThreshold = threshold;
        settings.savePreferences();
        refreshViews();
    }
}
