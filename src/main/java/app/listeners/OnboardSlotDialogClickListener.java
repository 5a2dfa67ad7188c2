/*
 * Opens a dialog to choose what the customizable onboard-computer slot shows: time, trip time or
 * maximum speed. The saved choice starts checked. The dialog is stored in activity.dialog, which
 * SlotDialogOkListener dismisses after saving the choice.
 */
package app.listeners;

import air.StrelkaHUDPREMIUM.R;
import air.StrelkaSD.SettingsInterfaceActivity;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

public class OnboardSlotDialogClickListener implements View.OnClickListener {

  public final SettingsInterfaceActivity activity;

  public OnboardSlotDialogClickListener(SettingsInterfaceActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    final CharSequence[] slotNames = new String[] {activity.getResources().getString(R.string.settings_interface_onboard_computer_customizable_slot_time), activity.getResources().getString(R.string.settings_interface_onboard_computer_customizable_slot_trip_time), activity.getResources().getString(R.string.settings_interface_onboard_computer_customizable_slot_max_speed)};
    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    builder.setTitle(activity.getResources().getString(R.string.settings_interface_onboard_computer_customizable_slot));
    // Slots are numbered from 1, so a saved 2 checks position 1, which is trip time.
    builder.setSingleChoiceItems(slotNames, activity.settings.getOnboardComputerCustomSlot()-1, null);
    builder.setPositiveButton(activity.getResources().getString(R.string.btn_ok), new SlotDialogOkListener(activity) );
    builder.setNegativeButton(activity.getResources().getString(R.string.btn_cancel), null );
    activity.dialog = builder.create();
    activity.dialog.show();
  }

}
