/*
 * Keeps the HUD-mode maximum-brightness switch and the shared stored setting in step, writing the
 * flag into the activity's settings and persisting it.
 */
package app.listeners;

import air.StrelkaSD.SettingsInterfaceActivity;

import android.widget.CompoundButton;

public class HudModeMaxBrightnessToggleListener implements CompoundButton.OnCheckedChangeListener {
    private final SettingsInterfaceActivity activity;

    public HudModeMaxBrightnessToggleListener(SettingsInterfaceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // A user tap saves hudModeMaxBrightness. Any other change resets the switch to the stored
        // value.
        if (buttonView.isPressed()) {
            activity.settings.hudModeMaxBrightness = isChecked;
            activity.settings.savePreferences();
        } else {
            // Restoring a different value fires this listener once more; that call finds the two
            // equal, so it does not loop.
            buttonView.setChecked(activity.settings.getHudModeMaxBrightness());
        }
    }
}
