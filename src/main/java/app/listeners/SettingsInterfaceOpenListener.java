/*
 * Opens the interface settings screen on click with an explicit intent to
 * SettingsInterfaceActivity. The clicked view is not used.
 */
package app.listeners;

import air.StrelkaSD.SettingsActivity;
import air.StrelkaSD.SettingsInterfaceActivity;

import android.content.Intent;
import android.view.View;

public class SettingsInterfaceOpenListener implements View.OnClickListener {
    private final SettingsActivity activity;

    public SettingsInterfaceOpenListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, SettingsInterfaceActivity.class));
    }
}
