/*
 * Dialog button handler that opens the system application-details screen for this app's own
 * package. It starts that screen for a result using the requestCode given to the constructor, so
 * the activity can tell which dialog launched it.
 */
package app.listeners;

import air.StrelkaSD.SettingsActivity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public class AppDetailsLauncherListener implements DialogInterface.OnClickListener {
    private final SettingsActivity activity;
    private final int requestCode;

    public AppDetailsLauncherListener(SettingsActivity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package" scheme with this app's package name makes the settings screen open on this
        // app's entry.
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        activity.startActivityForResult(intent, requestCode);
    }
}
