/*
 * Opens the system location-source settings screen when the dialog button it is attached to is
 * clicked, using neither the dialog nor the button id.
 */
package app.listeners;

import air.StrelkaSD.MainActivity;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

public class LocationSettingsDialogListener implements DialogInterface.OnClickListener {
    private final MainActivity activity;

    public LocationSettingsDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }
}
