package app.hud.api;

public final class StringConcat {
    public static String concat(int recipe, String arg0, String arg1) {
        // recipe is only the initial builder capacity and never appears in the result.
        return new StringBuilder(recipe)
                .append(arg0)
                .append(arg1)
                .toString();
    }
}
