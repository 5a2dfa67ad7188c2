/*
 * Finishes a camera database download. On success it posts a progress of 0.99 and runs a
 * FileRenameLoader in the background with the load task and the downloaded result. On error it
 * logs, posts a CameraEvent with type byte 2 carrying the camera count and the error code, and
 * clears the listener. Both paths set cachedDatabase to null, which lets startDatabaseDownload
 * begin another download.
 */
package app.hud.api;

import android.os.AsyncTask;
import android.util.Log;

import events.CameraEvent;
import events.ProgressEvent;

import org.greenrobot.eventbus.EventBus;

import util.ServerTask;

import hud.camdb.CameraDatabase;
import hud.camdb.FileRenameLoader;

public class DatabaseFetchCallback implements ServerTask.Callback {

    public final SyncManager manager;

    public DatabaseFetchCallback(SyncManager manager) {
        this.manager = manager;
    }

    @Override
    public void onSuccess(boolean isCached, String response) {


        if(this.manager.listener != null) {

            CameraDatabase.DatabaseLoadTask task = (CameraDatabase.DatabaseLoadTask) this.manager.listener;
            EventBus.getDefault().post(new ProgressEvent(0.99f, false));
            AsyncTask.execute(new FileRenameLoader(task, response));
        }
        // This runs even when there is no listener, so a reply nobody waits for still frees the
        // download slot.
        this.manager.cachedDatabase = null;
    }

    @Override
    public void onError(int code, String message) {
        Log.e("HUD_Speed", "API:getDataBaseFromServer Request Error, message: " + message);
        if(this.manager.listener != null) {
            CameraDatabase.DatabaseLoadTask task = (CameraDatabase.DatabaseLoadTask) this.manager.listener;
            EventBus.getDefault().post(new CameraEvent(task.database.cams.size(), code, (byte) 2));
            task.database.syncManager.listener = null;
        }
        this.manager.cachedDatabase = null;
    }
}
