package utils;

/**
 * Shown speed: a speed in m/s (as RadarHud keeps it) in whole km/h.
 */
public final class SpeedUnits {

    public static int round(float metersPerSecond) {
        return Math.round(metersPerSecond * 3.6F);
    }
}
