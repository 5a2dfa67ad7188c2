package app.hud.api;

/**
 * Server addresses. The beta/production setting picks the server; the system property
 * "radar.server" (for example http://127.0.0.1:8080) points both at a server on this machine.
 */
public final class HttpUtils {

    public static final String SERVER_PROPERTY = "radar.server";

    public static String getBaseUrl(boolean beta) {
        String local = System.getProperty(SERVER_PROPERTY);
        if (local != null && !local.isEmpty()) {
            return local.endsWith("/") ? local.substring(0, local.length() - 1) : local;
        }
        return beta ? "https://dev.service.example" : "https://service.example";
    }

    /** JSON-RPC endpoint of the app API. */
    public static String getApiUrl(boolean beta) {
        return getBaseUrl(beta) + "/api/rpc";
    }

    /** JSON-RPC endpoint of the roads API (getRoadsAPIState). */
    public static String getRoadsApiUrl(boolean beta) {
        return getBaseUrl(beta) + "/api/roads";
    }

    /** Road reports (text/plain POST). */
    public static String getInputUrl(boolean beta) {
        return getBaseUrl(beta) + "/api/input";
    }

    /** Camera database of a country, in the camera-database file format. */
    public static String getDatabaseUrl(String country, boolean beta) {
        return getBaseUrl(beta) + "/database/" + country;
    }

    /** Current ambushes of a country, in the camera-database format. */
    public static String getAmbushesUrl(String country, boolean beta) {
        return getBaseUrl(beta) + "/ambushes/" + country;
    }

    /** Ambush-heat points of a country, in the camera-database format. */
    public static String getAmbushesHeatUrl(String country, boolean beta) {
        return getBaseUrl(beta) + "/ambushes_heat/" + country;
    }
}
