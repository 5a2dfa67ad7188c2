/*
 * Switch listener for the alertAlwaysType107 setting; it saves preferences but does not refresh
 * the activity's views.
 */
package app.listeners;

import air.StrelkaSD.SettingsAlertsActivity;

import android.widget.CompoundButton;

public class AlertAlwaysType107ToggleListener implements CompoundButton.OnCheckedChangeListener {
    private final SettingsAlertsActivity activity;

    public AlertAlwaysType107ToggleListener(SettingsAlertsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // A user tap saves alertAlwaysType107. Any other change resets the switch to the stored
        // value.
        if (buttonView.isPressed()) {
            activity.settings.alertAlwaysType107 = (isChecked);
            activity.settings.savePreferences();
        } else {
            // The setChecked call fires this listener again, not pressed, with the stored value;
            // setting that same value changes nothing, so no further callback follows.
            buttonView.setChecked(activity.settings.getAlertAlwaysType107());
        }
    }
}
