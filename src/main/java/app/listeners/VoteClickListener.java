/*
 * Upvote button for the nearest camera. A vote counts once for each camera in a row: it records
 * the camera as rated and restores the main buttons. It then sends rating 1 through
 * cameraStore.updateCamera, shows a centered toast, and raises the local upvote count.
 */
package app.listeners;

import air.StrelkaHUDPREMIUM.R;
import air.StrelkaSD.MainActivity;
import air.StrelkaSD.MainApplication;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

public class VoteClickListener implements View.OnClickListener {
    private final MainActivity activity;

    public VoteClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // This stops repeated taps on the same camera. A new vote is only taken once the nearest
        // camera differs from the last one rated.
        if (activity.lastRatedCamId != activity.lastNearestCamId) {
            activity.lastRatedCamId = activity.lastNearestCamId;
            activity.showMainButtons();

            // The camera is updated with value 1 along with the app id, user token and server flag
            // from settings.
            activity.cameraStore.updateCamera(activity.lastRatedCamId, 1, activity.settings.getAppID(), activity.settings.getUserToken(),
                    activity.settings.getUseBetaServer());

            Toast toast = Toast.makeText(v.getContext(), activity.getString(R.string.toast_vote_counted), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();

            // count votes
            SharedPreferences sharedPref =
                    MainApplication.appContext.getSharedPreferences("trips_stat", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();

            // The counter in the "trips_stat" preferences starts at 0 when missing. For example, 4
            // becomes 5. apply saves it in the background.
            editor.putInt("votesUpCount", sharedPref.getInt("votesUpCount", 0) + 1);
            editor.apply();
        }
    }
}
