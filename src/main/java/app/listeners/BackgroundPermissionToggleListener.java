/*
 * Handles the switch bound to autoStartBluetooth. On API 30 and above, turning it on without
 * location permission is refused: the switch is unchecked and the activity's permission dialog
 * opens with code 101. Otherwise the new value is saved. Every tap then refreshes the settings
 * screen, and changes not made by a tap restore the saved value.
 */
package app.listeners;

import air.StrelkaSD.SettingsActivity;

import android.content.Context;
import android.os.Build;
import android.widget.CompoundButton;

import util.GpsUtils;

public class BackgroundPermissionToggleListener implements CompoundButton.OnCheckedChangeListener {
    private final SettingsActivity activity;
    private final Context context;

    public BackgroundPermissionToggleListener(SettingsActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.isPressed()) {
            // The three conditions must all hold for the refusal. For example, on API 29, or when
            // turning the switch off, the value is saved directly.
            if (Build.VERSION.SDK_INT >= 30 && isChecked && !GpsUtils.hasLocationPermission(context)) {
                buttonView.setChecked(false);
                SettingsActivity.showPermissionDialog(activity, 101);
            } else {
                activity.settings.autoStartBluetooth = (isChecked);
                activity.settings.savePreferences();
            }
            activity.refreshSettingsUi();
        } else {
            buttonView.setChecked(activity.settings.getAutoStartBluetooth());
        }
    }
}
