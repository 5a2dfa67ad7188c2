package listeners;

import air.StrelkaSD.MainActivity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Button of the "location not granted" dialog: opens this app's system details screen, where the
 * permission can be given.
 */
public class GpsNotGrantedSettingsListener implements DialogInterface.OnClickListener {
    private final MainActivity activity;

    public GpsNotGrantedSettingsListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
