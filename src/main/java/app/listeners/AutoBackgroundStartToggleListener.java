/*
 * Ties the automatic background-start switch to its stored setting. A change made by pressing is
 * saved, and other changes are undone.
 */
package app.listeners;

import air.StrelkaSD.SettingsActivity;

import android.widget.CompoundButton;

public class AutoBackgroundStartToggleListener implements CompoundButton.OnCheckedChangeListener {

  public final SettingsActivity activity;

  public AutoBackgroundStartToggleListener(SettingsActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onCheckedChanged(CompoundButton button, boolean isChecked) {
    if (button.isPressed()) {
      activity.settings.autoBackgroundStart = isChecked;
      activity.settings.savePreferences();
    } else {
      // Restores the saved value when the change did not come from a press.
      button.setChecked(activity.settings.getAutoBackgroundStart());
    }
  }

}
