/*
 * Opens a new SensitivityDialog fragment tagged "sensitivityDialog" through the activity's support
 * fragment manager. Unlike the sound dialogs, it is not kept on the activity.
 */
package app.listeners;

import air.StrelkaSD.SettingsActivity;
import dialogs.SensitivityDialog;

import android.view.View;

public class SensitivityDialogClickListener implements View.OnClickListener {

  public final SettingsActivity activity;

  public SensitivityDialogClickListener(SettingsActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    new SensitivityDialog().show(activity.getSupportFragmentManager(), "sensitivityDialog");
  }

}
