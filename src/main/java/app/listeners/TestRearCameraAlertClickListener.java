/*
 * When clicked, plays a test alert with the user's current volume, sound channel and audio-focus
 * settings. Its call differs from the other test alert only in the second and third fixed
 * arguments.
 */
package app.listeners;

import air.StrelkaSD.SettingsAlertsActivity;

import android.view.View;

public class TestRearCameraAlertClickListener implements View.OnClickListener {
    private final SettingsAlertsActivity activity;

    public TestRearCameraAlertClickListener(SettingsAlertsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.voiceAlerts.sendAlert(1, 3, 40, 500, false, activity.settings.getRelativeVolume(), activity.settings.getSoundChannel(), activity.settings.isRequestAudioFocus());
    }
}
