package model;

/**
 * A point of the ambush-heat map, built from one record of ambushes_heat.json.
 */
public class AmbushHeat {

    public float latitude;
    public float longitude;
    public int heading;

    public AmbushHeat(Camera camera) {
        latitude = camera.latitude;
        longitude = camera.longitude;
        heading = camera.heading;
    }
}
