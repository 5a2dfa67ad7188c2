/*
 * Supplies Gson with the generic type ArrayList<DeletedCam>, so deleted_cams.json parses into
 * DeletedCam entries.
 */
package hud.camdb;

import com.google.gson.reflect.TypeToken;
import model.DeletedCam;

import java.util.ArrayList;

public class DeletedCamsTypeToken extends TypeToken<ArrayList<DeletedCam>> {
    public DeletedCamsTypeToken(CameraDatabase database) {
        super();
    }
}
