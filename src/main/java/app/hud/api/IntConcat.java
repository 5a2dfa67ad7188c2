package app.hud.api;

public final class IntConcat {
    public static String concat(int capacity, String text, int number) {
        // capacity is only the initial builder capacity and never appears in the result.
        return new StringBuilder(capacity)
                .append(text)
                .append(number)
                .toString();
    }
}
