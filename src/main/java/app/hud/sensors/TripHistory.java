/*
 * Loads and saves a list of trips as JSON in the app's files directory using Gson, and reads a
 * detected-camera counter from the "trips_stat" preferences. load() leaves the list empty when the
 * file is missing or unreadable and sets the loaded flag.
 */
package app.hud.sensors;

import air.StrelkaSD.MainApplication;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import model.Trip;

import util.FileUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;

public class TripHistory
{
	/**
	 * Returns 0 when the counter was never stored.
	 */
	public static int getCamsDetected()
	{
		SharedPreferences stats = MainApplication.appContext.getSharedPreferences("trips_stat", Context.MODE_PRIVATE);
        return stats.getInt("camsDetected", 0);
	}

	public ArrayList<Trip> trips = new ArrayList<>();
	public Boolean loaded = false;

	public final void load()
	{
        Context context = MainApplication.appContext;

        File file = new File(context.getFilesDir(), "trips.json");

        if (file.exists()) {
            String tripsJson = FileUtil.read(file);
            Gson gson = new Gson();
            try {
                trips = gson.fromJson(tripsJson, new TypeToken<ArrayList<Trip>>() {
                }.getType());
				// A null result from an empty file fails here and falls back to an empty list
				trips.size();
            } catch (Exception e) {
                Log.e("HUD_Speed", "... local trips.json is corrupted... " + e.getMessage());
                trips = new ArrayList<>();
            }
        }
        loaded = true;
	}
	
	public final synchronized void save()
	{
		// Writing is refused until load() has run, so the initial empty list never replaces a
		// stored file.
		if(!loaded) return;
		Context context = MainApplication.appContext;

        Gson gson = new Gson();
        String tripsJson = gson.toJson(trips, new TypeToken<ArrayList<Trip>>() {}.getType());
        FileUtil.write(new File(context.getFilesDir(), "trips.json"), tripsJson);
	}	
}
