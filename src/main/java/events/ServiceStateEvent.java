package events;

/**
 * Posted on the event bus by RadarHud when the radar is switched on or off.
 */
public class ServiceStateEvent {

    public final Boolean enabled;

    public ServiceStateEvent(Boolean enabled) {
        this.enabled = enabled;
    }
}
