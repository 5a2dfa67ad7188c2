/*
 * Saves the slot chosen in the onboard-computer dialog, refreshes the screen and closes the
 * dialog.
 */
package app.listeners;

import air.StrelkaSD.SettingsInterfaceActivity;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

public class SlotDialogOkListener implements DialogInterface.OnClickListener {

  public final SettingsInterfaceActivity activity;

  public SlotDialogOkListener(SettingsInterfaceActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int which) {
    AlertDialog alertDialog = (AlertDialog) dialogInterface;
    // The position is 0-based and is stored plus 1. Position 2 (maximum speed) becomes 3; with no
    // row checked, -1 becomes 0.
    int selectedPosition = alertDialog.getListView().getCheckedItemPosition();
    activity.settings.onboardComputerCustomSlot = (byte)(selectedPosition+1);
    activity.settings.savePreferences();
    // The order is store, persist, refresh, then dismiss the dialog kept by
    // OnboardSlotDialogClickListener.
    activity.refreshUi();
    activity.dialog.dismiss();
  }

}
