package model;

/**
 * A Bluetooth device the app has seen; enabled devices start the radar when they connect. Stored
 * in devices.json.
 */
public class SavedDevice {

    public String name;
    public String address;
    public boolean enabled;

    public SavedDevice(String name, String address, Boolean enabled) {
        this.name = name;
        this.address = address;
        this.enabled = enabled;
    }
}
