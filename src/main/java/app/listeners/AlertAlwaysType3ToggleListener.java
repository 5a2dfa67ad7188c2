/*
 * Saves the alertAlwaysType3 setting when the user flips the switch. Any change not made by a tap
 * puts the switch back to the saved value.
 */
package app.listeners;

import air.StrelkaSD.SettingsAlertsActivity;

import android.widget.CompoundButton;

public class AlertAlwaysType3ToggleListener implements CompoundButton.OnCheckedChangeListener {
    private final SettingsAlertsActivity activity;

    public AlertAlwaysType3ToggleListener(SettingsAlertsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // isPressed tells a real tap apart from a setChecked call made in code. Only taps write
        // and save the preference.
        if (buttonView.isPressed()) {
            activity.settings.alertAlwaysType3 = (isChecked);
            activity.settings.savePreferences();
        } else {
            buttonView.setChecked(activity.settings.getAlertAlwaysType3());
        }
    }
}
