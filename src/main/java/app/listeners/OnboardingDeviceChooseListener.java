/*
 * OK handler for a single-choice list dialog. It reads the checked position from the dialog's
 * ListView and stores the matching string as the country, then advances onboarding. The activity's
 * countryDialog is dismissed whether or not anything was chosen.
 */
package app.listeners;

import air.StrelkaSD.OnboardingActivity;

import android.content.DialogInterface;
import android.widget.ListView;

import java.util.Arrays;

public class OnboardingDeviceChooseListener implements DialogInterface.OnClickListener {
    private final OnboardingActivity activity;
    private final String[] devices;

    public OnboardingDeviceChooseListener(OnboardingActivity activity, String[] devices) {
        this.activity = activity;
        this.devices = devices;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ListView lw = ((androidx.appcompat.app.AlertDialog) dialog).getListView();

        int checkedItem = lw.getCheckedItemPosition();
        // A position of -1 means nothing is checked. Nothing is saved then, and the slide stays
        // where it is.
        if (checkedItem != -1) {
            // The index is only valid if devices is the same array, in the same order, that filled
            // the list.
            activity.preferences.setCountry((String) Arrays.asList(devices).get(checkedItem));
            activity.goToNextSlide();
        }

        activity.countryDialog.dismiss();
    }
}
