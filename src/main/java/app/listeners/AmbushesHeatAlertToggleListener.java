/*
 * Keeps the ambushes heat-alert switch in step with the stored setting. A pressed change is
 * persisted, and any other change is reverted.
 */
package app.listeners;

import air.StrelkaSD.SettingsActivity;

import android.widget.CompoundButton;

public class AmbushesHeatAlertToggleListener implements CompoundButton.OnCheckedChangeListener {

  public final SettingsActivity activity;

  public AmbushesHeatAlertToggleListener(SettingsActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onCheckedChanged(CompoundButton button, boolean isChecked) {
    // Only a change that arrives while the button is pressed is taken as a user choice.
    if (button.isPressed()) {
      activity.settings.ambushesHeatAlert = isChecked;
      activity.settings.savePreferences();
    } else {
      button.setChecked(activity.settings.isAmbushesHeatAlert());
    }
  }

}
