package utils;

/**
 * Geometry on the earth's surface for the radar: distances in whole metres and directions in whole
 * degrees from north.
 */
public final class DistanceFormatter {

    public static final double EARTH_RADIUS = 6371000.0;

    /**
     * Great-circle distance between two points, in metres.
     */
    public static int distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return (int) Math.round(EARTH_RADIUS * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
    }

    /**
     * Direction from the point "from" toward the target, 0..359 degrees from north.
     */
    public static int bearing(double latTarget, double lonTarget, double latFrom, double lonFrom) {
        double phi1 = Math.toRadians(latFrom);
        double phi2 = Math.toRadians(latTarget);
        double dLon = Math.toRadians(lonTarget - lonFrom);
        double y = Math.sin(dLon) * Math.cos(phi2);
        double x = Math.cos(phi1) * Math.sin(phi2) - Math.sin(phi1) * Math.cos(phi2) * Math.cos(dLon);
        int degrees = (int) Math.round(Math.toDegrees(Math.atan2(y, x)));
        return ((degrees % 360) + 360) % 360;
    }

    /**
     * Smallest difference between two directions in degrees, 0..180 (any angles, e.g. 350 and
     * 10 give 20; 190 and -170 give 0).
     */
    public static int angleDifference(int first, int second) {
        int diff = Math.abs(first - second) % 360;
        return diff > 180 ? 360 - diff : diff;
    }
}
