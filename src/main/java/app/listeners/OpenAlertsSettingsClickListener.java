/*
 * Opens the alerts settings screen on click, using an explicit intent that targets
 * SettingsAlertsActivity. The settings activity is used as the starting context.
 */
package app.listeners;

import air.StrelkaSD.SettingsActivity;
import air.StrelkaSD.SettingsAlertsActivity;

import android.content.Intent;
import android.view.View;

public class OpenAlertsSettingsClickListener implements View.OnClickListener {
    private final SettingsActivity activity;

    public OpenAlertsSettingsClickListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, SettingsAlertsActivity.class));
    }
}
