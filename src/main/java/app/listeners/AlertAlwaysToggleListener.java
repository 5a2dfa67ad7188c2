/*
 * Keeps a switch in step with settings.alertAlways. A user tap stores the value, saves preferences
 * and refreshes the activity's views. Any other checked change resets the switch to the stored
 * value.
 */
package app.listeners;

import air.StrelkaSD.SettingsAlertsActivity;

import android.widget.CompoundButton;

public class AlertAlwaysToggleListener implements CompoundButton.OnCheckedChangeListener {

    public final SettingsAlertsActivity activity;

    public AlertAlwaysToggleListener(SettingsAlertsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if (compoundButton.isPressed()) {
            activity.settings.alertAlways = b;
            activity.settings.savePreferences();
            activity.refreshViews();
        } else {
            compoundButton.setChecked(activity.settings.getAlertAlways());
        }
    }
}
