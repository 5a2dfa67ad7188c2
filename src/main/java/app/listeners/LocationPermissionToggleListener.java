/*
 * Handles the switch bound to autoStart. On API 30 and above, turning it on without location
 * permission unchecks the switch and opens the permission dialog with code 100. Otherwise the
 * value is saved, and changes not made by a tap restore the saved value.
 */
package app.listeners;

import air.StrelkaSD.SettingsActivity;

import android.content.Context;
import android.os.Build;
import android.widget.CompoundButton;

import util.GpsUtils;

public class LocationPermissionToggleListener implements CompoundButton.OnCheckedChangeListener {
    private final SettingsActivity activity;
    private final Context context;

    public LocationPermissionToggleListener(SettingsActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.isPressed()) {
            // For example, on API 29, or when switching off, the check is skipped and the value
            // saved directly.
            if (Build.VERSION.SDK_INT >= 30 && isChecked && !GpsUtils.hasLocationPermission(context)) {
                buttonView.setChecked(false);
                SettingsActivity.showPermissionDialog(activity, 100);
                // Returning here leaves autoStart unchanged. Unlike the Bluetooth toggle, this
                // handler never refreshes the settings screen.
                return;
            }
            activity.settings.autoStart = (isChecked);
            activity.settings.savePreferences();
        } else {
            buttonView.setChecked(activity.settings.getAutoStart());
        }
    }
}
