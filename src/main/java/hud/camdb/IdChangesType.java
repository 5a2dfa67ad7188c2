/*
 * Subclassing TypeToken captures ArrayList<IdChange>, so Gson can read id_changes.json into
 * temporary-to-server id mappings.
 */
package hud.camdb;

import com.google.gson.reflect.TypeToken;
import model.IdChange;

import java.util.ArrayList;

/*
    Just for create getType() function
 */

public class IdChangesType extends TypeToken<ArrayList<IdChange>> {

    public IdChangesType(CameraDatabase database) {
        super();
    }
}
