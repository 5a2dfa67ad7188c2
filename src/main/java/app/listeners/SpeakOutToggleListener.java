/*
 * Links the spoken-alerts switch to the stored speakOut setting. User taps are saved and other
 * changes are reverted.
 */
package app.listeners;

import air.StrelkaSD.SettingsActivity;

import android.widget.CompoundButton;

public class SpeakOutToggleListener implements CompoundButton.OnCheckedChangeListener {

    public final SettingsActivity activity;

    public SpeakOutToggleListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if (compoundButton.isPressed()) {
            activity.settings.speakOut = b;
            activity.settings.savePreferences();
            // Redraws the settings screen after saving, so views that read speakOut show the new
            // value.
            activity.refreshSettingsUi();
        } else {
            compoundButton.setChecked(activity.settings.getSpeakOut());
        }
    }
}
