package listeners;

import air.StrelkaSD.MainActivity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Button of the "precise location" dialog (only coarse location is granted): opens this app's
 * system details screen, where precise location can be allowed.
 */
public class GpsPreciseSettingsListener implements DialogInterface.OnClickListener {
    private final MainActivity activity;

    public GpsPreciseSettingsListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
