/*
 * Saves the audio-focus switch when the user taps it, and puts back the stored value after any
 * change not made by touch.
 */
package app.listeners;

import air.StrelkaSD.SettingsActivity;

import android.widget.CompoundButton;

public class RequestAudioFocusToggleListener implements CompoundButton.OnCheckedChangeListener {
    private final SettingsActivity activity;

    public RequestAudioFocusToggleListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        if (buttonView.isPressed()) {
            activity.settings.requestAudioFocus = isChecked;
            activity.settings.savePreferences();
        } else {
            // Restoring through setChecked fires this listener again only if the state differs. On
            // that call isPressed is false, so the value settles without a loop.
            buttonView.setChecked(activity.settings.isRequestAudioFocus());
        }
    }
}
