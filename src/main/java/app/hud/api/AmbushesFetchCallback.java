/*
 * Handles the server reply for ambush cameras. On success the body is parsed by the shared camera
 * database into its ambush list, and a CameraEvent with type byte 3 is posted on the default
 * EventBus. Failures and unsuccessful replies are only logged.
 */
package app.hud.api;

import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;

import events.CameraEvent;

import hud.camdb.CameraDatabase;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class AmbushesFetchCallback implements Callback {

    public final SyncManager manager;

    public AmbushesFetchCallback(SyncManager manager) {
        this.manager = manager;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        Log.e("HUD_Speed", LogTextBuilder.create("API:getAmbushesFromServer Request Failure, message: ").append(e.toString()).toString());
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // The database must be a CameraDatabase. A null parse result becomes an empty list, so
        // ambushCams is never null after a successful reply.
        if (response.isSuccessful()) {
            // The body can be consumed only once, so its string is kept here for parsing.
            String fileContents = response.body().string();

            final CameraDatabase db = (CameraDatabase) this.manager.database;

            db.ambushCams = db.parseCams(fileContents);

            if(db.ambushCams == null) {
                db.ambushCams = new ArrayList<>();
            }
            // The count carried by the event is the size of the main camera list.
            EventBus.getDefault().post(new CameraEvent(db.cams.size(), 0, (byte)3));
        } else {
            Log.e("HUD_Speed", LogTextBuilder.create("API:getAmbushesFromServer Response not success, message: ").append(response.body().string()).toString());
        }
    }
}
