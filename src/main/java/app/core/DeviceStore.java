/*
 * Keeps the list of saved devices in memory and mirrors it to devices.json in the app's private
 * files directory, using Gson. The constructor reads the file once; a missing, empty or unparsable
 * file gives an empty list, and a failed parse is logged. save() serializes the whole current list
 * over the file, so callers edit devices and then call save().
 */
package app.core;

import air.StrelkaSD.MainApplication;

import android.content.Context;
import android.util.Log;

import app.hud.api.LogTextBuilder;

import util.FileUtil;

import model.SavedDevice;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;

public class DeviceStore {

    public ArrayList<SavedDevice> devices = new ArrayList<>();

    public DeviceStore() {
        Context context = MainApplication.appContext;

        File devicesFile = new File(context.getFilesDir(),"devices.json");
        if (devicesFile.exists()){
            String devicesJson = FileUtil.read(devicesFile);

            Gson gson = new Gson();

            try {
                devices = gson.fromJson(devicesJson, new DeviceListTypeToken(this).getType());
                // A null result from an empty file fails here and falls back to an empty list
                devices.size();
            } catch (Exception e){
                Log.e("HUD_Speed", LogTextBuilder.create("... local devices.json is corrupted... ").append(e.getMessage()).toString());
                devices = new ArrayList<>();
            }
        } else {
            devices = new ArrayList<>();
        }
    }

    public void save(){
        Context context = MainApplication.appContext;
        Gson gsonWriter = new Gson();
        // The anonymous TypeToken carries ArrayList<SavedDevice> as the full generic type Gson
        // uses to write each element.
        String devicesJson = gsonWriter.toJson(devices, new TypeToken<ArrayList<SavedDevice>>(){}.getType());

        FileUtil.write(new File(context.getFilesDir(),"devices.json"), devicesJson);
    }

}
