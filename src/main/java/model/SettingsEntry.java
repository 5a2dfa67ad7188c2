package model;

/**
 * A Bluetooth device the app has seen; enabled devices start the radar when they connect. Stored
 * in devices.json.
 */
public class SettingsEntry {

    public String name;
    public String address;
    public boolean enabled;

    public SettingsEntry(String name, String address, Boolean enabled) {
        this.name = name;
        this.address = address;
        this.enabled = enabled;
    }
}
