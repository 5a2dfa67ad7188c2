/*
 * Creates a SpeedCalibrationDialog and fills in the saved calibration. It is kept in
 * activity.speedCalibrationDialog and shown with the tag "speedCalibrationDialog".
 */
package app.listeners;

import air.StrelkaSD.SettingsActivity;
import dialogs.SpeedCalibrationDialog;

import android.view.View;

public class SpeedCalibrationClickListener implements View.OnClickListener {

  public final SettingsActivity activity;

  public SpeedCalibrationClickListener(SettingsActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.speedCalibrationDialog = new SpeedCalibrationDialog();
    // Set before show, so the dialog opens at the stored value.
    activity.speedCalibrationDialog.speedCalibration = activity.settings.getSpeedCalibration();
    activity.speedCalibrationDialog.show(activity.getSupportFragmentManager(), "speedCalibrationDialog");
  }

}
