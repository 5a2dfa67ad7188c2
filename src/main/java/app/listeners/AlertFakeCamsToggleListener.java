/*
 * Keeps the fake-camera alert switch in step with the stored setting. A change made by pressing
 * the switch is saved, and any other change is undone.
 */
package app.listeners;

import air.StrelkaSD.SettingsAlertsActivity;

import android.widget.CompoundButton;

public class AlertFakeCamsToggleListener implements CompoundButton.OnCheckedChangeListener {

  public final SettingsAlertsActivity activity;

  public AlertFakeCamsToggleListener(SettingsAlertsActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onCheckedChanged(CompoundButton button, boolean isChecked) {
    // isPressed tells a user tap apart from a checked-state change set from code.
    if (button.isPressed()) {
      activity.settings.alertFakeCams = isChecked;
      activity.settings.savePreferences();
    } else {
      button.setChecked(activity.settings.getAlertFakeCams());
    }
  }

}
