/*
 * Keeps the truck-camera alert switch in step with the stored setting. A pressed change is saved,
 * and any other change is reverted.
 */
package app.listeners;

import air.StrelkaSD.SettingsAlertsActivity;

import android.widget.CompoundButton;

public class AlertTruckCamsToggleListener implements CompoundButton.OnCheckedChangeListener {

  public final SettingsAlertsActivity activity;

  public AlertTruckCamsToggleListener(SettingsAlertsActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onCheckedChanged(CompoundButton button, boolean isChecked) {
    // isPressed tells a user tap apart from a checked-state change made from code.
    if (button.isPressed()) {
      activity.settings.alertTruckCams = isChecked;
      activity.settings.savePreferences();
    } else {
      button.setChecked(activity.settings.getAlertTruckCams());
    }
  }

}
