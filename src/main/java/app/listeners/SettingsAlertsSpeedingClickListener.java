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
        activity.presenter = new dialogs.SpeedingThresholdDialog();
        activity.presenter.threshold = activity.settings.getAlertSpeedingThreshold();
        activity.presenter.title = activity.getString(R.string.dialog_speeding_threshold);
        activity.presenter.show(activity.getSupportFragmentManager(), "speedingThresholdDialog");
    }
}
