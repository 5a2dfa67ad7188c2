package dialogs;

import air.StrelkaSD.OnboardingActivity;

import android.content.DialogInterface;

/**
 * Button of the "precise location" dialog: opens the app's system settings page, where the user
 * can switch approximate location to precise. The return comes back under request code 101,
 * which re-checks the location permission.
 */
public class OpenAppSettingsListener implements DialogInterface.OnClickListener {

    public final OnboardingActivity activity;

    public OpenAppSettingsListener(OnboardingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.openAppSettings(101);
    }
}
