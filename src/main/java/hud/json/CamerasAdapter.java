/*
 * Turns the top-level object of a camera database into a list of Camera objects for Gson.
 * deserialize walks the "cameras" array one record at a time, and getInt supplies 0 for any
 * optional integer key that is absent or null. Each entry of a record's speedControls becomes a
 * CameraProfileItem in that camera's own list, which Camera.getSpeedLimits later searches by
 * control type and vehicle mode.
 */
package hud.json;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import model.Camera;
import model.CameraProfileItem;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Reads one piece of the camera-database format: {"cameras":[record, record, ...]}, where a record
 * is {"id":int, "lat":num, "lng":num, "typeId":int, "dir":deg, "dirType":0-4, "rating":num,
 * "front":m, "rear":m, "spread":deg, "section":0-2, "linkId":int, "speedControls":[{"speed":int,
 * "speedType":"current"|"average", "vehicleTypes":["truck","bike","car"]}]}. Only id, lat and lng
 * are required; a missing key reads as 0 (or no speed controls).
 */
public class CamerasAdapter implements JsonDeserializer<ArrayList<Camera>> {

    @Override
    public ArrayList<Camera> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        ArrayList<Camera> cameras = new ArrayList<>();
        // A top-level value that is not an object makes getAsJsonObject throw before this check is
        // reached.
        JsonArray records = json.getAsJsonObject().getAsJsonArray("cameras");
        if (records == null) {
            throw new JsonParseException("no cameras array");
        }
        for (JsonElement element : records) {
            JsonObject record = element.getAsJsonObject();
            Camera camera = new Camera();
            // These three keys skip getInt, so a record lacking one of them throws and ends the
            // whole parse rather than just skipping that record.
            camera.id = record.get("id").getAsInt();
            camera.latitude = record.get("lat").getAsFloat();
            camera.longitude = record.get("lng").getAsFloat();
            camera.type = (short) getInt(record, "typeId");
            camera.heading = getInt(record, "dir");
            camera.dirType = (byte) getInt(record, "dirType");
            // The file has no separate default, so both fields start equal to the file's dirType.
            camera.defaultDirType = camera.dirType;
            // Read as a float, because getInt would cut a rating such as 4.5 down to 4.
            camera.rating = record.has("rating") ? record.get("rating").getAsFloat() : 0f;
            camera.frontRange = getInt(record, "front");
            camera.rearRange = getInt(record, "rear");
            camera.spread = getInt(record, "spread");
            camera.sectionRole = (byte) getInt(record, "section");
            camera.camId = getInt(record, "linkId");
            JsonArray controls = record.getAsJsonArray("speedControls");
            if (controls != null) {
                for (JsonElement c : controls) {
                    JsonObject control = c.getAsJsonObject();
                    CameraProfileItem item = new CameraProfileItem();
                    item.speed = (short) getInt(control, "speed");
                    // Only "average" gives type 2; any other value, or a missing speedType, gives
                    // 1 (current speed).
                    item.type = (byte) ("average".equals(control.has("speedType")
                            ? control.get("speedType").getAsString() : "") ? 2 : 1);
                    JsonArray vehicles = control.getAsJsonArray("vehicleTypes");
                    if (vehicles != null) {
                        for (JsonElement v : vehicles) {
                            String vehicle = v.getAsString();
                            // The flags are ORed, so unknown names set nothing and repeated names
                            // do no harm. A control with no known vehicle applies to all vehicles.
                            item.car |= "car".equals(vehicle);
                            item.bike |= "bike".equals(vehicle);
                            item.truck |= "truck".equals(vehicle);
                        }
                    }
                    camera.profileItems.add(item);
                }
            }
            cameras.add(camera);
        }
        return cameras;
    }

    private static int getInt(JsonObject record, String key) {
        JsonElement value = record.get(key);
        // An explicit JSON null counts as missing; a fractional number is truncated by getAsInt.
        return value == null || value.isJsonNull() ? 0 : value.getAsInt();
    }
}
