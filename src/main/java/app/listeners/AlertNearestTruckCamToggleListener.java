/*
 * Ties the nearest-truck-camera alert switch to its stored setting. Only a change that arrives
 * while the switch is pressed gets saved.
 */
package app.listeners;

import air.StrelkaSD.SettingsAlertsActivity;

import android.widget.CompoundButton;

public class AlertNearestTruckCamToggleListener implements CompoundButton.OnCheckedChangeListener {

  public final SettingsAlertsActivity activity;

  public AlertNearestTruckCamToggleListener(SettingsAlertsActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onCheckedChanged(CompoundButton button, boolean isChecked) {
    if (button.isPressed()) {
      activity.settings.alertNearestTruckCam = isChecked;
      activity.settings.savePreferences();
    } else {
      // If the change did not come from a press, the switch is put back to the saved value, so the
      // screen never shows an unsaved state.
      button.setChecked(activity.settings.isAlertNearestTruckCam());
    }
  }

}
