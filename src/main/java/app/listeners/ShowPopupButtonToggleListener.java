/*
 * Saves the showPopupButton setting when the user taps the switch. Any change made in code puts
 * the switch back to the saved value.
 */
package app.listeners;

import air.StrelkaSD.SettingsActivity;

import android.widget.CompoundButton;

public class ShowPopupButtonToggleListener implements CompoundButton.OnCheckedChangeListener {
    private final SettingsActivity activity;

    public ShowPopupButtonToggleListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // isPressed limits writes to real taps, so refreshes made by calling setChecked never
        // change the preference.
        if (buttonView.isPressed()) {
            activity.settings.showPopupButton = (isChecked);
            activity.settings.savePreferences();
        } else {
            buttonView.setChecked(activity.settings.isShowPopupButton());
        }
    }
}
