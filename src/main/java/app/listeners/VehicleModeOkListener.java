/*
 * Stores the vehicle mode chosen in a single-choice dialog by mapping the checked row to a mode
 * byte, then refreshes the settings screen and closes the dialog.
 */
package app.listeners;

import air.StrelkaSD.SettingsActivity;

import android.content.DialogInterface;

public class VehicleModeOkListener implements DialogInterface.OnClickListener {
    private final SettingsActivity activity;

    public VehicleModeOkListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        androidx.appcompat.app.AlertDialog alert = (androidx.appcompat.app.AlertDialog) dialog;
        int index = alert.getListView().getCheckedItemPosition();

        // Rows 0, 1 and 2 become modes 1, 2 and 3; any other index, such as -1 when no row is
        // checked, falls back to mode 1.
        switch (index) {
            case 0:
                activity.settings.setVehicleMode((byte) 1);
                break;
            case 1:
                activity.settings.setVehicleMode((byte) 2);
                break;
            case 2:
                activity.settings.setVehicleMode((byte) 3);
                break;
            default:
                activity.settings.setVehicleMode((byte) 1);
                break;
        }

        activity.refreshSettingsUi();
        activity.settingsDialog.dismiss();
    }

}
