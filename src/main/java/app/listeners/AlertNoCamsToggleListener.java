/*
 * Saves the no-cameras alert switch when the user taps it, and puts back the stored value after
 * any change not made by touch.
 */
package app.listeners;

import air.StrelkaSD.SettingsAlertsActivity;

import android.widget.CompoundButton;

public class AlertNoCamsToggleListener implements CompoundButton.OnCheckedChangeListener{
    private final SettingsAlertsActivity activity;

    public AlertNoCamsToggleListener(SettingsAlertsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // isPressed is true only while a touch is on the button, which separates a user tap from
        // setChecked calls made by code.
        if (buttonView.isPressed()) {
            activity.settings.alertNoCams = isChecked;
            activity.settings.savePreferences();
        } else {
            buttonView.setChecked(activity.settings.getAlertNoCams());
        }
    }
}
