package model;

/**
 * The radar's view of the vehicle: position, previous accepted position, speed and direction of
 * travel, and the average speed since the last reset (used for average-speed sections).
 */
public class GpsState {

    /** m/s */
    public float speed = 0;
    public float latitude = 0;
    public float longitude = 0;
    public float prevLatitude = 0;
    public float prevLongitude = 0;
    /** Degrees from north: direction of travel (smoothed), last and previous bearing. */
    public int heading = 0;
    public int bearing = 0;
    public int prevBearing = 0;

    public double speedSum = 0;
    public int speedCount = 0;

    public GpsState() {
    }

    /**
     * Sets the current speed (m/s) and adds it to the average.
     */
    public void setSpeed(double value) {
        speed = (float) value;
        speedSum += value;
        speedCount++;
    }

    /**
     * Average of the speeds set since the last reset, in m/s; 0 before any.
     */
    public float getAverageSpeed() {
        return speedCount == 0 ? 0 : (float) (speedSum / speedCount);
    }

    /**
     * Restarts the average-speed accumulation.
     */
    public void reset() {
        speedSum = 0;
        speedCount = 0;
    }
}
