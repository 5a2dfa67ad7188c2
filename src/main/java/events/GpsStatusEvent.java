package events;

/**
 * Posted on the event bus by RadarHud whenever the GPS status changes: "GPS_ON" (accurate fix),
 * "GPS_LOW" (no accurate fix for a while, location on) or "GPS_OFF" (location off).
 */
public class GpsStatusEvent {

    public final String status;

    public GpsStatusEvent(String status) {
        this.status = status;
    }
}
