/*
 * Saves the drawRays interface setting when the user taps the switch. Any change made in code puts
 * the switch back to the saved value.
 */
package app.listeners;

import air.StrelkaSD.SettingsInterfaceActivity;

import android.widget.CompoundButton;

public class DrawRaysToggleListener implements CompoundButton.OnCheckedChangeListener {
    private final SettingsInterfaceActivity activity;

    public DrawRaysToggleListener(SettingsInterfaceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only a real tap writes the preference. Refreshes and restores made by calling setChecked
        // just mirror the stored value.
        if (buttonView.isPressed()) {
            activity.settings.drawRays = isChecked;
            activity.settings.savePreferences();
        } else {
            buttonView.setChecked(activity.settings.isDrawRays());
        }
    }
}
