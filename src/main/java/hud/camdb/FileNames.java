package hud.camdb;

/**
 * File name of a country's camera database, both in the files directory and under the bundled
 * assets' database/ folder.
 */
public final class FileNames {

    public static String encode(String country) {
        return "cameras_" + country + ".json";
    }
}
