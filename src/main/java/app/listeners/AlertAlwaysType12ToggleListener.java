/*
 * Keeps a switch in step with settings.alertAlwaysType12: a user tap stores the new value and
 * saves preferences, and any other checked change puts the switch back to the stored value.
 */
package app.listeners;

import air.StrelkaSD.SettingsAlertsActivity;

import android.widget.CompoundButton;

public class AlertAlwaysType12ToggleListener implements CompoundButton.OnCheckedChangeListener {

    public final SettingsAlertsActivity activity;

    public AlertAlwaysType12ToggleListener(SettingsAlertsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if (compoundButton.isPressed()) {
            activity.settings.alertAlwaysType12 = b;
            activity.settings.savePreferences();
        } else {
            compoundButton.setChecked(activity.settings.getAlertAlwaysType12());
        }
    }
}
