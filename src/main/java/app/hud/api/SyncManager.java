package app.hud.api;

import air.StrelkaSD.MainApplication;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import model.CamChange;
import model.Camera;
import model.CameraProfileItem;

import util.FileUtil;
import util.ServerTask;
import util.Signatures;

import y5.a0_2;
import y5.b0_2;
import y5.e0_2;
import y5.f0_2;
import y5.w_2;
import y5.y_2;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Process-wide queue of camera changes sent to the server one at a time, head first. The queue is
 * saved to disk after every add and every removal, so pending changes outlive the process.
 */
public class SyncManager {

    /**
     * Built at class load: MainApplication.context must already be set, and a missing Crashlytics
     * component throws here.
     */
    public static final SyncManager INSTANCE = new SyncManager();
    public SyncManager() {
        com.google.firebase.a_2 firebaseApp = com.google.firebase.a_2.b();
        firebaseApp.a();
        i4.c_2 component = firebaseApp.d.a(i4.c_2.class);
        Objects.requireNonNull(component, "FirebaseCrashlytics component is not present.");
        this.crashlytics = component;

        lastSyncTime = 0;
        lastAttempt = 0;
        syncing = false;
        // Both handlers bind to the looper of the thread that loads this class, so that thread
        // must have one.
        mainHandler = new Handler();
        retryHandler = new Handler();
        // Starts a sync only when none is running and the queue has work; any pending posts of
        // this task on mainHandler are dropped first.
        this.syncTask = new Runnable() {
            @Override
            public void run() {
                mainHandler.removeCallbacks(syncTask);
                if (syncing == false && queue.size() > 0) {
                    startSync();
                }
            }
        };

        // restore the pending sync queue saved on disk
        ArrayList<CamChange> list;
        // Reads under the SyncQueueStore.class lock, so the load does not interleave with other
        // code locking on that class.
        synchronized (SyncQueueStore.class) {
            list = new ArrayList<>();
            File file = new File(MainApplication.context.getFilesDir(), "sync_queue_objects.json");
            if (file.exists()) {
                o5.i_2 gson = new o5.i_2();
                try {
                    // A corrupt file is logged and leaves the list empty; a file that deserialises
                    // to null is replaced by an empty list below.
                    list = (ArrayList<CamChange>) gson.c(FileUtil.read(file), new SyncQueueType().b);
                } catch (Exception e) {
                    Log.e("HUD_Speed", "API: ... jsonString is corrupted... " + e.getMessage());
                }
            }
            if (list == null) {
                list = new ArrayList<>();
            } else {
                for (CamChange change : list) {
                    // Entries saved without a token get an empty one, which syncHead treats like
                    // no token: no auth headers are sent.
                    if (change.authToken == null) {
                        change.authToken = "";
                    }
                }
            }
        }
        this.queue = list;

        // Resumes sending changes left over from an earlier run.
        if (queue.size() > 0) {
            startSync();
        }
    }
    public i4.c_2 crashlytics;
    public StorageHandle store;

    public ArrayList<CamChange> queue;
    public long lastSyncTime;
    public long lastAttempt;
    public boolean syncing;
    public Handler mainHandler;
    public Handler retryHandler;
    public Runnable syncTask;
    public SyncListener listener;

    public ServerTask cachedDatabase;

    public static interface StorageHandle {

    }

    /**
     * Asynchronous JSON-RPC call. The listener gets -2 for an empty token with no request made, -1
     * for a network failure or unsuccessful reply, otherwise the server's error code and message.
     * A null token is not rejected here.
     */
    public void requestQuickLoginToken(final QuickLoginListener listener, String uuid, String token, boolean salt) {


        if("".equals(token)) { listener.onError(-2, "Empty user token"); return; }

        o5.r_2 reqBody = new o5.r_2();
        reqBody.w("jsonrpc", "2.0");
        // The id is a random whole number from 0 to 1000; replies are handled per call and this id
        // is never checked.
        reqBody.v("id", Math.round(Math.random() * 1000));
        reqBody.w("method", "getQuickLoginToken");

        final o5.i_2 gson = new o5.i_2();
        final String postBody = gson.h(reqBody);
        final y_2 client = new y_2();

        e0_2 body = e0_2.c(w_2.b("application/json; charset=utf-8"), postBody);
        b0_2.a_2 builder = new b0_2.a_2();
        builder.e(HttpUtils.tagFor(salt));
        builder.c(y5.t_2.f(ApiHeaders.create(postBody, uuid, token, salt)));
        builder.d("POST", body);

        y5.e_2 call = client.b(builder.a());

        y5.f_2 callback = new y5.f_2() {
            @Override
            public void a(y5.e_2 call, IOException e) {
                listener.onError(-1, e.toString());
            }

            @Override
            public void b(y5.e_2 call, f0_2 response) {
                String strBody = response.h.A();

                if(response.t()) {
                    o5.r_2 jsonObj = gson.b(strBody, o5.r_2.class);

                    // A successful HTTP reply can still carry a JSON-RPC error instead of a
                    // result; then error.code and error.message must both be present.
                    if(jsonObj.x("result") != null) {
                        String token = jsonObj.x("result").t();
                        listener.onSuccess(token);
                    }
                    else {

                        listener.onError(jsonObj.x("error").r().x("code").q(), jsonObj.x("error").r().x("message").t());
                    }
                }
                else {
                    // The body was already read above, so it is consumed even when this branch
                    // reports -1.
                    listener.onError(-1, response.e);
                }
            }
        };

        ((a0_2) call).b(callback);
    }

    /**
     * Unlike requestQuickLoginToken, an empty token is sent as is.
     */
    public void fetchSessionUser(final SessionListener listener, String uuid, String token, boolean salt) {

        o5.r_2 reqBody = new o5.r_2();
        reqBody.w("jsonrpc", "2.0");
        reqBody.v("id", Math.round(Math.random() * 1000));
        reqBody.w("method", "getSessionUser");

        final o5.i_2 gson = new o5.i_2();
        final String postBody = gson.h(reqBody);
        final y_2 client = new y_2();

        e0_2 body = e0_2.c(w_2.b("application/json; charset=utf-8"), postBody);
        b0_2.a_2 builder = new b0_2.a_2();
        builder.e(HttpUtils.tagFor(salt));
        builder.c(y5.t_2.f(ApiHeaders.create(postBody, uuid, token, salt)));
        builder.d("POST", body);

        y5.e_2 call = client.b(builder.a());

        y5.f_2 callback = new y5.f_2() {
            @Override
            public void a(y5.e_2 call, IOException e) {
                listener.onError(-1, e.toString());
                e.toString();
            }

            @Override
            public void b(y5.e_2 call, f0_2 response) {
                String strBody = response.h.A();

                if(response.t()) {
                    o5.r_2 jsonObj = gson.b(strBody, o5.r_2.class);

                    // When not logged in, the user object is never read and defaults are reported:
                    // empty name, rank 0, neither HP nor SP.
                    boolean loggedIn = jsonObj.x("result").r().x("loggedIn").o();
                    String username = loggedIn ? jsonObj.x("result").r().x("user").r().x("name").t() : "";
                    int rank = loggedIn ? (int)jsonObj.x("result").r().x("user").r().x("rank").p() : 0;
                    boolean hasHP = loggedIn ? jsonObj.x("result").r().x("user").r().x("appPro").r().x("aHP").o() : false;
                    boolean hasSP = loggedIn ? jsonObj.x("result").r().x("user").r().x("appPro").r().x("aSP").o() : false;
                    listener.onSession(loggedIn, username, rank, hasHP, hasSP);
                }
                else {
                    listener.onError(-1, response.e);
                }
            }
        };

        ((a0_2) call).b(callback);
    }

    /**
     * Sends the queue head without removing it; removal and the next send go through
     * removeHeadAndContinue. An empty queue ends the sync.
     */
    public final void syncHead() {
        if(queue.size() == 0) {
            syncing = false;
            return;
        }

        final CamChange change = queue.get(0);

        // the auth token is left out of the crash report key
        String authToken = change.authToken;
        change.authToken = null;
        String res = new o5.i_2().g(change, CamChange.class);
        // The token is put back at once, so the queued change and the auth headers built below
        // still see it.
        change.authToken = authToken;

        m4.t_2 controller = crashlytics.a.g;
        setKey:
        {
            // Failing to record the key does not stop the sync; it only throws in debuggable
            // builds.
            try {
                controller.d.e("Last synced object", res);
            } catch (IllegalArgumentException e) {
                Context context = controller.a;
                // rethrown only for debuggable builds
                if (context != null && (context.getApplicationInfo().flags & 2) != 0) {
                    throw e;
                }
                Log.e("FirebaseCrashlytics", "Attempting to set custom attribute with null key, ignoring.", null);
                break setKey;
            }
            // Skipped when setting the key failed.
            Map<String, String> keys = controller.d.a();
            controller.e.b(new m4.m_2(controller, keys));
        }

        o5.r_2 reqBody = new o5.r_2();
        reqBody.w("jsonrpc", "2.0");
        reqBody.v("id", Math.round(Math.random() * 1000));

        o5.r_2 params = new o5.r_2();
        o5.r_2 appInfo = buildAppInfo();
        params.a.put("appInfo", appInfo);
        o5.r_2 data = new o5.r_2();
        // Change types: 1 create, 2 upvote, 3 downvote, 4 type update, 5 speed-control update, 6
        // both type and speed controls, 7 direction-type update. Any other type is dropped from
        // the queue with no request.
        switch (change.type) {
            case 1:
                reqBody.w("method", "addObjectCreation");
                // A creation sends only the camera's fields in data; no id goes into params.
                data.v("dir", change.camera.direction);
                data.v("dirType", change.camera.directionType);
                data.v("lat", change.camera.latitude);
                data.v("lng", change.camera.longitude);
                data.v("typeId", change.camera.typeId);
                break;
            case 2:
                reqBody.w("method", "vote");
                params.v("targetId", change.camera.id);
                params.w("targetType", "object");
                params.w("voteAction", "add");
                params.v("voteType", 1);
                break;
            case 3:
                reqBody.w("method", "vote");
                params.v("targetId", change.camera.id);
                params.w("targetType", "object");
                params.w("voteAction", "add");
                params.v("voteType", -1);
                break;
            case 4: {
                reqBody.w("method", "addObjectUpdate");
                params.v("oid", change.camera.id);
                data.v("typeId", change.camera.typeId);
                break;
            }
            case 5: {

                params.v("oid", change.camera.id);
                reqBody.w("method", "addObjectUpdate");
                // An empty list still sends an empty speedControls array rather than leaving the
                // key out.
                if(change.camera.speedControls.size() > 0) {
                    o5.l_2 speedTypeParams = new o5.l_2();
                    for (CameraProfileItem cp : change.camera.speedControls) {
                        o5.r_2 control = new o5.r_2();
                        control.v("speed", cp.speed);
                        // speedType 1 maps to "current"; every other value maps to "average".
                        control.w("speedType", cp.speedType == 1 ? "current" : "average");

                        // vehicleTypes is added only when some type is set, listed in truck, bike,
                        // car order.
                        if (cp.hasVehicleTypes()) {
                            o5.l_2 vt = new o5.l_2();
                            if (cp.isTruck()) {
                                vt.u("truck");
                            }
                            if (cp.isBike()) {
                                vt.u("bike");
                            }
                            if (cp.isCar()) {
                                vt.u("car");
                            }
                            control.a.put("vehicleTypes", vt);
                        }
                        speedTypeParams.b.add(control);
                    }
                    data.a.put("speedControls", speedTypeParams);
                }
                else {
                    o5.l_2 speedTypeParams = new o5.l_2();
                    data.a.put("speedControls", speedTypeParams);
                }
                break;
            }
            case 6: {
                params.v("oid", change.camera.id);
                reqBody.w("method", "addObjectUpdate");
                data.v("typeId", change.camera.typeId);

                if (change.camera.speedControls.size() > 0) {
                    o5.l_2 speedTypeParams = new o5.l_2();

                    for (CameraProfileItem cp : change.camera.speedControls) {
                        o5.r_2 control = new o5.r_2();
                        control.v("speed", cp.speed);
                        control.w("speedType", cp.speedType == 1 ? "current" : "average");

                        if (cp.hasVehicleTypes()) {
                            o5.l_2 vt = new o5.l_2();
                            if (cp.isTruck()) {
                                vt.u("truck");
                            }
                            if (cp.isBike()) {
                                vt.u("bike");
                            }
                            if (cp.isCar()) {
                                vt.u("car");
                            }
                            control.a.put("vehicleTypes", vt);
                        }

                        speedTypeParams.b.add(control);
                    }
                    data.a.put("speedControls", speedTypeParams);

                }
                else {
                    o5.l_2 speedTypeParams = new o5.l_2();
                    data.a.put("speedControls", speedTypeParams);
                }
                break;
            }
            case 7: {
                reqBody.w("method", "addObjectUpdate");
                params.v("oid", change.camera.id);
                data.v("dirType", change.camera.directionType);
                break;
            }
            default:
                removeHeadAndContinue();
                return;
        }

        // data goes into params only when data.a.d is positive; vote requests add no fields to
        // data.
        if(data.a.d > 0) params.a.put("data", data);
        reqBody.a.put("params", params);

        final o5.i_2 gson = new o5.i_2();
        final String postBody = gson.h(reqBody);

        HashMap<String, String> headersContent = new HashMap<String, String>();
        headersContent.put("content-type", "application/json; charset=utf-8");
        headersContent.put("User-Agent", "HUD Speed/PRO/53.6");
        headersContent.put("x-uuid", change.uuid);
        // The salt id header and the salt in the signature input must both follow change.salted,
        // or the pair will not match.
        headersContent.put("x-salt-id", change.salted ? "1" : "4");
        // The signature input is the exact body sent, then the uuid, then the salt. Any change to
        // postBody after this point would no longer match x-cv-token.
        String hashable = postBody + change.uuid + (change.salted ? "<TEST_SALT>" : "<PRODUCTION_SALT>");

        headersContent.put("x-cv-token", Signatures.sign(hashable));
        // Auth headers go only with a non-empty token; null and empty both send neither header.
        if(change.authToken != null && !change.authToken.isEmpty()) {
            headersContent.put("x-auth-fp", Signatures.deviceFingerprint());
            headersContent.put("x-auth-token", change.authToken);
        }

        final y_2 client = new y_2();
        e0_2 body = e0_2.c(w_2.b("application/json; charset=utf-8"), postBody);
        y5.t_2 headers = y5.t_2.f(headersContent);
        b0_2.a_2 builder = new b0_2.a_2();
        builder.e(HttpUtils.tagFor(change.salted));
        builder.c(headers);
        builder.d("POST", body);

        y5.e_2 call = client.b(builder.a());

        SendIdCallback callback = new SendIdCallback(this, change, gson);

        ((a0_2) call).b(callback);
    }

    /**
     * Negative ids are never queued, and neither is an update with both flags false. The Boolean
     * flags are unboxed, so a null flag throws.
     */
    public void enqueueObjectUpdate(Camera object, Boolean isTypeChange, Boolean isSpeedTypeChange, String uuid, String authToken, boolean useHP) {
        if(object.id < 0) return;
        if(isTypeChange && isSpeedTypeChange) {
            queue.add(new CamChange((byte)6, object, uuid, authToken, useHP));
        }
        else if(isTypeChange) {
            queue.add(new CamChange((byte)4, object, uuid, authToken, useHP));
        }
        else if(isSpeedTypeChange) {
            queue.add(new CamChange((byte)5, object, uuid, authToken, useHP));
        }
        else return;
        // The change is saved before sending. startSync does nothing while a sync runs, but the
        // running loop reads the queue again and reaches the new entry.
        SyncQueueStore.saveSyncQueue(queue);
        startSync();
    }

    /**
     * Same negative-id rule as enqueueObjectUpdate; otherwise always queues a type 7 change.
     */
    public void enqueueDirUpdate(Camera camera, String uuid, String authToken, boolean useHP) {
        if(camera.id < 0) return;

        queue.add(new CamChange((byte)7, camera, uuid, authToken, useHP));

        SyncQueueStore.saveSyncQueue(queue);
        startSync();
    }

    public final o5.r_2 buildAppInfo() {
        o5.r_2 appInfo = new o5.r_2();
        appInfo.w("appName", "HUD Speed PRO");
        appInfo.w("appVersion", "53.6");
        appInfo.w("os", "Android");
        // CODENAME is "REL" on release builds, not the numeric version.
        appInfo.w("osVersion", Build.VERSION.CODENAME);
        appInfo.w("manufacturer", Build.MANUFACTURER);
        return appInfo;
    }

    /**
     * syncing keeps a second send chain from starting. It is cleared only when syncHead or
     * removeHeadAndContinue finds the queue empty.
     */
    public final void startSync() {
        if (syncing) {
            queue.size();
            return;
        }
        queue.size();
        syncing = true;
        syncHead();
    }

    /**
     * Drops the finished head and saves the queue, then sends the next head 250 ms later on
     * retryHandler. An empty queue just stops syncing.
     */
    public final void removeHeadAndContinue() {
        if(queue.size() == 0) {
            syncing = false;
            return;
        }
        queue.remove(0);
        SyncQueueStore.saveSyncQueue(queue);
        Runnable task = new Runnable() {
            @Override
            public void run() {
                syncHead();
            }
        };
        retryHandler.postDelayed(task, 250);
    }

    public interface ConstantsListener {

    }

    public interface Marker {

    }

    public interface SyncListener {

    }
    public interface QuickLoginListener {

        void onSuccess(String token);
        void onError(int code, String message);
    }
    public interface SessionListener {

        void onSession(boolean loggedIn, String username, int rank, boolean hasHP, boolean hasSP);
        void onError(int code, String message);
    }
}
