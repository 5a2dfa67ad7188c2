/*
 * Applies the vehicle mode chosen in the settings list dialog: it reads the checked row, saves it,
 * refreshes the screen and closes the dialog.
 */
package app.listeners;

import air.StrelkaSD.SettingsActivity;

import android.content.DialogInterface;
import android.widget.ListView;

public class SettingsDialogClickListener implements DialogInterface.OnClickListener {

    public final SettingsActivity activity;

    public SettingsDialogClickListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ListView lw = ((androidx.appcompat.app.AlertDialog) dialog).getListView();
        // Rows map one-based: row 0 stores 1 and row 2 stores 3; with no row checked the position
        // is -1, which stores 0.
        activity.settings.vehicleMode = (byte) (1 + lw.getCheckedItemPosition());
        activity.settings.savePreferences();
        activity.refreshSettingsUi();
        activity.settingsDialog.dismiss();
    }
}
