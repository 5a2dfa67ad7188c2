package air.StrelkaSD.Receivers;

import air.StrelkaHUDPREMIUM.R;
import air.StrelkaSD.MainApplication;
import air.StrelkaSD.MainService;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.Gravity;
import android.widget.Toast;

import app.core.AppSettings;
import app.core.NavigatorConstants;

import hud.camdb.CameraDatabase;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Starts the main service at boot when auto-start is enabled. It then opens the chosen navigator
 * and arms the database update check.
 */
public class BootDeviceReceiver extends BroadcastReceiver {
    public AppSettings settings =  AppSettings.getInstance();
    public CameraDatabase cameraDatabase = CameraDatabase.INSTANCE;
    public Timer timer = new Timer();

    @Override
    public void onReceive(Context context, Intent intent) {
      if (settings.getAutoStart()) {
          final Intent i = new Intent(context, MainService.class);
          // The Bluetooth receiver sets the same extra.
          i.putExtra("startFromReceiver", true);

          // Start the service in the foreground on Android O and later
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
              context.startForegroundService(i);
          } else {
              context.startService(i);
          }

          // Set global variable for the service status
          MainApplication.serviceStarted = true;

          // Start selected navigator by the user
          if (!settings.getNavigatorLaunch().equals(NavigatorConstants.navigatorIds[0])) {
              // The first navigatorIds entry skips this block; any other id maps to a package
              // name.
              String packageToLaunch = NavigatorConstants.navigatorPackages.get(settings.getNavigatorLaunch());
              Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageToLaunch);
              if (launchIntent != null) {
                  // NEW_TASK is needed because a receiver's Context has no activity task.
                  launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                          Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                  context.startActivity(launchIntent);
              } else {
                  // Alert the user that the selected navigator is not found
                  Toast toast = Toast.makeText(context, context.getString(R.string.toast_navigator_not_found),
                          Toast.LENGTH_LONG);
                  toast.setGravity(Gravity.CENTER, 0, 0);
                  toast.show();
              }
          }

          // Prepare auto update database
          if (settings.getDatabaseAutoUpdate()) {
              if (cameraDatabase.isDatabaseOutdated(settings.getDataBaseCountry())) {
                  timer = new Timer();
                  // Polls once a second, first after 1 s, until the database is loaded. Each
                  // broadcast replaces the timer field with a new Timer.
                  timer.scheduleAtFixedRate(new DatabaseUpdateTask(), 1000, 1000);
              }
          }
      }
    }

    /**
     * Timer Task class and method
     */
    public class DatabaseUpdateTask extends TimerTask {
        @Override
        public void run() {
            // Once the database is loaded, start the download from the server
            if (cameraDatabase.isLoaded()) {
                // Calling cancel() inside run stops later runs, so the download is requested only
                // once.
                cameraDatabase.startServerDownload(settings.getDataBaseCountry(), settings.getUseBetaServer());
                // Stop the outer Timer
                timer.cancel();
            }
        }
    }
}
