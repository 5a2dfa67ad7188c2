/*
 * Opens the speeding threshold dialog on click, creating a new fragment each time and seeding it
 * with the stored threshold and a localized title.
 */
package app.listeners;

import air.StrelkaHUDPREMIUM.R;
import air.StrelkaSD.SettingsAlertsActivity;

public class SettingsAlertsSpeedingClickListener implements android.view.View.OnClickListener {

    public final SettingsAlertsActivity activity;

    public SettingsAlertsSpeedingClickListener(SettingsAlertsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(android.view.View view) {
        activity.speedingThresholdDialog = new dialogs.SpeedingThresholdDialog();
        activity.speedingThresholdDialog.threshold = activity.settings.getAlertSpeedingThreshold();
        activity.speedingThresholdDialog.title = activity.getString(R.string.dialog_speeding_threshold);
        // The fields are assigned before show(), which attaches the fragment under this tag in the
        // support fragment manager.
        activity.speedingThresholdDialog.show(activity.getSupportFragmentManager(), "speedingThresholdDialog");
    }
}
