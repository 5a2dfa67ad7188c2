/*
 * Binds the ambushes auto-update switch to the stored setting. User presses are saved, and other
 * checked-state changes are undone.
 */
package app.listeners;

import air.StrelkaSD.SettingsActivity;

import android.widget.CompoundButton;

public class AmbushesAutoUpdateToggleListener implements CompoundButton.OnCheckedChangeListener {

  public final SettingsActivity activity;

  public AmbushesAutoUpdateToggleListener(SettingsActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onCheckedChanged(CompoundButton button, boolean isChecked) {
    if (button.isPressed()) {
      activity.settings.ambushesAutoUpdate = isChecked;
      activity.settings.savePreferences();
    } else {
      // Puts the switch back to the saved value, so a change that was not a press never shows.
      button.setChecked(activity.settings.getAmbushesAutoUpdate());
    }
  }

}
