package hud;

import model.Camera;
import model.GpsState;

import utils.DistanceFormatter;

/**
 * Where a camera lies relative to the vehicle's position and direction of travel (gps.heading).
 */
public final class CameraFilter {

    /** A camera less than this far behind the vehicle (m) is not yet passed (GPS noise). */
    public static final int PASSED_MARGIN = 10;

    /**
     * A camera with a direction: within alertDistance metres (0 = no limit beyond the search
     * radius) and within 45 degrees of the direction of travel.
     */
    public static boolean isApproachingDirected(Camera camera, GpsState gps, int alertDistance) {
        return isAhead(camera, gps, alertDistance, 45);
    }

    /**
     * Any camera: within distance metres (0 = no limit beyond the search radius) and in front of
     * the vehicle (less than 90 degrees off the direction of travel).
     */
    public static boolean isApproaching(Camera camera, GpsState gps, int distance) {
        return isAhead(camera, gps, distance, 90);
    }

    /**
     * The camera lies behind the vehicle by more than PASSED_MARGIN metres along the direction of
     * travel.
     */
    public static boolean isPassed(Camera camera, GpsState gps) {
        int dist = DistanceFormatter.distance(camera.latitude, camera.longitude, gps.latitude, gps.longitude);
        int angle = DistanceFormatter.bearing(camera.latitude, camera.longitude, gps.latitude, gps.longitude) - gps.heading;
        return dist * Math.cos(Math.toRadians(angle)) < -PASSED_MARGIN;
    }

    private static boolean isAhead(Camera camera, GpsState gps, int maxDistance, int maxAngle) {
        int dist = DistanceFormatter.distance(camera.latitude, camera.longitude, gps.latitude, gps.longitude);
        if (maxDistance > 0 && dist > maxDistance)
            return false;
        int bearing = DistanceFormatter.bearing(camera.latitude, camera.longitude, gps.latitude, gps.longitude);
        return DistanceFormatter.angleDifference(bearing, gps.heading) < maxAngle;
    }
}
