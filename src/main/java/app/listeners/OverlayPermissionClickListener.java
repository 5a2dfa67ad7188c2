/*
 * Dialog button handler that opens the system screen for the draw-over-other-apps permission for
 * this package, using request code 102. If starting that screen throws, it opens the app-details
 * screen with the same code, so the activity handles both outcomes in one place.
 */
package app.listeners;

import air.StrelkaSD.SettingsActivity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public class OverlayPermissionClickListener implements DialogInterface.OnClickListener {
    private final SettingsActivity activity;

    public OverlayPermissionClickListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            // The "package:" data narrows the system screen to this app's entry, not the full
            // list.
            activity.startActivityForResult(new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION",
                    Uri.parse("package:" + activity.getApplicationContext().getPackageName())), 102);
        } catch (Exception e) {
            // fall back to the app details screen
            Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
            // Reusing 102 means the result arrives under the same code whichever screen was
            // opened.
            activity.startActivityForResult(intent, 102);
        }
    }
}
