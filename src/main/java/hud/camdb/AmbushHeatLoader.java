/*
 * Runs on a background thread once DatabaseLoadTask reports downloaded ambush heat data. It parses
 * the downloaded file into cameras, wraps each one as an AmbushHeat and publishes the list on the
 * database. It then moves the file to ambushes_heat.json, the name loadDataBase reads on later
 * starts.
 */
package hud.camdb;

import air.StrelkaSD.MainApplication;

import model.AmbushHeat;
import model.Camera;

import java.io.File;
import java.util.ArrayList;

public class AmbushHeatLoader implements Runnable {

    public final CameraDatabase.DatabaseLoadTask parent;
    public final String fileName;

    public AmbushHeatLoader(final CameraDatabase.DatabaseLoadTask parent, final String fileName) {
        this.parent = parent;
        this.fileName = fileName;
    }

    @Override
    public void run() {
        // The new list is filled first and then replaces the field whole, so readers on other
        // threads never see it half filled.
        ArrayList<AmbushHeat> heat = new ArrayList<>();
        for (Camera cam: parent.database.readCamsFile(fileName)) {
            heat.add(new AmbushHeat(cam));
        }
        parent.database.ambushHeat = heat;
        // The rename comes after parsing because readCamsFile looks the file up by its downloaded
        // name.
        final String oldName = MainApplication.appContext.getFilesDir() + "/" + fileName;
        final String newName = MainApplication.appContext.getFilesDir()
                + "/" + "ambushes_heat.json";
        try {
            final File oldFile = new File(oldName);
            final File newFile = new File(newName);
            oldFile.renameTo(newFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
