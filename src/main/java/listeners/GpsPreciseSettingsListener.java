package listeners;

import air.StrelkaSD.MainActivity;

/**
 * Button of the "precise location" dialog (only coarse location is granted): the same as the
 * not-granted dialog's button, it opens this app's system details screen, where precise location
 * can be allowed.
 */
public class GpsPreciseSettingsListener extends GpsNotGrantedSettingsListener {

    public GpsPreciseSettingsListener(MainActivity activity) {
        super(activity);
    }
}
