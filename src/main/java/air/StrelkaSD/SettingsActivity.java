/*
 * Runs the settings screen: it looks up each row of activity_settings, attaches a listener to
 * every switch or clickable row, and copies the shared AppSettings singleton into those views
 * through refreshSettingsUi. Changes come back through the row listeners and through the four
 * dialog callbacks this activity implements, which write to settings, call savePreferences and in
 * some cases refresh the screen. The view fields and settings are public, and each listener is
 * built with this activity. onCreate must assign the view fields before refreshSettingsUi can run.
 * onStart and onResume refresh the screen each time it becomes visible, and onStop dismisses
 * whatever dialog is held in settingsDialog.
 */
package air.StrelkaSD;

import app.listeners.SpeakOutToggleListener;
import app.listeners.OverlayToggleListener;
import app.listeners.ShowPopupButtonToggleListener;
import app.listeners.DialogDismissListener;
import app.listeners.SettingsInterfaceOpenListener;
import app.listeners.AppDetailsLauncherListener;
import app.listeners.LocationPermissionToggleListener;
import app.listeners.SpeakDistanceToggleListener;
import app.listeners.BackgroundPermissionToggleListener;
import app.listeners.OpenAlertsSettingsClickListener;
import app.listeners.BluetoothDevicesDialogClickListener;
import app.listeners.VehicleModeDialogClickListener;
import app.listeners.AutoBackgroundStartToggleListener;
import app.listeners.DatabaseAutoUpdateToggleListener;
import app.listeners.CountryPickerClickListener;
import app.listeners.AmbushesAutoUpdateToggleListener;
import app.listeners.NavigatorPickerClickListener;
import app.listeners.AmbushesHeatAlertToggleListener;
import app.listeners.SensitivityDialogClickListener;
import app.listeners.UseBetaServerToggleListener;
import app.listeners.SpeedCalibrationClickListener;
import app.listeners.HudColorDialogClickListener;
import app.listeners.SoundLevelDialogClickListener;
import app.listeners.SoundChannelDialogClickListener;
import app.listeners.AutoTurnOffDialogClickListener;
import app.listeners.RequestAudioFocusToggleListener;

import air.StrelkaHUDPREMIUM.R;
import air.StrelkaSD.Views.ItemMenuBooleanView;
import air.StrelkaSD.Views.ItemMenuDescriptionView;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;

import dialogs.SensitivityDialog;
import dialogs.SoundChannelDialog;
import dialogs.SoundLevelDialog;
import dialogs.SpeedCalibrationDialog;

import app.core.AppSettings;
import app.core.NavigatorConstants;
import hud.camdb.CameraDatabase;
import util.GpsUtils;

/**
 * Serves as the callback target for the speed calibration, sound level, sound channel and
 * sensitivity dialogs. Each clear* method only nulls the matching dialog field, so the activity
 * stops referring to that dialog. Each *Changed method saves the value it receives.
 */
public class SettingsActivity extends AppCompatActivity implements SpeedCalibrationDialog.Listener, SoundLevelDialog.Listener, SoundChannelDialog.Listener, SensitivityDialog.Listener {
    /**
     * Every write to settings in this class is followed by savePreferences, so a value is stored
     * as soon as it changes rather than when the activity closes.
     */
    public AppSettings settings = AppSettings.getInstance();
    public CameraDatabase cameraDatabase = CameraDatabase.INSTANCE;

    /**
     * Builds an alert for a missing background location grant and stores the shown dialog in the
     * given activity. The positive button's listener receives the caller's requestCode, and
     * onActivityResult only reacts to codes 100, 101 and 102. The negative button's listener also
     * receives the activity.
     */
    public static void showPermissionDialog(SettingsActivity activity, int requestCode) {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.dialog_gps_background_not_granted_title);
        builder.setMessage(R.string.dialog_gps_background_not_granted_description);
        builder.setPositiveButton(R.string.btn_give_permission, new AppDetailsLauncherListener(activity, requestCode));
        builder.setNegativeButton(R.string.btn_later, new DialogDismissListener(activity));
       // show() both creates and displays the dialog. Keeping the returned instance in
       // settingsDialog lets onStop dismiss it, and it replaces any dialog stored there earlier.
       activity.settingsDialog = builder.show();

    }
    public ImageView vehicleModeIcon;
    public TextView vehicleModeTitle;
    public TextView vehicleModeDescription;
    public Switch requestAudioFocus;
    public Switch autoBackgroundStart;
    public Switch autoStartBluetoothSwitch;
    public Switch autoStart;
    public ImageView navigatorIcon;
    public TextView navigatorLaunchDescription;
    public TextView countryName;
    public ImageView countryFlag;
    public View databaseItem;
    public ScrollView settingsScroll;
    public Switch voiceSwitch;
    public Switch distanceSwitch;
    public Switch databaseAutoUpdate;
    public Switch ambushesAutoUpdate;
    public ItemMenuDescriptionView alertsItem;
    public ItemMenuBooleanView distanceItem;
    /**
     * A single slot shared by every dialog that is assigned to it. onStop dismisses only the
     * dialog currently held here.
     */
    public AlertDialog settingsDialog;
    public ItemMenuBooleanView betaServerItem;
    public Switch betaServerSwitch;
    public Switch showPopup;
    public ItemMenuBooleanView showPopupButtonItem;
    public Switch showPopupButtonSwitch;

    public ItemMenuDescriptionView navigatorLaunch;
    public ItemMenuDescriptionView sensitivity;
    public ItemMenuDescriptionView vehicleMode;
    public ItemMenuDescriptionView speedCalibration;
    public Switch ambushHeat;
    public ItemMenuDescriptionView interfaceMore;
    public ItemMenuDescriptionView bluetoothDevices;
    public ItemMenuDescriptionView colorItem;
    public ImageView colorIcon;
    public TextView colorName;
    public ItemMenuDescriptionView soundLevel;
    public ItemMenuDescriptionView soundChannel;
    public TextView autoTurnOffDescription;
    public ItemMenuDescriptionView autoTurnOff;

    public SoundLevelDialog soundLevelDialog;
    @Override
    public void clearSoundLevelDialog() {
        this.soundLevelDialog = null;
    }

    /**
     * Nothing is written on cancel, so relativeVolume keeps the value it had before the dialog
     * opened.
     */
    @Override
    public void onSoundLevelCancelled() {}

    public SoundChannelDialog soundChannelDialog;

    @Override
    public void clearSoundChannelDialog() {
        this.soundChannelDialog = null;
    }

    @Override
    public void onSoundChannelCancelled() {}

    public SettingsActivity() {
        // reading the field makes sure NavigatorConstants is initialized
        Object navigators = NavigatorConstants.navigatorIds;
    }

    /**
     * Each request code maps to one setting: 102 turns on showPopup when GpsUtils.canDrawOverlays now
     * holds, 100 turns on autoStart and 101 turns on autoStartBluetooth when location permission
     * is granted. The check runs 500 ms later through a Handler on the main thread. If the grant
     * is still missing, nothing is written and the switch keeps its stored state.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
         // These are three separate if blocks rather than else-if. Because the codes differ, at
         // most one of them matches a given result. A code other than 100, 101 or 102 only reaches
         // super.
         if (requestCode == 102) {
             // The Handler is created without an explicit Looper, so it binds to the looper of the
             // thread calling onActivityResult. The setting is only written after the delayed
             // grant check inside run passes.
             new Handler().postDelayed(new Runnable() {
                 @Override
                 public void run() {
                     if (GpsUtils.canDrawOverlays(SettingsActivity.this)) {
                         settings.showPopup = true;
                         settings.savePreferences();
                         refreshSettingsUi();
                     }
                 }
             }, 500);
         }
        if (requestCode == 100) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (GpsUtils.hasLocationPermission(SettingsActivity.this)) {
                        settings.autoStart = true;
                        settings.savePreferences();
                        refreshSettingsUi();
                    }
                }
            }, 500);
        }
        if (requestCode == 101) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (GpsUtils.hasLocationPermission(SettingsActivity.this)) {
                        settings.autoStartBluetooth = true;
                        settings.savePreferences();
                        refreshSettingsUi();
                    }
                }
            }, 500);
        }

    }

    public SpeedCalibrationDialog speedCalibrationDialog;
    @Override
    public void clearSpeedCalibrationDialog() {
        this.speedCalibrationDialog = null;
    }

    @Override
    public void onSoundChannelChanged(int position) {
        // The dialog position is narrowed to a byte, so small positions such as 2 are stored
        // unchanged. refreshSettingsUi draws nothing from soundChannel, so no refresh follows the
        // save.
        settings.soundChannel = (byte) position;
        settings.savePreferences();
    }

    @Override
    public void onSensitivityChanged(int position) {
        // Maps the dialog position to two flags. Position 2 sets onlyNonNewbie and onlyHighRank.
        // Position 1 sets only onlyHighRank. Every other value, including 0 or a negative number,
        // clears both. refreshSettingsUi reads the flags back in the same order to pick the max,
        // normal or min label.
        switch (position) {
            case 2:
            // Each assignment is saved on its own, so preferences are written twice per case. Only
            // the second save holds both new flags.
            settings.onlyNonNewbie = true;
            settings.savePreferences();
            settings.onlyHighRank = true;
            settings.savePreferences();
            break;
            case 1:

                settings.onlyNonNewbie = false;
                settings.savePreferences();
                settings.onlyHighRank = true;
                settings.savePreferences();
                break;
            default:

                settings.onlyNonNewbie = false;
                settings.savePreferences();
                settings.onlyHighRank = false;
                settings.savePreferences();
                break;

        }
        // Redraws the sensitivity description, which is derived from the two flags just stored.
        refreshSettingsUi();

    }
    @Override
    public void onSpeedCalibrationChanged(float speedCalibration) {
        // The calibration factor is stored exactly as the dialog reports it. The refresh that
        // follows re-syncs the whole screen.
        settings.speedCalibration = speedCalibration;
        settings.savePreferences();
        refreshSettingsUi();
    }

    @Override
    public void onSoundLevelChanged(float previousVolume, float relativeVolume) {
        // Only relativeVolume is kept. previousVolume is accepted to satisfy the interface but is
        // not used here.
        settings.relativeVolume = relativeVolume;
        settings.savePreferences();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be inflated before any findViewById call below. Otherwise every lookup
        // returns null and the casts and listener calls fail.
        setContentView(R.layout.activity_settings);
        String title = getResources().getString(R.string.settings);
        getSupportActionBar().setTitle(title);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryLight));
        getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.colorPrimarySubDark));
        this.settingsScroll = (ScrollView) this.findViewById(R.id.scroll_view);
        ItemMenuBooleanView voiceItem = (ItemMenuBooleanView) this.findViewById(R.id.settings_item_voice);
        // Each boolean row has its own child Switch with the id btn_switch. Searching inside the
        // row, not the whole activity, finds that row's switch instead of the first match in the
        // layout.
        this.voiceSwitch = voiceItem.findViewById(R.id.btn_switch);
        this.distanceItem = (ItemMenuBooleanView) this.findViewById(R.id.settings_item_distance);
        this.distanceSwitch = distanceItem.findViewById(R.id.btn_switch);
        this.alertsItem = (ItemMenuDescriptionView) this.findViewById(R.id.settings_item_settings_alerts);
        this.databaseItem = this.findViewById(R.id.settings_item_country);
        // The country row is held as a plain View. Its generic item_icon and item_description
        // children serve as the flag image and the country name.
        this.countryFlag = this.databaseItem.findViewById(R.id.item_icon);
        this.countryName = this.databaseItem.findViewById(R.id.item_description);
        this.sensitivity = this.findViewById(R.id.settings_item_sensitivity);
        this.speedCalibration = this.findViewById(R.id.settings_item_speed_calibration);

        ItemMenuBooleanView autoUpdateDatabaseItem = (ItemMenuBooleanView) this.findViewById(R.id.settings_item_database_auto_update);
        this.databaseAutoUpdate = autoUpdateDatabaseItem.findViewById(R.id.btn_switch);
        ItemMenuBooleanView autoUpdateAmbushesItem = (ItemMenuBooleanView) this.findViewById(R.id.settings_item_ambushes_auto_update);
        this.ambushesAutoUpdate = autoUpdateAmbushesItem.findViewById(R.id.btn_switch);
        ItemMenuBooleanView ambushHeatItem = (ItemMenuBooleanView) this.findViewById(R.id.settings_item_database_ambush_heat);
        this.ambushHeat = ambushHeatItem.findViewById(R.id.btn_switch);

        this.betaServerItem = (ItemMenuBooleanView) this.findViewById(R.id.settings_item_use_beta_server);
        this.betaServerSwitch = betaServerItem.findViewById(R.id.btn_switch);
        ItemMenuBooleanView showPopupItem = (ItemMenuBooleanView) this.findViewById(R.id.settings_item_show_popup);
        this.showPopup = showPopupItem.findViewById(R.id.btn_switch);
        this.showPopupButtonItem = (ItemMenuBooleanView) this.findViewById(R.id.settings_item_show_popup_button);
        this.showPopupButtonSwitch = showPopupButtonItem.findViewById(R.id.btn_switch);

        this.navigatorLaunch = this.findViewById(R.id.settings_item_navigator_launch);
        this.navigatorLaunchDescription = this.navigatorLaunch.findViewById(R.id.item_description);
        this.navigatorIcon = this.navigatorLaunch.findViewById(R.id.item_icon);
        ItemMenuBooleanView autoStartItem = (ItemMenuBooleanView) this.findViewById(R.id.settings_item_auto_start);
        this.autoStart = autoStartItem.findViewById(R.id.btn_switch);
        ItemMenuBooleanView autoStartBluetoothItem = (ItemMenuBooleanView) this.findViewById(R.id.settings_item_auto_start_bluetooth);
        this.autoStartBluetoothSwitch = autoStartBluetoothItem.findViewById(R.id.btn_switch);
        this.bluetoothDevices = (ItemMenuDescriptionView) this.findViewById(R.id.settings_item_bluetooth_devices);
        ItemMenuBooleanView autoBackgroundStartItem = (ItemMenuBooleanView) this.findViewById(R.id.settings_item_auto_background_start);
        this.autoBackgroundStart = autoBackgroundStartItem.findViewById(R.id.btn_switch);
        this.colorItem = (ItemMenuDescriptionView) this.findViewById(R.id.settings_item_color);
        this.colorIcon = colorItem.findViewById(R.id.item_icon);
        this.colorName = colorItem.findViewById(R.id.item_description);
        this.interfaceMore = (ItemMenuDescriptionView) this.findViewById(R.id.settings_item_interface_more);
        this.soundLevel = (ItemMenuDescriptionView) this.findViewById(R.id.settings_item_sound_level);
        this.soundChannel = (ItemMenuDescriptionView) this.findViewById(R.id.settings_item_sound_channel);
        this.autoTurnOff = (ItemMenuDescriptionView) this.findViewById(R.id.settings_item_auto_turn_off);
        this.autoTurnOffDescription = autoTurnOff.findViewById(R.id.item_description);
        ItemMenuBooleanView requestAudioFocusItem = (ItemMenuBooleanView) this.findViewById(R.id.settings_item_request_audio_focus);
        this.requestAudioFocus = requestAudioFocusItem.findViewById(R.id.btn_switch);
        this.vehicleMode = (ItemMenuDescriptionView) this.findViewById(R.id.settings_item_vehicle_mode);
        // The vehicle mode row's title, description and icon are rewritten by refreshSettingsUi,
        // so all three children are kept in fields.
        this.vehicleModeTitle = vehicleMode.findViewById(R.id.item_title);
        this.vehicleModeDescription = vehicleMode.findViewById(R.id.item_description);
        this.vehicleModeIcon = vehicleMode.findViewById(R.id.item_icon);
        // Listeners are attached only after every field has been assigned, because each listener
        // receives this activity. The first refreshSettingsUi in onStart then runs with these
        // listeners already in place.
        this.voiceSwitch.setOnCheckedChangeListener(new SpeakOutToggleListener(this));
        this.distanceSwitch.setOnCheckedChangeListener(new SpeakDistanceToggleListener(this));
        this.alertsItem.setOnClickListener(new OpenAlertsSettingsClickListener(this));
        this.vehicleMode.setOnClickListener(new VehicleModeDialogClickListener(this));
        this.databaseAutoUpdate.setOnCheckedChangeListener(new DatabaseAutoUpdateToggleListener(this));
        this.ambushesAutoUpdate.setOnCheckedChangeListener(new AmbushesAutoUpdateToggleListener(this));
        this.ambushHeat.setOnCheckedChangeListener(new AmbushesHeatAlertToggleListener(this));
        this.betaServerSwitch.setOnCheckedChangeListener(new UseBetaServerToggleListener(this));
        this.showPopup.setOnCheckedChangeListener(new OverlayToggleListener(this, this));
        this.showPopupButtonSwitch.setOnCheckedChangeListener(new ShowPopupButtonToggleListener(this));
        this.interfaceMore.setOnClickListener(new SettingsInterfaceOpenListener(this));
        this.autoStart.setOnCheckedChangeListener(new LocationPermissionToggleListener(this, this));
        this.autoStartBluetoothSwitch.setOnCheckedChangeListener(new BackgroundPermissionToggleListener(this, this));
        this.bluetoothDevices.setOnClickListener(new BluetoothDevicesDialogClickListener(this));
        this.autoBackgroundStart.setOnCheckedChangeListener(new AutoBackgroundStartToggleListener(this));
        this.databaseItem.setOnClickListener(new CountryPickerClickListener(this));
        this.navigatorLaunch.setOnClickListener(new NavigatorPickerClickListener(this));
        this.sensitivity.setOnClickListener(new SensitivityDialogClickListener(this));
        this.speedCalibration.setOnClickListener(new SpeedCalibrationClickListener(this));
        this.colorItem.setOnClickListener(new HudColorDialogClickListener(this));

        this.soundLevel.setOnClickListener(new SoundLevelDialogClickListener(this));
        this.soundChannel.setOnClickListener(new SoundChannelDialogClickListener(this));
        this.autoTurnOff.setOnClickListener(new AutoTurnOffDialogClickListener(this));
        this.requestAudioFocus.setOnCheckedChangeListener(new RequestAudioFocusToggleListener(this));
        // The extra is null-checked before equals, so an intent without "scrollTo" skips the
        // scroll instead of throwing.
        if (this.getIntent().getStringExtra("scrollTo") != null && this.getIntent().getStringExtra("scrollTo").equals("database")) {
            // The scroll is posted so it runs after layout, when getTop and getHeight hold
            // measured values. For a row with top 1200 and height 150, the target is 1200 − 300 =
            // 900, which leaves two row heights of space above the row.
            this.settingsScroll.post(new Runnable() {
                @Override
                public void run() {
                    settingsScroll.smoothScrollTo(0, databaseItem.getTop() - databaseItem.getHeight() * 2);
                }
            });
        }

    }




    /**
     * Rebuilds every visible value from settings and reads nothing back from the views. It depends
     * on onCreate having assigned all view fields, so calling it before onCreate fails on null
     * views.
     */
    public final void refreshSettingsUi()
    {
        // CompoundButton.setChecked invokes the attached OnCheckedChangeListener whenever the
        // checked state actually changes. On the first refresh after onCreate the switches start
        // out unchecked, so every true setting fires its toggle listener here.
        this.voiceSwitch.setChecked(this.settings.getSpeakOut());
        this.distanceSwitch.setChecked(this.settings.getSpeakDistance());
        this.databaseAutoUpdate.setChecked(this.settings.getDatabaseAutoUpdate());
        this.ambushesAutoUpdate.setChecked(this.settings.getAmbushesAutoUpdate());
        this.betaServerSwitch.setChecked(this.settings.getUseBetaServer());
        this.autoStart.setChecked(this.settings.getAutoStart());
        this.autoStartBluetoothSwitch.setChecked(this.settings.getAutoStartBluetooth());
        this.autoBackgroundStart.setChecked(this.settings.getAutoBackgroundStart());
        this.showPopup.setChecked(this.settings.getShowPopup());
        this.showPopupButtonSwitch.setChecked(this.settings.isShowPopupButton());
        this.requestAudioFocus.setChecked(this.settings.isRequestAudioFocus());
        this.ambushHeat.setChecked(this.settings.isAmbushesHeatAlert());
        // 0 and 8 are the values of View.VISIBLE and View.GONE. The distance row is shown only
        // while speak-out is on.
        this.distanceItem.setVisibility(this.settings.getSpeakOut() ? 0 : 8);
        this.betaServerItem.setVisibility(this.settings.isDeveloperMode() ? View.VISIBLE : View.GONE);
        this.showPopupButtonItem.setVisibility(this.settings.getShowPopup() ? View.VISIBLE : View.GONE);
        // The Bluetooth devices row appears only while Bluetooth auto start is enabled, and the
        // popup button row only while the popup is enabled.
        this.bluetoothDevices.setVisibility(this.settings.getAutoStartBluetooth() ? View.VISIBLE : View.GONE);
        // The stored country value selects resources by name. A value of "de", for example, looks
        // up the drawable flag_de and the string country_de in this package.
        Drawable flagIcon = AppCompatResources.getDrawable(this, this.getResources().getIdentifier("flag_" + this.settings.getDataBaseCountry(), "drawable", this.getPackageName()));
        this.countryFlag.setBackground(flagIcon);
        // The identifier is passed to setText(int), so it is treated as a string resource id
        // rather than as text.
        this.countryName.setText(this.getResources().getIdentifier("country_" + this.settings.getDataBaseCountry(), "string", this.getPackageName()));
        // Modes 1, 2 and 3 select car, bike and truck. Any other value leaves the title,
        // description and icon as they were, either from the layout or from an earlier refresh.
        switch (this.settings.getVehicleMode()) {
            case 1:
                this.vehicleModeTitle.setText(this.getString(R.string.settings_additional_vehicle_mode) + ": " + this.getString(R.string.settings_additional_vehicle_mode_car));
                this.vehicleModeDescription.setText(this.getString(R.string.settings_additional_vehicle_mode_car_description));
                vehicleModeIcon.setBackground(getDrawable(getResources().getIdentifier("vehicle_car", "drawable", getPackageName())));
                break;
            case 2:
                this.vehicleModeTitle.setText(this.getString(R.string.settings_additional_vehicle_mode) + ": " + this.getString(R.string.settings_additional_vehicle_mode_bike));
                this.vehicleModeDescription.setText(this.getString(R.string.settings_additional_vehicle_mode_bike_description));
                vehicleModeIcon.setBackground(getDrawable(getResources().getIdentifier("vehicle_bike", "drawable", getPackageName())));
                break;
            case 3:
                this.vehicleModeTitle.setText(this.getString(R.string.settings_additional_vehicle_mode) + ": " + this.getString(R.string.settings_additional_vehicle_mode_truck));
                this.vehicleModeDescription.setText(this.getString(R.string.settings_additional_vehicle_mode_truck_description));
                vehicleModeIcon.setBackground(getDrawable(getResources().getIdentifier("vehicle_truck", "drawable", getPackageName())));
                break;
        }

        // onlyNonNewbie is tested first, so it wins even when onlyHighRank is also set. This
        // matches position 2 of onSensitivityChanged, with position 1 giving normal and position 0
        // giving min.
        if (this.settings.getOnlyNonNewbie())
        this.sensitivity.setItemDescription(this.getString(R.string.settings_sensitivity_description) + ": " + this.getString(R.string.sensitivity_level_max));else if (this.settings.getOnlyHighRank())
            this.sensitivity.setItemDescription(this.getString(R.string.settings_sensitivity_description) + ": " + this.getString(R.string.sensitivity_level_normal));else
        this.sensitivity.setItemDescription(this.getString(R.string.settings_sensitivity_description) + ": " + this.getString(R.string.sensitivity_level_min));

        // "NAVIGATOR_NONE" is the value that shows the empty description. Any other stored value
        // is itself used as a string resource name for the selected navigator's label. Putting the
        // literal first means equals is called on a non-null string.
        this.navigatorLaunchDescription.setText("NAVIGATOR_NONE".equals(this.settings.getNavigatorLaunch()) ? this.getString(R.string.settings_navigator_launch_description_empty) : (this.getString(R.string.settings_navigator_launch_description_selected) + " " + this.getString(this.getResources().getIdentifier(this.settings.getNavigatorLaunch(), "string", this.getPackageName()))));
        // The icon name comes from navigatorAnalyticsNames, keyed by the stored navigator value.
        // This lookup runs for every value, including NAVIGATOR_NONE.
        this.navigatorIcon.setBackground(this.getDrawable(this.getResources().getIdentifier(NavigatorConstants.navigatorAnalyticsNames.get(this.settings.getNavigatorLaunch()), "drawable", this.getPackageName())));
        // A timeout of 0 is shown as never. Otherwise the stored milliseconds are divided by 1000
        // and then by 60 to give minutes, so 300000 is displayed as 5 followed by the minute
        // label.
        if (this.settings.getAutoTurnOffTimeout() == 0)
            this.autoTurnOffDescription.setText(this.getString(R.string.settings_auto_turn_off_description) + ": " + this.getString(R.string.never));else
            this.autoTurnOffDescription.setText(this.getString(R.string.settings_auto_turn_off_description) + ": " + this.getString(R.string.after) + " " + Math.round((this.settings.getAutoTurnOffTimeout() / 1000) / 60) + " " + this.getString(R.string.min));
        // HUD colors 1 to 10 each set the icon tint and the color name together. Any other value
        // leaves both unchanged.
        switch (this.settings.getHudColor()) {
            case 1:
                this.colorIcon.setBackgroundTintList(ContextCompat.getColorStateList(this.getApplicationContext(), R.color.hudGreen));
                this.colorName.setText(this.getResources().getString(R.string.hud_green));
                break;
            case 2:
                this.colorIcon.setBackgroundTintList(ContextCompat.getColorStateList(this.getApplicationContext(), R.color.hudOrange));
                this.colorName.setText(this.getResources().getString(R.string.hud_orange));
                break;
            case 3:
                this.colorIcon.setBackgroundTintList(ContextCompat.getColorStateList(this.getApplicationContext(), R.color.hudRed));
                this.colorName.setText(this.getResources().getString(R.string.hud_red));
                break;
            case 4:
                this.colorIcon.setBackgroundTintList(ContextCompat.getColorStateList(this.getApplicationContext(), R.color.hudPink));
                this.colorName.setText(this.getResources().getString(R.string.hud_pink));
                break;
            case 5:
                this.colorIcon.setBackgroundTintList(ContextCompat.getColorStateList(this.getApplicationContext(), R.color.hudCyan));
                this.colorName.setText(this.getResources().getString(R.string.hud_cyan));
                break;
            case 6:
                this.colorIcon.setBackgroundTintList(ContextCompat.getColorStateList(this.getApplicationContext(), R.color.hudBlue));
                this.colorName.setText(this.getResources().getString(R.string.hud_blue));
                break;
            case 7:
                this.colorIcon.setBackgroundTintList(ContextCompat.getColorStateList(this.getApplicationContext(), R.color.hudMagenta));
                this.colorName.setText(this.getResources().getString(R.string.hud_magenta));
                break;
            case 8:
                this.colorIcon.setBackgroundTintList(ContextCompat.getColorStateList(this.getApplicationContext(), R.color.hudWhite));
                this.colorName.setText(this.getResources().getString(R.string.hud_white));
                break;
            case 9:
                this.colorIcon.setBackgroundTintList(ContextCompat.getColorStateList(this.getApplicationContext(), R.color.hudEmerald));
                this.colorName.setText(this.getResources().getString(R.string.hud_emerald));
                break;
            case 10:
                this.colorIcon.setBackgroundTintList(ContextCompat.getColorStateList(this.getApplicationContext(), R.color.hudFireRed));
                this.colorName.setText(this.getResources().getString(R.string.hud_fire_red));
                break;
        }
    }
    /**
     * When the screen returns after onStop, both onStart and onResume run, so the refresh happens
     * twice. After a pause alone, only this call runs.
     */
    @Override
    public void onResume() {
        super.onResume();
        this.refreshSettingsUi();

    }
    @Override
    public void onStart() {
        super.onStart();
        this.refreshSettingsUi();
    }
    /**
     * Dismisses the dialog held in settingsDialog before the activity stops. Dialogs referenced by
     * soundLevelDialog, soundChannelDialog and speedCalibrationDialog are not touched here.
     */
    @Override
    public void onStop() {
        if (this.settingsDialog != null)
            this.settingsDialog.dismiss();
        super.onStop();
    }



}
