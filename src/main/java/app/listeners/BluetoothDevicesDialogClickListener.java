/*
 * Click handler that opens the picker for Bluetooth devices that trigger auto start. With no
 * stored devices it shows only an explanatory dialog. Otherwise it builds a multi-choice dialog
 * from deviceStore.devices and keeps it in the activity's settingsDialog. The OK listener gets the
 * same label and checked arrays the dialog edits.
 */
package app.listeners;

import air.StrelkaHUDPREMIUM.R;
import air.StrelkaSD.SettingsActivity;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

public class BluetoothDevicesDialogClickListener implements View.OnClickListener {
    private final SettingsActivity activity;

    public BluetoothDevicesDialogClickListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // An empty device store gets an info dialog whose single button just closes it. No picker
        // is built in that case.
        if (activity.settings.deviceStore.devices.size() == 0) {
            int textResId = R.string.dialog_auto_start_bluetooth_no_devices_description;
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.dialog_auto_start_bluetooth_no_devices)
                    .setMessage(textResId)
                    .setNegativeButton(R.string.btn_got_it, null)
                    .show();
        } else {
            // Each label is the device name, a space, then its address. For example, a device
            // named Car with address AA shows as "Car AA". The labels keep the same order as
            // deviceStore.devices.
            final String[] list = new String[activity.settings.deviceStore.devices.size()];
            for (int i = 0; i < activity.settings.deviceStore.devices.size(); i++) {
                list[i] = activity.settings.deviceStore.devices.get(i).name + " "
                        + activity.settings.deviceStore.devices.get(i).address;
            }

            // Starts from each device's saved enabled flag. The same array goes to the dialog and
            // the OK handler, so indices match deviceStore.devices.
            final boolean[] checked = new boolean[list.length];
            for (int i = 0; i < list.length; i++) {
                checked[i] = activity.settings.deviceStore.devices.get(i).enabled;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(activity.getResources().getString(R.string.settings_auto_start_bluetooth_devices));
            // Item taps are handled by SettingsMultiChoiceListener, which is built from the
            // activity only.
            DialogInterface.OnMultiChoiceClickListener dialogListener = new SettingsMultiChoiceListener(activity);
            builder.setMultiChoiceItems(list, checked, dialogListener);

            // The OK listener receives the list and checked arrays, so it can match each choice
            // back to its device by index.
            builder.setPositiveButton(activity.getResources().getString(R.string.btn_ok), new BluetoothDevicesOkListener(activity, list, checked));
            builder.setNegativeButton(activity.getResources().getString(R.string.btn_cancel), new SettingsDismissDialogListener(activity));

            // The dialog is stored on the activity so that handlers such as DialogDismissListener
            // can reach it later.
            activity.settingsDialog = builder.create();
            activity.settingsDialog.show();
        }
    }
}
