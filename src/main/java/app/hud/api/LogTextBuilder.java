package app.hud.api;

/**
 * Starts a StringBuilder with a text, for log lines and labels.
 */
public final class LogTextBuilder {

    public static StringBuilder create(String text) {
        return new StringBuilder(text);
    }

    public static StringBuilder builderOf(String text) {
        return create(text);
    }
}
