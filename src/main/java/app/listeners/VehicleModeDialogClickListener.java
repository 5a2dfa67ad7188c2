/*
 * Click handler that shows a single-choice dialog with the car, bike and truck vehicle modes, with
 * the current mode preselected. OK is handled by VehicleModeOkListener and Cancel just closes the
 * dialog. The dialog is stored in the activity's settingsDialog.
 */
package app.listeners;

import air.StrelkaHUDPREMIUM.R;
import air.StrelkaSD.SettingsActivity;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

public class VehicleModeDialogClickListener implements View.OnClickListener {
    private final SettingsActivity activity;

    public VehicleModeDialogClickListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The list order is car, bike, truck. The index mapping below depends on that order.
        final String[] list = new String[3];
        list[0] = activity.getString(R.string.settings_additional_vehicle_mode_car);
        list[1] = activity.getString(R.string.settings_additional_vehicle_mode_bike);
        list[2] = activity.getString(R.string.settings_additional_vehicle_mode_truck);

        // Vehicle mode 2 maps to index 1 (bike) and 3 maps to index 2 (truck). Every other value,
        // including 1, falls back to index 0 (car).
        int checkedItem = 0;
        switch (activity.settings.getVehicleMode()) {
            case 2:
                checkedItem = 1;
                break;
            case 3:
                checkedItem = 2;
                break;
        }

        // The item listener is null, so a tap only moves the check mark. Nothing is saved until OK
        // is pressed.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getResources().getString(R.string.dialog_vehicle_mode));

        // add a list
        builder.setSingleChoiceItems(list, checkedItem, null);

        // add OK and Cancel buttons
        builder.setPositiveButton(activity.getResources().getString(R.string.btn_ok), new VehicleModeOkListener(activity));
        // A null listener makes Cancel only close the dialog, leaving the setting unchanged.
        builder.setNegativeButton(activity.getResources().getString(R.string.btn_cancel), null);

        // create and show the alert dialog
        activity.settingsDialog = builder.create();
        activity.settingsDialog.show();
    }
}
