/*
 * Plays a test alert through the activity's voiceAlerts. The leading arguments are fixed, and the
 * volume, channel and audio-focus values come from the stored settings.
 */
package app.listeners;

import air.StrelkaSD.SettingsAlertsActivity;

import android.view.View;

public class TestSpeedCameraAlertClickListener implements View.OnClickListener {
    private final SettingsAlertsActivity activity;

    public TestSpeedCameraAlertClickListener(SettingsAlertsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.voiceAlerts.sendAlert(5, 1, 60, 500, false, activity.settings.getRelativeVolume(), activity.settings.getSoundChannel(), activity.settings.isRequestAudioFocus());
    }
}
