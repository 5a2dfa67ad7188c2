/*
 * Gives the current wall-clock time in milliseconds since the epoch, read from a new Date.
 */
package app.hud.api;

import java.util.Date;

public final class Clock {
    public static long currentTimeMillis() {
        return new Date().getTime();
    }
}
