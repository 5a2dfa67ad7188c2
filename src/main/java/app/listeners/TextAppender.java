/*
 * Appends a then b to the given builder, which changes it, and returns the builder's whole
 * contents as a String.
 */
package app.listeners;

public final class TextAppender {
    public static String appendAndGet(StringBuilder sb, String a, String b) {
        return sb.append(a).append(b).toString();
    }
}
