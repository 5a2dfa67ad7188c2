/*
 * Dialog button handler that dismisses the dialog held in the activity's settingsDialog field, not
 * the dialog passed in. That field must hold the dialog that is currently showing.
 */
package app.listeners;

import air.StrelkaSD.SettingsActivity;

import android.content.DialogInterface;

public class DialogDismissListener implements DialogInterface.OnClickListener {
    private final SettingsActivity activity;

    public DialogDismissListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.settingsDialog.dismiss();
    }
}
