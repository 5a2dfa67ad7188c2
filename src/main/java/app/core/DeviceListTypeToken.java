package app.core;

import model.SavedDevice;

import java.util.ArrayList;

import com.google.gson.reflect.TypeToken;

/**
 * Binds TypeToken to ArrayList<SavedDevice>; DeviceStore reads this instance's getType() as the target
 * type when it parses devices.json.
 */
public class DeviceListTypeToken extends TypeToken<ArrayList<SavedDevice>> {
    public DeviceListTypeToken(DeviceStore deviceStore) {}
}
