/*
 * Dismisses whichever dialog sent the button press; the activity passed in is not kept.
 */
package app.listeners;

import air.StrelkaSD.SettingsActivity;

import android.content.DialogInterface;

public class SettingsDismissDialogListener implements DialogInterface.OnClickListener {

    public SettingsDismissDialogListener(SettingsActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
