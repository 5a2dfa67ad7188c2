/*
 * Starts a camera-database download for the country and server choice stored in settings, then
 * shows the update dialog. The download is started before the dialog is shown.
 */
package app.listeners;

import air.StrelkaSD.MainActivity;

public class DatabaseUpdateClickListener implements android.view.View.OnClickListener {

    public final MainActivity activity;

    public DatabaseUpdateClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(android.view.View view) {
        activity.cameraStore.startServerDownload(
                activity.settings.getDataBaseCountry(),
                activity.settings.getUseBetaServer());
        activity.showDatabaseUpdateDialog();
    }
}
