package app.core;

import model.SettingsEntry;

import java.util.ArrayList;

import com.google.gson.reflect.TypeToken;

/**
 * Binds TypeToken to ArrayList<SettingsEntry>; DeviceStore reads this instance's getType() as the target
 * type when it parses devices.json.
 */
public class DeviceListTypeToken extends TypeToken<ArrayList<SettingsEntry>> {
    public DeviceListTypeToken(DeviceStore deviceStore) {}
}
