/*
 * Ties the beta-server switch to the stored setting. A press saves the new state, and a change
 * made any other way is reverted to the saved value.
 */
package app.listeners;

import air.StrelkaSD.SettingsActivity;

import android.widget.CompoundButton;

public class UseBetaServerToggleListener implements CompoundButton.OnCheckedChangeListener {

  public final SettingsActivity activity;

  public UseBetaServerToggleListener(SettingsActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onCheckedChanged(CompoundButton button, boolean isChecked) {
    // Only a change made while the button is pressed counts as the user's choice.
    if (button.isPressed()) {
      activity.settings.useBetaServer = isChecked;
      activity.settings.savePreferences();
    } else {
      button.setChecked(activity.settings.getUseBetaServer());
    }
  }

}
