/*
 * Records a down-vote for the camera nearest the user. The camera is added to the deleted list,
 * and that list is saved to deleted_cams.json. The listener then posts a CameraEvent, sends the
 * vote through updateCamera, shows a centered toast and increments a stored down-vote count.
 */
package app.listeners;

import air.StrelkaHUDPREMIUM.R;
import air.StrelkaSD.MainActivity;
import air.StrelkaSD.MainApplication;
import org.greenrobot.eventbus.EventBus;
import events.CameraEvent;
import hud.camdb.CameraDatabase;
import hud.camdb.DeletedCamsTypeToken;
import model.DeletedCam;
import util.FileUtil;

import com.google.gson.Gson;

import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import java.io.File;

public class VoteDownClickListener implements View.OnClickListener {

  public final MainActivity activity;

  public VoteDownClickListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    // Repeated taps on the same nearest camera are ignored. Once a different camera is rated, the
    // first can be voted again.
    if (activity.lastRatedCamId == activity.lastNearestCamId) {
      return;
    }
    activity.lastRatedCamId = activity.lastNearestCamId;
    activity.showMainButtons();
    int id = activity.lastRatedCamId;

    // a temporary camera id is stored under the id it maps to
    CameraDatabase cameraDatabase = activity.cameraStore;
    if (cameraDatabase.isTemporaryId(id))
      id = cameraDatabase.mapTemporaryId(id);

    cameraDatabase.deletedCams.add(new DeletedCam(id));

    // The whole list is rewritten as JSON while holding the database's lock, so the file includes
    // the new entry.
    synchronized (cameraDatabase) {
      File deletedFile = new File(MainApplication.appContext.getFilesDir(), "deleted_cams.json");
      Gson deletedCamsGson = new Gson();
      FileUtil.write(deletedFile, deletedCamsGson.toJson(cameraDatabase.deletedCams, new DeletedCamsTypeToken(cameraDatabase).getType()));
    }
    EventBus.getDefault().post(new CameraEvent(cameraDatabase.cams.size(), 0, (byte) 4));

    // The -1 vote is sent with lastRatedCamId, the id from before any temporary-id mapping.
    activity.cameraStore.updateCamera(activity.lastRatedCamId, -1, activity.settings.getAppID(), activity.settings.getUserToken(), activity.settings.getUseBetaServer());
    Toast toast = Toast.makeText(v.getContext(), activity.getString(R.string.toast_vote_counted), Toast.LENGTH_SHORT);
    toast.setGravity(Gravity.CENTER, 0, 0);
    toast.show();

    SharedPreferences tripStat = MainApplication.appContext.getSharedPreferences("trips_stat", 0);
    SharedPreferences.Editor tripStatEditor = tripStat.edit();
    // A running count kept in the "trips_stat" preferences; apply writes it asynchronously.
    tripStatEditor.putInt("votesDownCount", tripStat.getInt("votesDownCount", 0) + 1);
    tripStatEditor.apply();
  }

}
