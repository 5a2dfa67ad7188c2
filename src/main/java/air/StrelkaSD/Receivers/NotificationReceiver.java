package air.StrelkaSD.Receivers;

import air.StrelkaSD.MainApplication;
import air.StrelkaSD.MainService;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stop action of the radar service's notification: MainService.createNotification sends the
 * extra "action" = "action_stop" here. The service is stopped and background mode is off.
 */
public class NotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("action_stop".equals(intent.getStringExtra("action"))) {
            MainApplication.serviceStarted = false;
            context.stopService(new Intent(context, MainService.class));
        }
    }
}
