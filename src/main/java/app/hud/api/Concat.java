package app.hud.api;

public final class Concat {
    public static String concat(String arg0, String arg1, String arg2, String arg3) {
        // A null argument appears as the text "null" in the result.
        return arg0 +
                arg1 +
                arg2 +
                arg3;
    }
}
