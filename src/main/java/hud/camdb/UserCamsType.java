/*
 * Gson type token for ArrayList<Camera>, used to read and write user_cams.json.
 */
package hud.camdb;

import com.google.gson.reflect.TypeToken;
import model.Camera;

import java.util.ArrayList;

public class UserCamsType extends TypeToken<ArrayList<Camera>> { public UserCamsType(CameraDatabase database) { super(); } }
