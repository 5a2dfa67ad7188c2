package app.hud.sensors;

import air.StrelkaSD.MainApplication;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import app.trips.Trip;

import app.util.FileUtil;

import o5.i_2;

import v5.a_2;

import java.io.File;
import java.util.ArrayList;

public class TripHistory
{
	/**
	 * Read from the separate "trips_stat" preferences; 0 when absent.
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
        Long start = System.currentTimeMillis();
        Context context = MainApplication.appContext;

        File file = new File(context.getFilesDir(), "trips.json");

        // A missing file keeps the current list and still marks the history loaded.
        if (file.exists()) {
            String tripsJson = FileUtil.readFile(file);
            i_2 gson = new i_2();
            try {
                trips = gson.c(tripsJson, new a_2<ArrayList<Trip>>() {
                }.b);
				int tLength = trips.size();
				long t = System.currentTimeMillis() - start;
            } catch (Exception e) {
                Log.e("HUD_Speed", "... local trips.json is corrupted... " + e.getMessage());
                // A corrupted file becomes an empty list, and the next save overwrites it.
                trips = new ArrayList<>();
            }
        }
        loaded = true;
	}
	
	public final synchronized void save()
	{
		// Saving before load is skipped so an unloaded empty list never replaces the stored file.
		if(!loaded) return;
		Context context = MainApplication.appContext;

        i_2 gson = new i_2();
        String tripsJson = gson.g(trips, new a_2<ArrayList<Trip>>() {}.b);
        FileUtil.writeFile(new File(context.getFilesDir(), "trips.json"), tripsJson);
	}	
}
