/*
 * Captures ArrayList<CamChange> at runtime so Gson keeps the element type.
 */
package app.hud.api;

import model.CamChange;

import java.util.ArrayList;

import com.google.gson.reflect.TypeToken;

public class SyncQueueTypeToken extends TypeToken<ArrayList<CamChange>> {
}
