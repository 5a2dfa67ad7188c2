/*
 * Switches the main screen to speedometer mode on click: it stores mode 0, persists it, checks the
 * matching drawer item, and lets the user's setting decide orientation.
 */
package app.listeners;

import air.StrelkaHUDPREMIUM.R;
import air.StrelkaSD.MainActivity;

import android.content.pm.ActivityInfo;

public class MainSpeedometerClickListener implements android.view.View.OnClickListener {

    public final MainActivity activity;

    public MainSpeedometerClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(android.view.View view) {
        activity.uiMode = 0;
        activity.saveUiMode();
        activity.navigationView.setCheckedItem(R.id.menu_speedometer);
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_USER);
        // Runs last, so the redraw sees the new mode and orientation.
        activity.refreshUi();
    }
}
