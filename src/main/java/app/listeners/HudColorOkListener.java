/*
 * Handles OK in the HUD color list dialog. It reads the checked row, stores it as a color byte,
 * saves preferences, redraws the settings screen and then closes the activity's settingsDialog.
 */
package app.listeners;

import air.StrelkaSD.SettingsActivity;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

public class HudColorOkListener implements DialogInterface.OnClickListener {

  public final SettingsActivity activity;

  public HudColorOkListener(SettingsActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int which) {
    AlertDialog alertDialog = (AlertDialog) dialogInterface;
    // With no row checked this is -1 (ListView.INVALID_POSITION), which stores color 0.
    int selectedPosition = alertDialog.getListView().getCheckedItemPosition();
    // Turns the 0-based position back into the stored 1-based color, e.g. position 0 is green (1).
    activity.settings.hudColor = (byte) (selectedPosition + 1);
    activity.settings.savePreferences();
    activity.refreshSettingsUi();
    activity.settingsDialog.dismiss();
  }

}
