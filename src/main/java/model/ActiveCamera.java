package model;

/**
 * A camera the radar is approaching. progress grows with each fix while the camera stays ahead;
 * the camera turns visible once progress passes a tenth of its distance, and alerted once it has
 * been announced.
 */
public class ActiveCamera extends Camera {

    public float progress;
    public boolean visible = false;
    public boolean alerted = false;

    public ActiveCamera(Camera camera, float progress) {
        super(camera);
        this.progress = progress;
    }

    /**
     * True when the current speed passes the camera's current-speed limit, or the average speed
     * its average-speed limit, by more than thresholdMps. Speeds in m/s; limits are km/h.
     */
    public boolean isOverSpeed(float speed, float averageSpeed, byte vehicleMode, float thresholdMps) {
        short[] limits = getSpeedLimits(vehicleMode);
        if (limits[0] > 0 && speed > limits[0] / 3.6f + thresholdMps)
            return true;
        return limits[1] > 0 && averageSpeed > limits[1] / 3.6f + thresholdMps;
    }

    /**
     * Camera of an average-speed section: types 41 (start), 42 (end), 43 (end of one section and
     * start of the next), or any camera with a section role.
     */
    public boolean isSection() {
        return type == 41 || type == 42 || type == 43 || sectionRole != 0;
    }

    /**
     * The camera ends its section.
     */
    public boolean isSectionFinished() {
        return type == 42 || sectionRole == 2;
    }
}
