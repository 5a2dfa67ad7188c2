/*
 * Handles the HTTP result of sending one queued camera change for the owning SyncManager. A
 * successful reply for a type 1 change may carry a server id. That id replaces the local camera
 * id, and the mapping is saved. The owner then drops the queue head and continues. A transport
 * failure or a non-success status instead stops syncing and schedules the owner's sync task again.
 * The callback shares the owner's syncing flag, main handler, sync task and database.
 */
package app.hud.api;

import air.StrelkaSD.MainApplication;

import android.util.Log;

import hud.camdb.CameraDatabase;
import hud.camdb.IdChangesType;

import model.CamChange;
import model.Camera;
import model.IdChange;

import java.io.File;
import java.io.IOException;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import util.FileUtil;

public class ChangeSyncCallback implements Callback {
    public final SyncManager owner;
    public final CamChange item;
    public final Gson gson;

    public ChangeSyncCallback(SyncManager owner, CamChange item, Gson gson) {
        this.owner = owner;
        this.item = item;
        this.gson = gson;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        Log.e("HUD_Speed", "API:sendRequest Request Failure, message: " + e.toString());
        // Clearing syncing marks the run as stopped. Removing any pending sync task before posting
        // keeps a single retry queued, 60000 ms (one minute) later.
        owner.syncing = false;
        owner.mainHandler.removeCallbacks(owner.syncTask);
        owner.mainHandler.postDelayed(owner.syncTask, 60000);
    }
    @Override
    public void onResponse(Call call, Response r) throws IOException {
        if (r.isSuccessful()) {
            String bodyString = r.body().string();
            // Only change type 1 reads a server id back; every other successful action just advances
            // the queue.
            if (item.type == 1) {
                JsonObject root = gson.fromJson(bodyString, JsonObject.class);
                // oid stays -1 when result or result.oid is missing, and then no id is remapped.
                int oid = -1;
                if (root.get("result") != null && root.get("result").getAsJsonObject().get("oid") != null) {
                    oid = root.get("result").getAsJsonObject().get("oid").getAsInt();
                }
                int localId = item.camera.id;
                if (oid != -1) {
                    // Replace the local camera id with the one assigned by the server and remember the mapping
                    CameraDatabase db = (CameraDatabase)owner.database;
                    Camera cam = db.getCamById(localId);
                    if (cam != null) {
                        cam.id = oid;
                    }
                    // The old-to-new mapping is recorded and saved even when no camera with the
                    // local id is found.
                    db.idChanges.add(new IdChange(localId, oid));
                    db.saveUserCams();
                    FileUtil.write(new File(MainApplication.appContext.getFilesDir(), "id_changes.json"), new Gson().toJson(db.idChanges, new IdChangesType(db).getType()));
                }
            }
            owner.removeHeadAndContinue();
        } else {
            // A non-success status takes the same one-minute retry path, without
            // removeHeadAndContinue, so the change is not dropped.
            Log.e("HUD_Speed", "API:sendRequest Response not success, message: " + r.body().string());
            owner.syncing = false;
            owner.mainHandler.removeCallbacks(owner.syncTask);
            owner.mainHandler.postDelayed(owner.syncTask, 60000);
        }
    }
}
