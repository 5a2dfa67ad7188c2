/*
 * When clicked, plays a test alert that uses the user's current volume, sound channel and
 * audio-focus settings, so the chosen alert settings can be heard.
 */
package app.listeners;

import air.StrelkaSD.SettingsAlertsActivity;

import android.view.View;

public class TestAlertClickListener implements View.OnClickListener {
    private final SettingsAlertsActivity activity;

    public TestAlertClickListener(SettingsAlertsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.voiceAlerts.sendAlert(1, 1, 60, 500, false, activity.settings.getRelativeVolume(), activity.settings.getSoundChannel(), activity.settings.isRequestAudioFocus());
    }
}
