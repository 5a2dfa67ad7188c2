/*
 * Saves the GPS-status alert switch when the user taps it, and puts back the stored value after
 * any change not made by touch.
 */
package app.listeners;

import air.StrelkaSD.SettingsAlertsActivity;

import android.widget.CompoundButton;

public class AlertGpsStatusToggleListener implements CompoundButton.OnCheckedChangeListener {
    private final SettingsAlertsActivity activity;

    public AlertGpsStatusToggleListener(SettingsAlertsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        if (buttonView.isPressed()) {
            activity.settings.alertGpsStatus = isChecked;
            activity.settings.savePreferences();
        } else {
            // setChecked only calls this listener again if the state actually changes, so
            // restoring the stored value cannot loop.
            buttonView.setChecked(activity.settings.getAlertGpsStatus());
        }
    }
}
