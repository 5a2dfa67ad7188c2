package app.hud.api;

public final class Concat {
    public static String concat(String first, String second, String third, String fourth) {
        // A null argument appears as the text "null" in the result.
        return first +
                second +
                third +
                fourth;
    }
}
