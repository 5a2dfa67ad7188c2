/*
 * Keeps camera data in memory as separate lists: main cams from the server database file,
 * ambushes, user-added cams, deleted entries, temporary-to-server id mappings and ambush heat.
 * loadDataBase fills them on a background thread from the app's files directory, first copying a
 * bundled asset when the server file is missing. startServerDownload registers a DatabaseLoadTask
 * whose loaders later swap in downloaded files. Id lookups resolve temporary ids through idChanges
 * before scanning. getCamsInRadius merges the lists so that an id found in several of them is
 * taken from only one. Scans can overlap writes from other threads, so they catch
 * ConcurrentModificationException and return partial results.
 */
package hud.camdb;

import air.StrelkaSD.MainApplication;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.util.Log;

import app.hud.api.SyncManager;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import events.CameraEvent;
import hud.json.CamerasAdapter;
import model.AmbushHeat;
import model.Camera;
import model.DeletedCam;
import model.IdChange;
import util.FileUtil;
import utils.DistanceFormatter;
import org.greenrobot.eventbus.EventBus;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Date;

/*
    Loading Database from file
    Taking cameras data
    Searching cameras in radius
 */

public class CameraDatabase implements SyncManager.StorageHandle {
    /**
     * Shared instance created when the class loads; its constructor gives SyncManager.INSTANCE a
     * reference back to this database.
     */
    public static final CameraDatabase INSTANCE = new CameraDatabase();
    /**
     * Set true only at the end of loadDataBase's background run, after every list has been read.
     */
    public Boolean loaded = false;
    /**
     * Keeps loadDataBase from starting a second run; it is cleared in the same place loaded is
     * set.
     */
    public Boolean loading = false;
    public SyncManager syncManager = SyncManager.INSTANCE;
    /**
     * Main cams; loadCamsFromFile and FileRenameLoader replace this list whole rather than editing
     * it in place.
     */
    public ArrayList<Camera> cams = new ArrayList<>();
    public ArrayList<Camera> ambushCams = new ArrayList<>();
    /**
     * AmbushHeatLoader and loadDataBase each assign a whole new list here; volatile makes the new
     * reference visible to readers on other threads.
     */
    public volatile ArrayList<AmbushHeat> ambushHeat = new ArrayList<>();
    /**
     * User-added cams, written to user_cams.json by saveUserCams and searched first by getCamById.
     */
    public ArrayList<Camera> userCams = new ArrayList<>();
    public ArrayList<DeletedCam> deletedCams = new ArrayList<>();
    /**
     * Each entry pairs a temporary id with the id it maps to. Only entries whose tempId is zero or
     * negative can ever match, because isTemporaryId rejects positive ids.
     */
    public ArrayList<IdChange> idChanges = new ArrayList<>();

    /**
     * Any further instance would take over SyncManager.INSTANCE's database reference, because the
     * manager is shared.
     */
    public CameraDatabase() {
        syncManager.database = this;
    }

    /**
     * Adds the camera to the in-memory list, writes the whole list to user_cams.json, then
     * forwards the camera to SyncManager. The posted CameraEvent carries the main cam count and
     * kind 4.
     */
    public void addCamera(Camera cam, String uuid, String authToken, Boolean useBeta) {
        userCams.add(cam);
        saveUserCams();
        this.syncManager.addCamera(cam, uuid, authToken, useBeta);
        EventBus.getDefault().post(new CameraEvent(cams.size(), 0, (byte) 4));
    }
    /**
     * A temporary id is first replaced by its mapped id; for example, -3 mapped to 120 becomes
     * 120. A positive type sends the camera as an update, while zero or a negative type asks
     * SyncManager to mark it deleted. Nothing happens when the id stays non-positive or no list
     * holds the camera.
     */
    public void updateCamera(int id, int type, String uuid, String authToken, Boolean useBeta) {

        if (isTemporaryId(id)) {
            id = mapTemporaryId(id);
        }
        final Camera cam = getCamById(id);
        if (id > 0 && cam != null) {
            if (type > 0) {
                this.syncManager.updateCamera(cam, uuid, authToken, useBeta);
            } else {
                this.syncManager.markDeletedCamera(cam, uuid, authToken, useBeta);
            }
        }
    }

    /**
     * Looks the resolved id up in deletedCams. If the list changes during the scan, the error is
     * logged and the camera counts as not deleted.
     */
    public Boolean isCameraDeleted(int id) {
        if (isTemporaryId(id)) {
            id = mapTemporaryId(id);
        }
        try {
            for (DeletedCam entry : deletedCams) {
                if (entry.id == id) {
                    return true;
                }
            }
        } catch (ConcurrentModificationException e) {
            Log.e("HUD_Speed", "DataBase: ConcurrentModificationException detected in checkIsCameraDeleted");
        }
        return false;
    }

    /**
     * A copy of the camera with this id, or null; editing the copy leaves the database unchanged.
     */
    public Camera copyCamera(int id) {
        Camera camera = getCamById(id);
        return camera == null ? null : new Camera(camera);
    }

    /**
     * Uses the same id resolution as isCameraDeleted. getCamsInRadius relies on it so that a user
     * cam overrides main and ambush entries with the same id.
     */
    public Boolean containsUserCam(int id) {
        if (isTemporaryId(id)) {
            id = mapTemporaryId(id);
        }
        try {
            for (Camera userCamera : userCams) {
                if (userCamera.id == id) {
                    return true;
                }
            }
        } catch (ConcurrentModificationException e) {
            Log.e("HUD_Speed", "DataBase: ConcurrentModificationException detected in checkUserCamsContainID");
        }
        return false;
    }

    /**
     * Reads the timestamp that FileRenameLoader stores under this server's encoded file name. It
     * returns an empty string when no download was recorded, and isDatabaseOutdated treats any
     * unparseable value as outdated.
     */
    public String getLoadingDate(String fileName) {
        SharedPreferences settings = MainApplication.appContext
                .getSharedPreferences("database_meta", Context.MODE_PRIVATE);
        return settings.getString("loadingDateOfFile" + FileNames.encode(fileName), "");
    }

    /**
     * Searches user cams, then ambushes, then main cams, and returns the first match, so a user
     * edit shadows entries that share its id. No match gives null. A list change during any of the
     * scans is logged and also gives null, even if a later list holds the id.
     */
    public Camera getCamById(int id) {

        if (isTemporaryId(id)) {
            id = mapTemporaryId(id);
        }
        try {
            for (Camera entry : userCams) {
                if (entry.id == id) {
                    return entry;
                }
            }
            for (Camera ambush: ambushCams) {
                if (ambush.id == id) {
                    return ambush;
                }
            }

            for (Camera entry : cams) {
                if (entry.id == id) {
                    return entry;
                }
            }
        } catch (ConcurrentModificationException e) {
            Log.e("HUD_Speed", "DataBase: ConcurrentModificationException detected in getCamById");
        }
        return null;
    }

    /**
     * Returns the mapped id for a matching tempId, else -1; positive ids always give -1, so
     * callers test isTemporaryId first. With an entry -2 → 57, mapTemporaryId(-2) is 57, while
     * mapTemporaryId(-9) and mapTemporaryId(5) are both -1.
     */
    public Integer mapTemporaryId(int id) {

        int mappedId = -1;
        if (id > 0) {
            return mappedId;
        }

        for (IdChange idChange : idChanges) {
            if (idChange.tempId == id) {
                return idChange.mappedId;
            }
        }
        return mappedId;
    }

    /**
     * Listener handed to SyncManager by startServerDownload. It keeps the server name and force
     * flag so the loaders can rename files, record the download time and request ambush heat for
     * the same server. Each callback moves file parsing onto AsyncTask's background executor.
     */
    public class DatabaseLoadTask implements SyncManager.SyncListener
    {
        public final String serverName;
        public final Boolean force;
        public final CameraDatabase database;

        public DatabaseLoadTask(String serverName, Boolean force) {
            this.serverName = serverName;
            this.force = force;
            this.database = CameraDatabase.this;
        }

        @Override
        public void onDatabaseDownloaded(String fileName) {
            AsyncTask.execute(new FileRenameLoader(this, fileName));
        }

        @Override
        public void onAmbushesHeatDownloaded(String fileName) {
            AsyncTask.execute(new AmbushHeatLoader(this, fileName));
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Does nothing for a null or empty server name, or while an earlier call is still running. The
     * background run reads, in order, the main cams, user_cams.json, deleted_cams.json,
     * id_changes.json and ambushes_heat.json, then posts a CameraEvent of kind 1 and sets loaded.
     * A missing user, deleted or id-change file leaves that list as it was, while a missing heat
     * file empties ambushHeat.
     */
    public void loadDataBase(final String serverName) {

        if (serverName != null && !serverName.isEmpty()) {
            if (loading) {
                Log.e("HUD_Speed", "DataBase: loadDataBase already running. Skip this call.");
                return;
            }
            loading = true;
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    //Check if first start
                    Context context = MainApplication.appContext;
                    // This is the same encoded name that copyAssetDatabase writes and
                    // loadCamsFromFile reads.
                    final File baseFile = new File(context.getFilesDir(), FileNames.encode(serverName));

                    if (!baseFile.exists()) {
                        copyAssetDatabase(serverName);
                    }

                    loadCamsFromFile(serverName);

                    // Read User Cams
                    final File userCamsFile = new File(MainApplication.appContext.getFilesDir(), "user_cams.json");
                    if (userCamsFile.exists()) {
                        final String jsonString = FileUtil.read(userCamsFile);
                        ArrayList<Camera> tempCams = new ArrayList<>();

                        final Gson gson = new Gson();

                        try {
                            tempCams = gson.fromJson(jsonString, new UserCamsType(CameraDatabase.this).getType());
                        } catch (Exception e) {
                            Log.e("HUD_Speed", "... jsonString is corrupted... " + e.getMessage());
                        }

                        // If fromJson throws, tempCams keeps its empty list, so a corrupt file
                        // clears userCams. Gson returns null for empty content, which the check
                        // below turns into an empty list.
                        userCams = tempCams;
                        if (userCams == null) {
                            userCams = new ArrayList<>();
                        }
                    }

                    // Read Deleted Cams
                    final File deletedCamsFile = new File(MainApplication.appContext.getFilesDir(), "deleted_cams.json");
                    if (deletedCamsFile.exists()) {
                        final String jsonString = FileUtil.read(deletedCamsFile);
                        ArrayList<DeletedCam> tempCams = new ArrayList<>();

                        final Gson gson = new Gson();

                        try {
                            tempCams = gson.fromJson(jsonString, new DeletedCamsTypeToken(CameraDatabase.this).getType());
                        } catch (Exception e) {
                            Log.e("HUD_Speed", "... jsonString is corrupted... " + e.getMessage());
                        }

                        // Same fallback as for user cams: a corrupt file leaves deletedCams empty.
                        deletedCams = tempCams;
                        if (deletedCams == null) {
                            deletedCams = new ArrayList<>();
                        }
                    }

                    // Read Ids to change
                    final File idChangesFile = new File(MainApplication.appContext.getFilesDir(), "id_changes.json");
                    if (idChangesFile.exists()) {
                        final Gson gson = new Gson();

                        try {
                            // Unlike the two lists above, a parse failure here keeps whatever
                            // idChanges held before, because the field is assigned only on
                            // success.
                            idChanges = gson.fromJson(FileUtil.read(idChangesFile),
                                    new IdChangesType(CameraDatabase.this).getType());
                        } catch (Exception e) {
                            Log.e("HUD_Speed", "... jsonString is corrupted... " + e.getMessage());
                        }
                        if (idChanges == null) {
                            idChanges = new ArrayList<>();
                        }
                    }

                    // Holds the same monitor as the synchronized loadCamsFromFile and saveUserCams
                    // while the heat list is rebuilt.
                    synchronized (CameraDatabase.this) {
                        ArrayList<AmbushHeat> heat = new ArrayList<>();
                        final File ambushHeatFile = new File(MainApplication.appContext.getFilesDir(), "ambushes_heat.json");
                        if (ambushHeatFile.exists()) {
                            // readCamsFile takes this literal name, which is the name
                            // AmbushHeatLoader gives its download.
                            for (Camera cam : readCamsFile("ambushes_heat.json")) {
                                heat.add(new AmbushHeat(cam));
                            }
                        }
                        ambushHeat = heat;
                    }

                    EventBus.getDefault().post(new CameraEvent(cams.size(),
                         0, (byte) 1));
                    loaded = true;
                    loading = false;
                }
            });
        }
    }

    /**
     * Takes the plain server name and encodes it, whereas readCamsFile expects an already encoded
     * name, so callers pass serverName here. Replaces cams with a new list, which is empty if the
     * file is missing or unreadable.
     */
    public final synchronized void loadCamsFromFile(String fileName){

        final String fileNameEncoded = FileNames.encode(fileName);
        cams = readCamsFile(fileNameEncoded);
    }

    /**
     * Copies assets/database/<encoded name> into the files directory under the same encoded name,
     * in 1 KB chunks, overwriting any file already there. Errors are only printed, so callers go
     * on to read whatever the target then holds.
     */
    public final void copyAssetDatabase(String fileName)
    {
        Context context = MainApplication.appContext;
        final String fileNameEncoded = FileNames.encode(fileName);
        final String outFileName = MainApplication.appContext.getFilesDir().getPath()
                + "/" + FileNames.encode(fileName);
        AssetManager assetManager = context.getAssets();
        InputStream in = null;
        OutputStream out = null;
        try
        {
            in = assetManager.open("database/" + fileNameEncoded);
            out = new FileOutputStream(outFileName);

            byte[] buffer = new byte[1024];
            int read;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((read = in.read(buffer)) > 0)
            {
                out.write(buffer, 0, read);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads a cams file from the files directory, using the name exactly as given. It assumes the
     * first line opens the JSON up to the array, each later line holds one array entry ending in a
     * comma, and the last line is ]}. Lines are gathered into chunks of just over 1,000,000
     * characters, and each chunk is parsed separately with the first line prepended, so no single
     * Gson call receives the whole file. Any exception, such as a missing file, discards
     * everything parsed so far and returns an empty list.
     */
    public final ArrayList<Camera> readCamsFile(final String fileName) {
        BufferedReader br = null;
        final ArrayList<Camera> parsedList = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        boolean firstString = true;
        String prefixString = "";
        String currentString;
        final File file = new File(MainApplication.appContext.getFilesDir(), fileName);
        try {
            br = new BufferedReader(new FileReader(file));
            while ((currentString = br.readLine()) != null) {
                if (firstString) {
                    // The first line is kept and prepended to every chunk so that each chunk forms
                    // a complete document.
                    prefixString = currentString;
                    firstString = false;
                } else {
                    builder.append(currentString);
                    // Example: when a line {...}, pushes the length past 1,000,000, the chunk
                    // becomes the prefix plus the lines with the final comma dropped, plus ]}. If
                    // the line that crossed the limit was ]} itself, the chunk is already closed.
                    if (builder.length() > 1000_000) {

                        if (currentString.equals("]}")) {
                            parsedList.addAll(parseCams(prefixString + builder.toString()));
                        } else {
                            parsedList.addAll(parseCams(prefixString + builder.toString().substring(
                                    0, builder.length() - 1) + "]}"));
                        }
                        // Starts a fresh builder for the next chunk. If the closing line ended the
                        // last chunk, the builder stays empty and the final parse below is
                        // skipped.
                        builder = new StringBuilder();
                    }
                }
            }
            // The remainder already ends with the file's closing ]} line, so it is parsed as it
            // is.
            if (builder.length() > 0) {

                parsedList.addAll(parseCams(prefixString + builder.toString()));
            }
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        } finally {
            if(br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return parsedList;
    }

    /**
     * Parses one complete JSON document with CamerasAdapter registered for ArrayList<Camera>; the
     * second TypeToken names the same type, so Gson uses that adapter. A malformed chunk is logged
     * and gives an empty list, so readCamsFile loses only that chunk's cams.
     */
    public final ArrayList<Camera> parseCams(String jsonCams) {
        ArrayList<Camera> parsedList;

        final Type type = new TypeToken<ArrayList<Camera>>() {}.getType();
        final GsonBuilder gsonBuilder = new GsonBuilder()
                .registerTypeAdapter(type, new CamerasAdapter());

        try {
            parsedList = gsonBuilder.create().fromJson(jsonCams, new TypeToken<ArrayList<Camera>>() {}.getType());
        } catch (Exception e) {
            Log.e("HUD_Speed", "... jsonString is corrupted, " + e.getMessage());
            parsedList = new ArrayList<>();
        }

        return parsedList;
    }

    /**
     * Cameras more than 0.1 degree away in latitude or longitude are skipped before the exact
     * distance is computed. Deleted cameras are always left out. Main cams must also reach
     * minRating or have type 5. Direction 1 is excluded while isRide is true. A main cam whose id
     * also appears among user cams or ambushes is skipped, because that list supplies it below.
     * Ambushes and user cams skip the speed and direction filters. If a list changes during the
     * scan, the cameras found so far are returned.
     */
    public ArrayList<Camera> getCamsInRadius(double latitude, double longitude, int radius,
                                             float minRating, boolean isRide)
    {
        // Results come in list order: main cams first, then ambushes, then user cams.
        final ArrayList<Camera> mCams = new ArrayList<>();
        
        // search all known cams
        try {

            for (Camera entry : cams) {
                // Cheap box test before the exact distance is computed. Because 0.1 degree of
                // latitude is about 11 km, nothing outside the box is returned, whatever the
                // radius.
                if (Math.abs(entry.latitude - latitude) <= 0.1 && Math.abs(entry.longitude - longitude) <= 0.1) {
                    if (isCameraDeleted(entry.id)) {
                        continue;
                    }
                    if (DistanceFormatter.distance(entry.latitude, entry.longitude, latitude, longitude) <= radius) {
                        if (entry.rating >= minRating || entry.type == 5) {
                            if (entry.dirType != 1 || !isRide) {
                                if (!containsUserCam(entry.id)){

                                    boolean isAmbush = false;
                                    // A list change during this inner scan is logged here and the
                                    // cam is judged by the matches seen so far, so the outer scan
                                    // continues.
                                    try {
                                        for (Camera ambush : ambushCams) {
                                            if (ambush.id == entry.id) {
                                                isAmbush = true;
                                                break;
                                            }
                                        }
                                    } catch (ConcurrentModificationException e) {
                                        Log.e("HUD_Speed",
                                                "DataBase: ConcurrentModificationException detected in checkGlobalAmbushesContainID");
                                    }
                                    if (!isAmbush) {
                                        mCams.add(entry);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // search new ambushes
            for (Camera entry : ambushCams) {
                if (Math.abs(entry.latitude - latitude) <= 0.1 && Math.abs(entry.longitude - longitude) <= 0.1) {
                    if (isCameraDeleted(entry.id)) {
                        continue;
                    }
                    if (DistanceFormatter.distance(entry.latitude, entry.longitude, latitude, longitude) <= radius) {
                        if (!containsUserCam(entry.id)) {
                            mCams.add(entry);
                        }
                    }
                }
            }
            // search user cams
            for (Camera entry : userCams) {
                if (Math.abs(entry.latitude - latitude) <= 0.1 && Math.abs(entry.longitude - longitude) <= 0.1) {
                    if (isCameraDeleted(entry.id)) {
                        continue;
                    }
                    if (DistanceFormatter.distance(entry.latitude, entry.longitude, latitude, longitude) <= radius) {
                        mCams.add(entry);
                    }
                }
            }
        } catch (ConcurrentModificationException e) {
            Log.e("HUD_Speed", "DataBase: ConcurrentModificationException detected in getCamsInRadius");
        }

        return mCams;
    }

    /**
     * Outdated when the stored download time cannot be parsed or is more than 86,400,000 ms (24
     * hours) old. For example, a download 25 hours ago is 90,000,000 ms old and counts as
     * outdated, while one 23 hours ago does not.
     */
    public boolean isDatabaseOutdated(String fileName) {
        // The pattern must match the one FileRenameLoader writes; it stores minutes, so the age is
        // accurate only to the minute.
        DateFormat format = new SimpleDateFormat("HH:mm dd-MM-yyyy");
        long now;
        long loadingTime;
        try {
            Date date = format.parse(getLoadingDate(fileName));
            now = new Date().getTime();
            loadingTime = date.getTime();
        } catch (ParseException e) {
            return true;
        }
        // older than one day
        return now - loadingTime > 86400000L;
    }

    /**
     * True only for a zero or negative id that appears as a tempId in idChanges. With an entry -2
     * → 57, isTemporaryId(-2) is true, while isTemporaryId(-9) and isTemporaryId(57) are false.
     */
    public boolean isTemporaryId(int id) {

        if (id > 0) {
            return false;
        } else {
            for (IdChange idChange : idChanges) {
                if (idChange.tempId == id) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Every negative id counts as mapped without consulting idChanges. Zero or a positive id
     * counts only when some entry's mappedId equals it.
     */
    public boolean isMappedId(int id) {

        if (id < 0) {
            return true;
        } else {
            for (IdChange idChange : idChanges) {
                if (idChange.mappedId == id) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Serialises the whole userCams list into user_cams.json, which loadDataBase reads back with
     * the same type token. Synchronized on the database, like loadCamsFromFile.
     */
    public synchronized void saveUserCams() {

        final File file = new File(MainApplication.appContext.getFilesDir(), "user_cams.json");
        final Gson gson = new Gson();

        FileUtil.write(file, gson.toJson(userCams, new UserCamsType(CameraDatabase.this).getType()));
    }

    //server

    public void startServerDownload(final String serverName, final Boolean force) {
        if (!syncManager.startDatabaseDownload(serverName, force)) {
            return;
        }
        syncManager.listener = new DatabaseLoadTask(serverName, force);
    }
}
