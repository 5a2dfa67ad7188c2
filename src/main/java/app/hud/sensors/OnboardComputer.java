/*
 * Keeps running trip statistics and persists them in the private preferences file
 * "onboard_computer". The constructor reloads the saved values, and callers invoke save() after
 * updates, which writes only on every 27th call unless the reason is "IMPORTANCE_HIGH".
 */
package app.hud.sensors;

import air.StrelkaSD.MainApplication;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import app.hud.api.Clock;

import java.util.Date;

public class OnboardComputer
{
	/**
	 * Built when the class loads, so MainApplication.appContext must already be set, since load()
	 * uses it at once.
	 */
	public static final OnboardComputer INSTANCE = new OnboardComputer();

	public boolean active = false;
	public int pathCounter = 0;

	// Calculated statistics
	public int pathLength = 0;
	public double averageSpeedSum = 0;
	public int averageSpeedCount = 0;
	public float maxSpeed = 0;
	public long tripStartTime = Clock.currentTimeMillis();

	public Context context;

	public OnboardComputer()
	{
		this.context = MainApplication.appContext;
		load();
	}

	public final void load() {
		SharedPreferences stats = context.getSharedPreferences("onboard_computer", Context.MODE_PRIVATE);
		try {
			pathLength = stats.getInt("pathLength", 0);
			averageSpeedSum = stats.getFloat("averageSpeedSum", 0);
			averageSpeedCount = stats.getInt("averageSpeedCount", 0);
			maxSpeed = stats.getFloat("maxSpeed", 0);
			tripStartTime = stats.getLong("tripStartTime", new Date().getTime());
		} catch(Exception e) {
			Log.e("HUD_Speed", "OnboardComputer: load data error:" + e.getMessage());
			pathLength = 0;
			averageSpeedCount = 0;
			averageSpeedSum = 0;
			tripStartTime = Clock.currentTimeMillis();
			maxSpeed = 0;
		}

		active = true;
	}

	public final void save(String reason) {
		// Counter trace: calls one to twenty-six only raise it to 26; the twenty-seventh finds 26
		// > 25, writes and resets to 0.
		if (pathCounter > 25 || reason == "IMPORTANCE_HIGH") {
			pathCounter = 0;
			SharedPreferences stats = context.getSharedPreferences("onboard_computer", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = stats.edit();
			editor.putInt("pathLength", pathLength);
			// Stored as float, so the double sum loses precision across a save and load.
			editor.putFloat("averageSpeedSum", (float) averageSpeedSum);
			editor.putInt("averageSpeedCount", averageSpeedCount);
			editor.putLong("tripStartTime", tripStartTime);
			editor.putFloat("maxSpeed", maxSpeed);
			editor.apply();
		} else {
			pathCounter++;
		}
	}
}
