package app.hud.api;

import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;

import events.CameraEvent;

import hud.camdb.CameraDatabase;

import y5.f0_2;

public class AmbushesFetchCallback implements y5.f_2 {

    public final SyncManager manager;

    public AmbushesFetchCallback(SyncManager manager) {
        this.manager = manager;
    }

    @Override
    public void a(y5.e_2 call, IOException e) {
        Log.e("HUD_Speed", StringBuilders.of("API:getAmbushesFromServer Request Failure, message: ").append(e.toString()).toString());
    }

    @Override
    public void b(y5.e_2 call, f0_2 response) {
        // The store must be a CameraDatabase. A null parse result becomes an empty list, so
        // ambushCams is never null after a successful reply.
        if (response.t()) {
            String fileContents = response.h.A();

            final CameraDatabase db = (CameraDatabase) this.manager.store;

            db.ambushCams = db.parseCams(fileContents);

            if(db.ambushCams == null) {
                db.ambushCams = new ArrayList<>();
            }
            j6.b_2.b().f(new CameraEvent(db.cams.size(), 0, (byte)3));
        } else {
            // On an unsuccessful reply the body is read only for the log, and ambushCams stays
            // unchanged.
            Log.e("HUD_Speed", StringBuilders.of("API:getAmbushesFromServer Response not success, message: ").append(response.h.A()).toString());
        }
    }
}
