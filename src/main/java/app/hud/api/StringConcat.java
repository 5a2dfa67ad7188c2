package app.hud.api;

public final class StringConcat {
    public static String concat(int capacity, String first, String second) {
        // capacity is only the initial builder capacity and never appears in the result.
        return new StringBuilder(capacity)
                .append(first)
                .append(second)
                .toString();
    }
}
