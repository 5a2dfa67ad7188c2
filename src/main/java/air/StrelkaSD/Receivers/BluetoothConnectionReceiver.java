/*
 * Handles Bluetooth connect and disconnect broadcasts. A device saved as disabled is ignored and
 * an unseen device is saved as enabled. Then, with Bluetooth auto start on, a connect starts the
 * main service, opens the chosen navigator and, if the country's camera database is outdated,
 * polls each second until it is loaded to start a server download. A disconnect stops the service
 * and ends the process if the HUD is enabled.
 */
package air.StrelkaSD.Receivers;

import air.StrelkaHUDPREMIUM.R;
import air.StrelkaSD.MainApplication;
import air.StrelkaSD.MainService;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.Gravity;
import android.widget.Toast;

import app.core.AppSettings;
import app.core.NavigatorConstants;

import hud.camdb.CameraDatabase;

import hud.RadarHud;

import model.SavedDevice;

import java.util.Timer;
import java.util.TimerTask;

public class BluetoothConnectionReceiver extends BroadcastReceiver {

    public AppSettings settings =  AppSettings.getInstance();
    public CameraDatabase cameraDatabase = CameraDatabase.INSTANCE;
    /**
     * Replaced on each connect that needs an update; the inner task cancels whatever timer this
     * field holds at the moment it runs.
     */
    public Timer timer = new Timer();

    @Override
    public void onReceive(Context context, Intent intent) {
        RadarHud radarHud = RadarHud.INSTANCE;
        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

        // Devices without a saved entry count as enabled
        String address = device.getAddress();
        boolean deviceEnabled = true;
        for (SavedDevice entry : settings.deviceStore.devices) {
            if (entry.address.equals(address)) {
                // A saved entry decides, and the first entry with a matching address wins.
                deviceEnabled = entry.enabled;
                break;
            }
        }
        if (!deviceEnabled) {
            return;
        }

        // Check if device is already saved, if not save it
        String savedAddress = device.getAddress();
        boolean alreadySaved = false;
        for (SavedDevice entry : settings.deviceStore.devices) {
            if (entry.address.equals(savedAddress)) {
                alreadySaved = true;
                break;
            }
        }
        if (!alreadySaved) {
            // New devices are stored as enabled and persisted at once, even when auto start is
            // off.
            settings.deviceStore.devices.add(new SavedDevice(device.getName(), device.getAddress(), Boolean.TRUE));
            settings.deviceStore.save();
        }

        if (settings.getAutoStartBluetooth()) {
            // Only the connect and disconnect actions do anything; any other action falls through
            // the switch.
            switch (intent.getAction()) {
                case BluetoothDevice.ACTION_ACL_CONNECTED:
                    Intent i = new Intent(context, MainService.class);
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
                        // The first entry of navigatorIds turns launching off; any other id is
                        // mapped to its package name.
                        String packageToLaunch = NavigatorConstants.navigatorPackages.get(settings.getNavigatorLaunch());
                        // Null when the package has no launch activity, e.g. the app is not
                        // installed, which leads to the toast below.
                        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageToLaunch);
                        if (launchIntent != null) {
                            // NEW_TASK is needed to start an activity from a receiver context,
                            // which has no task of its own.
                            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                    Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                            context.startActivity(launchIntent);
                        } else {
                            // Alert the user that the selected navigator is not found
                            Toast toast =
                                    Toast.makeText(context, context.getString(R.string.toast_navigator_not_found),
                                            Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    }

                    // Prepare auto update database
                    if (settings.getDatabaseAutoUpdate()) {
                        if (cameraDatabase.isDatabaseOutdated(settings.getDataBaseCountry())) {
                            timer = new Timer();
                            // The first run comes after one second, then once per second until the
                            // database reports it is loaded.
                            timer.scheduleAtFixedRate(new DatabaseUpdateTask(), 1000, 1000);
                        }
                    }
                    break;
                case BluetoothDevice.ACTION_ACL_DISCONNECTED:
                    // Disconnect handling only acts while the HUD is enabled; otherwise the
                    // service keeps running.
                    if (radarHud.enabled) {
                        MainApplication.serviceStarted = false;
                        context.stopService(new Intent(context, MainService.class));
                        // Ends the whole process right after asking the service to stop, so no
                        // code after this runs.
                        System.exit(0);
                    }
                    break;
            }
        }
    }

    /**
     * Timer Task class and function
     */
    public class DatabaseUpdateTask extends TimerTask {
        /**
         * Each tick before the database is loaded does nothing, so the timer keeps firing.
         */
        @Override
        public void run() {
            // Once the database is loaded, start the download from the server
            if (cameraDatabase.isLoaded()) {
                cameraDatabase.startServerDownload(settings.getDataBaseCountry(), settings.getUseBetaServer());
                // Stop the outer Timer
                timer.cancel();
            }
        }
    }
}
