/*
 * Compares two cameras by the integer distance that DistanceFormatter.distance gives from each to
 * the fixed point. Equal distances compare as ties.
 */
package database;

import model.Camera;

import utils.DistanceFormatter;

import java.util.Comparator;

/**
 * Orders cameras by distance from a point, nearest first.
 */
public class DistanceComparator implements Comparator<Camera> {

    public final double latitude;
    public final double longitude;

    public DistanceComparator(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public int compare(Camera first, Camera second) {
        // Integer.compare rules out the overflow that subtracting the two distances could cause.
        return Integer.compare(DistanceFormatter.distance(first.latitude, first.longitude, latitude, longitude),
                DistanceFormatter.distance(second.latitude, second.longitude, latitude, longitude));
    }
}
