/*
 * Closes the activity's stored settings dialog when a dialog button is pressed, without saving
 * anything; it dismisses settingsDialog, not the dialog argument.
 */
package app.listeners;

import air.StrelkaSD.SettingsActivity;

import android.content.DialogInterface;

public class SettingsDismissClickListener implements DialogInterface.OnClickListener {

    public final SettingsActivity activity;

    public SettingsDismissClickListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.settingsDialog.dismiss();
    }
}
