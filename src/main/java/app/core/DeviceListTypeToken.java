package app.core;

import model.SettingsEntry;

import java.util.ArrayList;

import v5.a_2;

/**
 * Binds a_2 to ArrayList<SettingsEntry>; DeviceStore reads this instance's b field as the target
 * type when it parses devices.json.
 */
public class DeviceListTypeToken extends a_2<ArrayList<SettingsEntry>> {
    public DeviceListTypeToken(DeviceStore deviceStore) {}
}
