/*
 * Maps the row checked in the auto turn-off dialog to a timeout value, saves it, refreshes the
 * settings screen and closes the stored dialog.
 */
package app.listeners;

import air.StrelkaSD.SettingsActivity;

import android.content.DialogInterface;

public class SettingsIntervalDialogClickListener implements DialogInterface.OnClickListener {

    public final SettingsActivity activity;

    public SettingsIntervalDialogClickListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        int position = ((androidx.appcompat.app.AlertDialog) dialog).getListView().getCheckedItemPosition();
        // Row 0 gives 0, and rows 1 to 5 give 600000, 900000, 1200000, 1800000 and 3600000.
        if (position == 0) {
            activity.settings.autoTurnOffTimeout = 0;
        } else if (position == 1) {
            activity.settings.autoTurnOffTimeout = 600000;
        } else if (position == 2) {
            activity.settings.autoTurnOffTimeout = 900000;
        } else if (position == 3) {
            activity.settings.autoTurnOffTimeout = 1200000;
        } else if (position == 4) {
            activity.settings.autoTurnOffTimeout = 1800000;
        } else if (position == 5) {
            activity.settings.autoTurnOffTimeout = 3600000;
        } else {
            // Any other position also stores 0, including -1 when no row is checked.
            activity.settings.autoTurnOffTimeout = 0;
        }
        activity.settings.savePreferences();
        activity.refreshSettingsUi();
        activity.settingsDialog.dismiss();
    }
}
