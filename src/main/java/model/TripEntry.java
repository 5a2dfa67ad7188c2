package model;

/**
 * One camera detected during a trip. Both speeds are in m/s.
 */
public class TripEntry {

    public int camId;
    public float camLat;
    public float camLon;
    /** The driver's speed when the camera was detected. */
    public float userSpeed;
    /** The camera's speed limit for the vehicle mode (0 = none). */
    public float camSpeed;

    /**
     * camSpeedKmh is the camera's limit in km/h, as the camera stores it.
     */
    public TripEntry(int camId, float camLat, float camLon, float userSpeed, int camSpeedKmh) {
        this.camId = camId;
        this.camLat = camLat;
        this.camLon = camLon;
        this.userSpeed = userSpeed;
        this.camSpeed = camSpeedKmh / 3.6f;
    }
}
