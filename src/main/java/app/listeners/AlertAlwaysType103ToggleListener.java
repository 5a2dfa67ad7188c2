/*
 * Switch listener for the alertAlwaysType103 setting; it saves preferences but does not refresh
 * the activity's views.
 */
package app.listeners;

import air.StrelkaSD.SettingsAlertsActivity;

import android.widget.CompoundButton;

public class AlertAlwaysType103ToggleListener implements CompoundButton.OnCheckedChangeListener {
    private final SettingsAlertsActivity activity;

    public AlertAlwaysType103ToggleListener(SettingsAlertsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // A user tap saves alertAlwaysType103. Any other change resets the switch to the stored
        // value.
        if (buttonView.isPressed()) {
            activity.settings.alertAlwaysType103 = (isChecked);
            activity.settings.savePreferences();
        } else {
            // The setChecked call fires this listener again, not pressed, with the stored value;
            // setting that same value changes nothing, so no further callback follows.
            buttonView.setChecked(activity.settings.getAlertAlwaysType103());
        }
    }
}
