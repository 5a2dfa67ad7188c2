package events;

/**
 * Posted on the event bus by RadarHud after each handled location fix (the radar update).
 */
public class LocationEvent {

    public final float latitude;
    public final float longitude;
    /** m/s */
    public final float speed;

    public LocationEvent(float latitude, float longitude, float speed) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.speed = speed;
    }
}
