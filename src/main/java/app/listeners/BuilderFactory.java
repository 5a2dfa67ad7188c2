/*
 * Returns a new StringBuilder that holds a followed by b, ready for further appends.
 */
package app.listeners;

public final class BuilderFactory {
    public static StringBuilder concatToBuilder(String a, String b) {
        StringBuilder sb = new StringBuilder();
        sb.append(a);
        sb.append(b);
        return sb;
    }
}
