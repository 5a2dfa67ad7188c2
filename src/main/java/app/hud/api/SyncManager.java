/*
 * Sends queued camera changes to the server one at a time, and runs the account and download
 * requests. Each CamChange added to queue is saved through SyncQueueStore, then startSync is
 * called; startSync sets syncing and sends the head with syncHead, whose ChangeSyncCallback
 * handles the reply. removeHeadAndContinue drops the head, saves the queue and sends the next head
 * after 250 ms. The queue is read back from sync_queue_objects.json in the constructor, so unsent
 * changes resume at the next start.
 */
package app.hud.api;

import air.StrelkaSD.MainApplication;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import model.CamChange;
import model.Camera;
import model.CameraProfileItem;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import util.FileUtil;
import util.HashUtil;
import util.ServerTask;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class SyncManager {

    /**
     * Built at class load: MainApplication.appContext must already be set.
     */
    public static final SyncManager INSTANCE = new SyncManager();
    /**
     * Both handlers are created without a Looper argument, so they bind to the constructing
     * thread's Looper, and that thread must have one.
     */
    public SyncManager() {
        this.crashlytics = FirebaseCrashlytics.getInstance();

        lastSyncTime = 0;
        lastAttempt = 0;
        syncing = false;
        mainHandler = new Handler();
        retryHandler = new Handler();
        // syncTask removes any pending copy of itself from mainHandler and starts a sync only when
        // none is running and the queue has items, so it can be posted repeatedly without sending
        // a change twice.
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
        synchronized (SyncQueueStore.class) {
            list = new ArrayList<>();
            File file = new File(MainApplication.appContext.getFilesDir(), "sync_queue_objects.json");
            if (file.exists()) {
                Gson gson = new Gson();
                try {
                    // A corrupt file is logged and leaves the empty list. Gson can also return
                    // null, for example for an empty file, and the null check below turns that
                    // into an empty list.
                    list = gson.fromJson(FileUtil.read(file), new SyncQueueTypeToken().getType());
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

        // Sending starts right away when restored changes remain.
        if (queue.size() > 0) {
            startSync();
        }
    }
    public FirebaseCrashlytics crashlytics;
    /**
     * This is a marker type with no methods; AmbushesFetchCallback casts this field to
     * CameraDatabase.
     */
    public StorageHandle database;

    public ArrayList<CamChange> queue;
    public long lastSyncTime;
    public long lastAttempt;
    /** Time of the last ambushes download (RadarHud downloads them at most every 10 minutes). */
    public long lastAmbushesSync;
    /**
     * This stays true from startSync until syncHead or removeHeadAndContinue finds the queue
     * empty, so only one head is ever in flight.
     */
    public boolean syncing;
    public Handler mainHandler;
    public Handler retryHandler;
    public Runnable syncTask;
    /**
     * The download callbacks cast this to CameraDatabase.DatabaseLoadTask; null means no task is
     * waiting for a download.
     */
    public SyncListener listener;

    /**
     * This is non-null while a database download runs; startDatabaseDownload refuses to start
     * another until DatabaseFetchCallback sets it back to null.
     */
    public ServerTask cachedDatabase;

    public static interface StorageHandle {

    }

    /**
     * Asks for a quick login token with a JSON-RPC 2.0 call. The listener gets the result string
     * on success, or the server's error code and message when result is absent. A network or HTTP
     * failure gives code -1, and an empty token gives -2 at once, without sending any request.
     */
    public void requestQuickLoginToken(final QuickLoginListener listener, String uuid, String token, boolean beta) {


        if("".equals(token)) { listener.onFailure(-2, "Empty user token"); return; }

        JsonObject reqBody = new JsonObject();
        reqBody.addProperty("jsonrpc", "2.0");
        // The request id is a random whole number from 0 to 1000; nothing here matches replies by
        // id.
        reqBody.addProperty("id", Math.round(Math.random() * 1000));
        reqBody.addProperty("method", "getQuickLoginToken");

        final Gson gson = new Gson();
        final String postBody = gson.toJson(reqBody);
        final OkHttpClient client = new OkHttpClient();

        RequestBody body = RequestBody.create(MediaType.get("application/json; charset=utf-8"), postBody);
        Request.Builder builder = new Request.Builder();
        builder.url(HttpUtils.getApiUrl(beta));
        // The headers are derived from the body text, uuid, token and beta flag, so they belong to
        // this exact postBody.
        builder.headers(Headers.of(RequestUtils.buildHeaders(postBody, uuid, token, beta)));
        builder.method("POST", body);

        Call call = client.newCall(builder.build());

        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onFailure(-1, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String strBody = response.body().string();

                if(response.isSuccessful()) {
                    JsonObject jsonObj = gson.fromJson(strBody, JsonObject.class);

                    if(jsonObj.get("result") != null) {
                        String token = jsonObj.get("result").getAsString();
                        listener.onSuccess(token);
                    }
                    else {

                        listener.onFailure(jsonObj.get("error").getAsJsonObject().get("code").getAsInt(), jsonObj.get("error").getAsJsonObject().get("message").getAsString());
                    }
                }
                else {
                    listener.onFailure(-1, response.message());
                }
            }
        };

        call.enqueue(callback);
    }

    /**
     * Asks whether the session is logged in. When it is, the name, the rank and the aHP and aSP
     * flags under appPro are read; a logged-out reply gives an empty name, rank 0 and both flags
     * false. Network and HTTP failures reach onError with code -1.
     */
    public void fetchSessionUser(final SessionListener listener, String uuid, String token, boolean beta) {

        JsonObject reqBody = new JsonObject();
        reqBody.addProperty("jsonrpc", "2.0");
        reqBody.addProperty("id", Math.round(Math.random() * 1000));
        reqBody.addProperty("method", "getSessionUser");

        final Gson gson = new Gson();
        final String postBody = gson.toJson(reqBody);
        final OkHttpClient client = new OkHttpClient();

        RequestBody body = RequestBody.create(MediaType.get("application/json; charset=utf-8"), postBody);
        Request.Builder builder = new Request.Builder();
        builder.url(HttpUtils.getApiUrl(beta));
        builder.headers(Headers.of(RequestUtils.buildHeaders(postBody, uuid, token, beta)));
        builder.method("POST", body);

        Call call = client.newCall(builder.build());

        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onError(-1, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String strBody = response.body().string();

                if(response.isSuccessful()) {
                    JsonObject jsonObj = gson.fromJson(strBody, JsonObject.class);

                    boolean loggedIn = jsonObj.get("result").getAsJsonObject().get("loggedIn").getAsBoolean();
                    String username = loggedIn ? jsonObj.get("result").getAsJsonObject().get("user").getAsJsonObject().get("name").getAsString() : "";
                    // The rank is read as a double and truncated, so both 4.0 and 4.9 give 4.
                    int rank = loggedIn ? (int)jsonObj.get("result").getAsJsonObject().get("user").getAsJsonObject().get("rank").getAsDouble() : 0;
                    boolean hasHP = loggedIn ? jsonObj.get("result").getAsJsonObject().get("user").getAsJsonObject().get("appPro").getAsJsonObject().get("aHP").getAsBoolean() : false;
                    boolean hasSP = loggedIn ? jsonObj.get("result").getAsJsonObject().get("user").getAsJsonObject().get("appPro").getAsJsonObject().get("aSP").getAsBoolean() : false;
                    listener.onSessionResult(loggedIn, username, rank, hasHP, hasSP);
                }
                else {
                    listener.onError(-1, response.message());
                }
            }
        };

        call.enqueue(callback);
    }

    /**
     * Builds and sends the request for the queue's head without removing it. Change types map as
     * follows: 1 is addObjectCreation with position, heading, direction type and type id; 2 and 3
     * are votes with voteType 1 and -1; 4 to 7 are addObjectUpdate with the type, the speed
     * controls, both, or the direction type. Any other type is dropped through
     * removeHeadAndContinue.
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
        String res = new Gson().toJson(change, CamChange.class);
        change.authToken = authToken;

        crashlytics.setCustomKey("Last synced object", res);

        JsonObject reqBody = new JsonObject();
        reqBody.addProperty("jsonrpc", "2.0");
        reqBody.addProperty("id", Math.round(Math.random() * 1000));

        // params always carries appInfo. Vote targets and oid go directly in params, while object
        // fields go in the nested data object.
        JsonObject params = new JsonObject();
        JsonObject appInfo = getAppInfo();
        params.add("appInfo", appInfo);
        JsonObject data = new JsonObject();
        switch (change.type) {
            case 1:
                reqBody.addProperty("method", "addObjectCreation");
                data.addProperty("dir", change.camera.heading);
                data.addProperty("dirType", change.camera.dirType);
                data.addProperty("lat", change.camera.latitude);
                data.addProperty("lng", change.camera.longitude);
                data.addProperty("typeId", change.camera.type);
                break;
            case 2:
                reqBody.addProperty("method", "vote");
                params.addProperty("targetId", change.camera.id);
                params.addProperty("targetType", "object");
                params.addProperty("voteAction", "add");
                params.addProperty("voteType", 1);
                break;
            case 3:
                reqBody.addProperty("method", "vote");
                params.addProperty("targetId", change.camera.id);
                params.addProperty("targetType", "object");
                params.addProperty("voteAction", "add");
                params.addProperty("voteType", -1);
                break;
            case 4: {
                reqBody.addProperty("method", "addObjectUpdate");
                params.addProperty("oid", change.camera.id);
                data.addProperty("typeId", change.camera.type);
                break;
            }
            case 5: {

                params.addProperty("oid", change.camera.id);
                reqBody.addProperty("method", "addObjectUpdate");
                if(change.camera.profileItems.size() > 0) {
                    JsonArray speedTypeParams = new JsonArray();
                    for (CameraProfileItem cp : change.camera.profileItems) {
                        JsonObject control = new JsonObject();
                        control.addProperty("speed", cp.speed);
                        // Profile type 1 is sent as current speed; every other type is sent as
                        // average.
                        control.addProperty("speedType", cp.type == 1 ? "current" : "average");

                        // vehicleTypes is left out when the item has none; otherwise the types are
                        // listed in truck, bike, car order.
                        if (cp.hasVehicleTypes()) {
                            JsonArray vt = new JsonArray();
                            if (cp.isTruck()) {
                                vt.add("truck");
                            }
                            if (cp.isBike()) {
                                vt.add("bike");
                            }
                            if (cp.isCar()) {
                                vt.add("car");
                            }
                            control.add("vehicleTypes", vt);
                        }
                        speedTypeParams.add(control);
                    }
                    data.add("speedControls", speedTypeParams);
                }
                else {
                    // With no profile items, an empty speedControls array is still sent.
                    JsonArray speedTypeParams = new JsonArray();
                    data.add("speedControls", speedTypeParams);
                }
                break;
            }
            case 6: {
                params.addProperty("oid", change.camera.id);
                reqBody.addProperty("method", "addObjectUpdate");
                data.addProperty("typeId", change.camera.type);

                // This sends the same speed controls as type 5, plus the new type id.
                if (change.camera.profileItems.size() > 0) {
                    JsonArray speedTypeParams = new JsonArray();

                    for (CameraProfileItem cp : change.camera.profileItems) {
                        JsonObject control = new JsonObject();
                        control.addProperty("speed", cp.speed);
                        control.addProperty("speedType", cp.type == 1 ? "current" : "average");

                        if (cp.hasVehicleTypes()) {
                            JsonArray vt = new JsonArray();
                            if (cp.isTruck()) {
                                vt.add("truck");
                            }
                            if (cp.isBike()) {
                                vt.add("bike");
                            }
                            if (cp.isCar()) {
                                vt.add("car");
                            }
                            control.add("vehicleTypes", vt);
                        }

                        speedTypeParams.add(control);
                    }
                    data.add("speedControls", speedTypeParams);

                }
                else {
                    JsonArray speedTypeParams = new JsonArray();
                    data.add("speedControls", speedTypeParams);
                }
                break;
            }
            case 7: {
                reqBody.addProperty("method", "addObjectUpdate");
                params.addProperty("oid", change.camera.id);
                data.addProperty("dirType", change.camera.dirType);
                break;
            }
            // An unknown type cannot be sent, so it is removed and the queue moves on; syncing
            // stays true meanwhile.
            default:
                removeHeadAndContinue();
                return;
        }

        // data goes into params only when it has members; vote requests add no fields to
        // data.
        if(data.size() > 0) params.add("data", data);
        reqBody.add("params", params);

        final Gson gson = new Gson();
        final String postBody = gson.toJson(reqBody);

        HashMap<String, String> headersContent = new HashMap<String, String>();
        headersContent.put("content-type", "application/json; charset=utf-8");
        headersContent.put("User-Agent", "HUD Speed/PRO/53.6");
        headersContent.put("x-uuid", change.uuid);
        // The salted flag selects the salt id header, the salt in the hash and the API URL.
        headersContent.put("x-salt-id", change.salted ? "1" : "4");
        // x-cv-token hashes the body text plus uuid plus salt, so postBody must not change after
        // this line or it will no longer match the header.
        String hashable = postBody + change.uuid + HashUtil.salt(change.salted);

        headersContent.put("x-cv-token", HashUtil.hash(hashable));
        // Entries restored from disk with no token hold an empty string here and are sent without
        // auth headers.
        if(change.authToken != null && !change.authToken.isEmpty()) {
            headersContent.put("x-auth-fp", HashUtil.fingerprint());
            headersContent.put("x-auth-token", change.authToken);
        }

        final OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(MediaType.get("application/json; charset=utf-8"), postBody);
        Headers headers = Headers.of(headersContent);
        Request.Builder builder = new Request.Builder();
        builder.url(HttpUtils.getApiUrl(change.salted));
        builder.headers(headers);
        builder.method("POST", body);

        Call call = client.newCall(builder.build());

        // The callback receives this manager, the change and the Gson instance; what happens to
        // the queue after the reply is left to it.
        ChangeSyncCallback callback = new ChangeSyncCallback(this, change, gson);

        call.enqueue(callback);
    }

    /**
     * Queues an update unless the camera id is negative; an id of zero still passes. Both flags
     * give type 6, only a type change gives 4, and only a speed-type change gives 5. With neither
     * flag set, nothing is added and no sync starts. The Boolean flags are unboxed, so a null flag
     * throws.
     */
    public void enqueueObjectUpdate(Camera object, Boolean isTypeChange, Boolean isSpeedTypeChange, String uuid, String authToken, boolean useBeta) {
        if(object.id < 0) return;
        if(isTypeChange && isSpeedTypeChange) {
            queue.add(new CamChange((byte)6, object, uuid, authToken, useBeta));
        }
        else if(isTypeChange) {
            queue.add(new CamChange((byte)4, object, uuid, authToken, useBeta));
        }
        else if(isSpeedTypeChange) {
            queue.add(new CamChange((byte)5, object, uuid, authToken, useBeta));
        }
        else return;
        SyncQueueStore.saveSyncQueue(queue);
        startSync();
    }

    /**
     * Queues a direction-type update (type 7) unless the id is negative, then saves the queue and
     * starts sending.
     */
    public void enqueueDirUpdate(Camera camera, String uuid, String authToken, boolean useBeta) {
        if(camera.id < 0) return;

        queue.add(new CamChange((byte)7, camera, uuid, authToken, useBeta));

        SyncQueueStore.saveSyncQueue(queue);
        startSync();
    }

    /**
     * Queues the creation of a user camera (change 1), saves the queue and syncs. A camera the
     * server already has (positive id: an edited copy, whose updates are queued apart) is not sent.
     */
    public void addCamera(Camera camera, String uuid, String authToken, Boolean useBeta) {
        if (camera.id > 0) return;
        enqueue((byte) 1, camera, uuid, authToken, useBeta);
    }

    /**
     * Queues an up-vote (change 2): the camera is still there.
     */
    public void updateCamera(Camera camera, String uuid, String authToken, Boolean useBeta) {
        enqueue((byte) 2, camera, uuid, authToken, useBeta);
    }

    /**
     * Queues a down-vote (change 3): the camera is gone.
     */
    public void markDeletedCamera(Camera camera, String uuid, String authToken, Boolean useBeta) {
        enqueue((byte) 3, camera, uuid, authToken, useBeta);
    }

    /**
     * The queue is saved before sending starts. When a sync is already running, startSync returns
     * at once and the new change waits behind the head.
     */
    private void enqueue(byte type, Camera camera, String uuid, String authToken, boolean useBeta) {
        queue.add(new CamChange(type, camera, uuid, authToken, useBeta));
        SyncQueueStore.saveSyncQueue(queue);
        startSync();
    }

    /**
     * Starts downloading the country's camera database; false while a download is running.
     * DatabaseFetchCallback hands the file to the listener.
     */
    public boolean startDatabaseDownload(String country, Boolean useBeta) {
        if (cachedDatabase != null) {
            return false;
        }
        // The ServerTask returned by start is kept as the busy marker; DatabaseFetchCallback
        // clears it on success and on error.
        cachedDatabase = new ServerTask(HttpUtils.getDatabaseUrl(country, useBeta),
                "database_download.json", new DatabaseFetchCallback(this)).start();
        return true;
    }

    /**
     * Starts downloading the country's ambush heat; AmbushesHeatCallback hands the file to the
     * listener.
     */
    public void loadAmbushesHeat(String country, Boolean useBeta) {
        // Unlike the database download, nothing tracks this request, so each call starts a new
        // ServerTask.
        new ServerTask(HttpUtils.getAmbushesHeatUrl(country, useBeta),
                "ambushes_heat_download.json", new AmbushesHeatCallback(this)).start();
    }

    /**
     * This is sent as params.appInfo with every queued change; the OS version and manufacturer are
     * read from android.os.Build at call time.
     */
    public final JsonObject getAppInfo() {
        JsonObject appInfo = new JsonObject();
        appInfo.addProperty("appName", "HUD Speed PRO");
        appInfo.addProperty("appVersion", "53.6");
        appInfo.addProperty("os", "Android");
        appInfo.addProperty("osVersion", Build.VERSION.RELEASE);
        appInfo.addProperty("manufacturer", Build.MANUFACTURER);
        return appInfo;
    }

    /**
     * Only a call made while idle sends anything; later calls return until syncing is cleared when
     * the queue empties.
     */
    public final void startSync() {
        if (syncing) {
            return;
        }
        syncing = true;
        syncHead();
    }

    /**
     * Drops the head, saves the shortened queue, and sends the next head 250 ms later on
     * retryHandler; if syncHead then finds the queue empty, it clears syncing. When the queue is
     * already empty on entry, this method clears syncing itself.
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

    /**
     * This interface has no methods; ConstantsCallback casts its listener to SensorStarter.
     */
    public interface ConstantsListener {

    }

    public interface LoginErrorListener {

        void onError(int code, String message);
    }

    /**
     * In the shown code these methods are never called: the download callbacks cast the listener
     * field to CameraDatabase.DatabaseLoadTask instead.
     */
    public interface SyncListener {

        void onDatabaseDownloaded(String fileName);
        void onAmbushesHeatDownloaded(String fileName);
    }
    public interface QuickLoginListener {

        void onSuccess(String token);
        void onFailure(int code, String message);
    }
    public interface SessionListener {

        void onSessionResult(boolean loggedIn, String username, int rank, boolean hasHP, boolean hasSP);
        void onError(int code, String message);
    }
}
