/*
 * Runs on a background thread after SyncManager reports the camera database downloaded, and parses
 * the file into the database's main cams. A non-empty result takes over the server's stored file
 * and records the download time that isDatabaseOutdated checks. An empty result deletes the
 * download and restores the bundled asset copy. Either way it posts a CameraEvent, then asks
 * SyncManager for ambush heat, so heat loading follows the main database.
 */
package hud.camdb;

import air.StrelkaSD.MainApplication;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import events.CameraEvent;
import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class FileRenameLoader implements Runnable {

    public final CameraDatabase.DatabaseLoadTask parent;
    public final String fileName;

    public FileRenameLoader(final CameraDatabase.DatabaseLoadTask parent, final String fileName) {
        this.parent = parent;
        this.fileName = fileName;
    }

    /**
     * The parsed file goes straight into cams, so readers see the new list as soon as parsing
     * ends. readCamsFile returns an empty list on any read or parse error, so the size test below
     * treats a failed download and an empty one alike.
     */
    @Override
    public void run() {
        // Now read all Cams
        parent.database.cams = parent.database.readCamsFile(fileName);
        if (parent.database.cams == null) {
            parent.database.cams = new ArrayList<>();
        }

        if (parent.database.cams.size() > 0) {
            // Renaming to the encoded server name makes this download the file that loadDataBase
            // opens on later starts.
            final String oldName = MainApplication.appContext.getFilesDir() + "/" + fileName;
            final String newName = MainApplication.appContext.getFilesDir() + "/"
                    + FileNames.encode(parent.serverName);
            try {
                final File oldFile = new File(oldName);
                final File newFile = new File(newName);
                oldFile.renameTo(newFile);
            } catch (Exception e) {
                e.printStackTrace();
            }
            SharedPreferences.Editor editor = MainApplication.appContext
                    .getSharedPreferences("database_meta", Context.MODE_PRIVATE).edit();
            // This is the same pattern that isDatabaseOutdated parses.
            final String loadingDate = new SimpleDateFormat("HH:mm dd-MM-yyyy").format(new Date());
            editor.putString("loadingDateOfFile" + FileNames.encode(parent.serverName), loadingDate);
            editor.apply();
            EventBus.getDefault().post(new CameraEvent(
                    parent.database.cams.size(), 0, (byte) 2));
        } else {
            Log.e("HUD_Speed", "Database: data from server is corrupted or empty");
            final String oldName = MainApplication.appContext.getFilesDir() + "/" + fileName;
            try {
                final File oldFile = new File(oldName);
                oldFile.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Overwrites the stored server file with the bundled asset and reloads from it, so
            // cams falls back to the asset data even if an earlier download existed.
            parent.database.copyAssetDatabase(parent.serverName);
            parent.database.loadCamsFromFile(parent.serverName);
            EventBus.getDefault().post(new CameraEvent(
                    parent.database.cams.size(), 1, (byte) 2));
        }

        // This runs on both branches, so a heat request always follows this load.
        parent.database.syncManager.loadAmbushesHeat(
                parent.serverName, parent.force);
    }
}
