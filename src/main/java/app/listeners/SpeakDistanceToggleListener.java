/*
 * Saves the speakDistance setting on a user tap. Any other change to the switch restores the saved
 * value.
 */
package app.listeners;

import air.StrelkaSD.SettingsActivity;

import android.widget.CompoundButton;

public class SpeakDistanceToggleListener implements CompoundButton.OnCheckedChangeListener {
    private final SettingsActivity activity;

    public SpeakDistanceToggleListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean z) {
        // The flag z is the switch's new checked state and is written to the setting only when
        // pressed.
        if (buttonView.isPressed()) {
            activity.settings.speakDistance = z;
            activity.settings.savePreferences();
        } else {
            buttonView.setChecked(activity.settings.getSpeakDistance());
        }
    }
}
