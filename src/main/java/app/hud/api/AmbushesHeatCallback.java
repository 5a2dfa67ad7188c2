/*
 * Receives the downloaded ambush heat data and hands it, with the waiting load task, to an
 * AmbushHeatLoader run in the background; errors are only logged.
 */
package app.hud.api;

import android.os.AsyncTask;
import android.util.Log;

import util.ServerTask;

import hud.camdb.AmbushHeatLoader;
import hud.camdb.CameraDatabase;

public class AmbushesHeatCallback implements ServerTask.Callback {

    public final SyncManager manager;

    public AmbushesHeatCallback(SyncManager manager) {
        this.manager = manager;
    }

    @Override
    public void onError(int code, String message) {
        Log.e("HUD_Speed", "API:getAmbushesHeatFromServer Request Failure, message: " + message);
    }

    @Override
    public void onSuccess(boolean isCached, String response) {
        if(this.manager.listener != null) {
            CameraDatabase.DatabaseLoadTask task = (CameraDatabase.DatabaseLoadTask) this.manager.listener;
            // This clears the listener on the sync manager reached through the task's database
            // before the loader runs; when that is this manager, a later reply finds no listener
            // and loads nothing.
            task.database.syncManager.listener = null;
            AsyncTask.execute(new AmbushHeatLoader(task, response));
        }
    }
}
