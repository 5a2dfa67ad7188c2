/*
 * Reacts to the main navigation drawer. When it closes, the screen is refreshed and an automatic
 * camera database update may start. When it opens, the background switch and the help entry are
 * synced to current state. Slide and state-change events are ignored.
 */
package app.listeners;

import air.StrelkaSD.MainActivity;
import air.StrelkaSD.MainApplication;

import androidx.drawerlayout.widget.DrawerLayout;

public class MainDrawerListener implements DrawerLayout.DrawerListener {

    public final MainActivity activity;

    public MainDrawerListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDrawerSlide(android.view.View view, float v) {
    }

    @Override
    public void onDrawerStateChanged(int i) {
    }

    @Override
    public void onDrawerClosed(android.view.View view) {
        activity.refreshUi();
        // All three must hold: the database for the chosen country is outdated, auto-update is on,
        // and no attempt is yet recorded on this activity.
        if (activity.cameraStore.isDatabaseOutdated(activity.settings.getDataBaseCountry())
                && activity.settings.getDatabaseAutoUpdate()
                && !activity.autoUpdateAttempted) {
            // Set before the download starts, so later drawer closes don't start a second one.
            activity.autoUpdateAttempted = true;
            activity.cameraStore.startServerDownload(
                    activity.settings.getDataBaseCountry(),
                    activity.settings.getUseBetaServer());
            activity.showDatabaseUpdateDialog();
        }
    }

    @Override
    public void onDrawerOpened(android.view.View view) {
        activity.backgroundSwitch.setChecked(MainApplication.serviceStarted);
        // The help entry is hidden when shouldShowDeviceInstruction() returns true and shown
        // otherwise.
        activity.helpActionView.setVisibility(activity.settings.shouldShowDeviceInstruction() ? android.view.View.GONE : android.view.View.VISIBLE);
    }
}
