package hud.camdb;

import com.google.gson.reflect.TypeToken;
import model.DeletedCam;

import java.util.ArrayList;

/**
 * Subclassing keeps ArrayList<DeletedCam> for getType(). The database argument is unused.
 */
public class DeletedCamsType extends TypeToken<ArrayList<DeletedCam>> {

    public DeletedCamsType(CameraDatabase database) {
        super();
    }
}
