/*
 * Serializes the whole change queue as JSON into sync_queue_objects.json. The static synchronized
 * method lets only one thread write at a time.
 */
package app.hud.api;

import air.StrelkaSD.MainApplication;

import model.CamChange;

import java.io.File;
import java.util.ArrayList;

import com.google.gson.Gson;

import util.FileUtil;

public class SyncQueueStore {
    public synchronized static void saveSyncQueue(ArrayList<CamChange> syncQueueObjects) {
        FileUtil.write(new File(MainApplication.appContext.getFilesDir(), "sync_queue_objects.json"),
                new Gson().toJson(syncQueueObjects, new SyncQueueTypeToken().getType()));
    }
}
