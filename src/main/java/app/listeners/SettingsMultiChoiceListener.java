/*
 * Receives multi-choice item toggles from a settings dialog and ignores them; the constructor
 * keeps no reference to the activity.
 */
package app.listeners;

import air.StrelkaSD.SettingsActivity;

import android.content.DialogInterface;

public class SettingsMultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener {

    public SettingsMultiChoiceListener(SettingsActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
    }
}
