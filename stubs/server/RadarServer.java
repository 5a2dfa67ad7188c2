package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import util.HashUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the app's server, which cannot be had here: the JSON-RPC 2.0 app API (/api/rpc:
 * login, logout, getSessionUser, getQuickLoginToken, addObjectCreation, vote, addObjectUpdate), the
 * roads API (/api/roads: getRoadsAPIState), road reports (POST /api/input), and the downloads of a
 * country's camera database, current ambushes and ambush heat (GET /database/, /ambushes/,
 * /ambushes_heat/ + country) in the camera-database line format of hud.json.CamerasAdapter.
 * It works from its data folder (users.json, cameras.json, roads.json) and writes every change
 * (cameras.json, sessions.json, road_reports.txt) to a separate working folder. Signed requests are
 * checked with the app's own scheme (util.HashUtil): x-cv-token = hash(body + x-uuid + salt of
 * x-salt-id). The app reaches it when the system property radar.server is http://127.0.0.1:PORT.
 */
public class RadarServer {

    static final int NOT_SIGNED_IN = -32001;
    static final int BAD_SIGNATURE = -32002;
    static final int NOT_FOUND = -32004;

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final File dataDir;
    private final File workDir;
    private final JsonArray users;
    private final JsonObject roads;
    /** country -> {"cameras":[records], "ambushes":[records], "ambushHistory":[sightings]} */
    private final JsonObject countries;
    /** session token -> e-mail */
    private final Map<String, String> sessions;
    private HttpServer http;

    public RadarServer(File dataDir, File workDir) throws IOException {
        this.dataDir = dataDir;
        this.workDir = workDir;
        workDir.mkdirs();
        users = read("users.json").getAsJsonArray();
        roads = read("roads.json").getAsJsonObject();
        countries = read("cameras.json").getAsJsonObject();
        File sessionFile = new File(workDir, "sessions.json");
        Map<String, String> saved = sessionFile.exists() ? gson.fromJson(Files.readString(sessionFile.toPath()),
                new TypeToken<HashMap<String, String>>() {}.getType()) : null;
        sessions = saved != null ? saved : new HashMap<String, String>();
    }

    /** Reads a data file, preferring its working copy. */
    private JsonElement read(String name) throws IOException {
        File file = new File(workDir, name);
        if (!file.exists()) {
            file = new File(dataDir, name);
        }
        return JsonParser.parseString(Files.readString(file.toPath()));
    }

    private void write(String name, Object value) throws IOException {
        Files.writeString(new File(workDir, name).toPath(), gson.toJson(value));
    }

    /** Starts listening on 127.0.0.1 (port 0 = any free port); returns the port. */
    public int start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String[] parts = path.split("/");
            if ("GET".equals(ex.getRequestMethod()) && parts.length == 3) {
                JsonObject country = countries.getAsJsonObject(parts[2]);
                if (country == null) {
                    send(ex, 404, "text/plain", "unknown country");
                } else if (parts[1].equals("database")) {
                    send(ex, 200, "application/json", database(country.getAsJsonArray("cameras")));
                } else if (parts[1].equals("ambushes")) {
                    send(ex, 200, "application/json", database(country.getAsJsonArray("ambushes")));
                } else if (parts[1].equals("ambushes_heat")) {
                    send(ex, 200, "application/json", database(heat(country)));
                } else {
                    send(ex, 404, "text/plain", "not found");
                }
            } else if (!"POST".equals(ex.getRequestMethod())) {
                send(ex, 404, "text/plain", "not found");
            } else if (!signed(ex, body)) {
                send(ex, 403, "application/json", gson.toJson(reply(null, null, error(BAD_SIGNATURE, "Bad x-cv-token"))));
            } else if (path.equals("/api/input")) {
                send(ex, roadReport(ex, body) ? 200 : 400, "text/plain", "");
            } else if (path.equals("/api/rpc") || path.equals("/api/roads")) {
                send(ex, 200, "application/json", gson.toJson(rpc(ex, body, path.equals("/api/roads"))));
            } else {
                send(ex, 404, "text/plain", "not found");
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e));
        }
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The app's signature: x-cv-token = HashUtil.hash(body + uuid + salt), salt 1 = test, 4 = production. */
    private static boolean signed(HttpExchange ex, String body) {
        String uuid = ex.getRequestHeaders().getFirst("x-uuid");
        String saltId = ex.getRequestHeaders().getFirst("x-salt-id");
        String token = ex.getRequestHeaders().getFirst("x-cv-token");
        if (uuid == null || token == null || !("1".equals(saltId) || "4".equals(saltId))) {
            return false;
        }
        return token.equals(HashUtil.hash(body + uuid + HashUtil.salt("1".equals(saltId))));
    }

    /** Camera-database format: a header line, one record per line (comma-ended but the last), "]}". */
    static String database(JsonArray records) {
        StringBuilder out = new StringBuilder("{\"cameras\":[\n");
        for (int i = 0; i < records.size(); i++) {
            out.append(records.get(i)).append(i < records.size() - 1 ? ",\n" : "\n");
        }
        return out.append("]}").toString();
    }

    /**
     * Ambush heat: every sighting (past and current) joined into places, a sighting belonging to
     * the first place within 150 m facing within 30 degrees; places seen at least twice are hot.
     */
    static JsonArray heat(JsonObject country) {
        ArrayList<JsonObject> places = new ArrayList<>();
        JsonArray sightings = new JsonArray();
        sightings.addAll(country.getAsJsonArray("ambushHistory"));
        sightings.addAll(country.getAsJsonArray("ambushes"));
        for (JsonElement e : sightings) {
            JsonObject s = e.getAsJsonObject();
            double lat = s.get("lat").getAsDouble();
            double lng = s.get("lng").getAsDouble();
            int dir = s.has("dir") ? s.get("dir").getAsInt() : 0;
            JsonObject place = null;
            for (JsonObject p : places) {
                double dy = (p.get("lat").getAsDouble() - lat) * 111320;
                double dx = (p.get("lng").getAsDouble() - lng) * 111320 * Math.cos(Math.toRadians(lat));
                int turn = Math.abs(p.get("dir").getAsInt() - dir) % 360;
                if (Math.hypot(dx, dy) < 150 && Math.min(turn, 360 - turn) <= 30) {
                    place = p;
                    break;
                }
            }
            if (place == null) {
                place = new JsonObject();
                place.addProperty("id", s.get("id").getAsInt());
                place.addProperty("lat", lat);
                place.addProperty("lng", lng);
                place.addProperty("dir", dir);
                place.addProperty("rating", 0);
                places.add(place);
            }
            place.addProperty("rating", place.get("rating").getAsInt() + 1);
        }
        JsonArray hot = new JsonArray();
        for (JsonObject p : places) {
            if (p.get("rating").getAsInt() >= 2) {
                hot.add(p);
            }
        }
        return hot;
    }

    /** Stores a road report "4;magnitude;lat;lon;speed;heading" with its time and sender. */
    private boolean roadReport(HttpExchange ex, String body) throws IOException {
        String[] f = body.trim().split(";");
        try {
            if (f.length != 6 || !f[0].equals("4")) {
                return false;
            }
            for (int i = 1; i < 6; i++) {
                Double.parseDouble(f[i]);
            }
        } catch (NumberFormatException e) {
            return false;
        }
        try (Writer w = new FileWriter(new File(workDir, "road_reports.txt"), StandardCharsets.UTF_8, true)) {
            w.write(System.currentTimeMillis() + ";" + ex.getRequestHeaders().getFirst("x-uuid") + ";" + body.trim() + "\n");
        }
        return true;
    }

    private JsonObject rpc(HttpExchange ex, String body, boolean roadsApi) throws IOException {
        JsonObject request;
        try {
            request = JsonParser.parseString(body).getAsJsonObject();
        } catch (RuntimeException e) {
            return reply(null, null, error(-32700, "Parse error"));
        }
        JsonElement id = request.get("id");
        if (!request.has("method") || !"2.0".equals(str(request, "jsonrpc"))) {
            return reply(id, null, error(-32600, "Invalid Request"));
        }
        String method = str(request, "method");
        JsonObject params = request.has("params") && request.get("params").isJsonObject()
                ? request.getAsJsonObject("params") : new JsonObject();
        String token = ex.getRequestHeaders().getFirst("x-auth-token");
        JsonObject user = token == null ? null : findUser(sessions.get(token));
        try {
            if (roadsApi) {
                if (!method.equals("getRoadsAPIState")) {
                    return reply(id, null, error(-32601, "Method not found"));
                }
                JsonObject state = new JsonObject();
                state.addProperty("allowed", roads.get("enabled").getAsBoolean()
                        && params.get("formatVersion").getAsInt() == roads.get("formatVersion").getAsInt());
                state.add("constants", roads.get("constants"));
                return reply(id, state, null);
            }
            switch (method) {
                case "login":
                    return login(id, params);
                case "logout":
                    boolean ended = token != null && sessions.remove(token) != null;
                    write("sessions.json", sessions);
                    return reply(id, gson.toJsonTree(ended), null);
                case "getSessionUser": {
                    JsonObject result = new JsonObject();
                    result.addProperty("loggedIn", user != null);
                    if (user != null) {
                        result.add("user", userInfo(user));
                    }
                    return reply(id, result, null);
                }
                case "getQuickLoginToken": {
                    if (user == null) {
                        return reply(id, null, error(NOT_SIGNED_IN, "Not signed in"));
                    }
                    return reply(id, gson.toJsonTree(newSession(user)), null);
                }
                case "addObjectCreation":
                    return reply(id, create(params.getAsJsonObject("data")), null);
                case "vote": {
                    JsonObject camera = findCamera(params.get("targetId").getAsInt());
                    int vote = params.get("voteType").getAsInt();
                    if (camera == null) {
                        return reply(id, null, error(NOT_FOUND, "Object not found"));
                    }
                    if (!"object".equals(str(params, "targetType")) || Math.abs(vote) != 1) {
                        return reply(id, null, error(-32602, "Invalid params"));
                    }
                    camera.addProperty("rating", (camera.has("rating") ? camera.get("rating").getAsFloat() : 0f) + vote);
                    write("cameras.json", countries);
                    return reply(id, gson.toJsonTree(true), null);
                }
                case "addObjectUpdate": {
                    JsonObject camera = findCamera(params.get("oid").getAsInt());
                    if (camera == null) {
                        return reply(id, null, error(NOT_FOUND, "Object not found"));
                    }
                    for (Map.Entry<String, JsonElement> e : params.getAsJsonObject("data").entrySet()) {
                        if (!e.getKey().equals("typeId") && !e.getKey().equals("dirType") && !e.getKey().equals("speedControls")) {
                            return reply(id, null, error(-32602, "Invalid params"));
                        }
                        camera.add(e.getKey(), e.getValue());
                    }
                    write("cameras.json", countries);
                    return reply(id, gson.toJsonTree(true), null);
                }
                default:
                    return reply(id, null, error(-32601, "Method not found"));
            }
        } catch (RuntimeException e) {
            // a missing or mistyped parameter
            return reply(id, null, error(-32602, "Invalid params"));
        }
    }

    private JsonObject login(JsonElement id, JsonObject params) throws IOException {
        String email = str(params, "email");
        String password = str(params, "password");
        if (email == null || password == null || !email.contains("@") || password.isEmpty()) {
            return reply(id, null, error(-32602, "Invalid params"));
        }
        JsonObject user = findUser(email);
        if (user == null) {
            return reply(id, null, error(1, "User not found"));
        }
        if (!password.equals(str(user, "password"))) {
            return reply(id, null, error(2, "Wrong password"));
        }
        if (!user.get("confirmed").getAsBoolean()) {
            return reply(id, null, error(9, "E-mail not confirmed"));
        }
        if (user.get("suspended").getAsBoolean()) {
            return reply(id, null, error(10, "Sign-up suspended"));
        }
        JsonObject result = new JsonObject();
        result.addProperty("token", newSession(user));
        result.add("user", userInfo(user));
        return reply(id, result, null);
    }

    private String newSession(JsonObject user) throws IOException {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, str(user, "email"));
        write("sessions.json", sessions);
        return token;
    }

    /** Stores a new camera in the country of its nearest held camera; returns {"oid": new id}. */
    private JsonObject create(JsonObject data) throws IOException {
        JsonObject camera = new JsonObject();
        int oid = 0;
        String country = null;
        double best = Double.MAX_VALUE;
        double lat = data.get("lat").getAsDouble();
        double lng = data.get("lng").getAsDouble();
        for (Map.Entry<String, JsonElement> c : countries.entrySet()) {
            for (String list : new String[] {"cameras", "ambushes", "ambushHistory"}) {
                for (JsonElement e : c.getValue().getAsJsonObject().getAsJsonArray(list)) {
                    JsonObject other = e.getAsJsonObject();
                    oid = Math.max(oid, other.get("id").getAsInt());
                    double d = Math.hypot(other.get("lat").getAsDouble() - lat, other.get("lng").getAsDouble() - lng);
                    if (list.equals("cameras") && d < best) {
                        best = d;
                        country = c.getKey();
                    }
                }
            }
        }
        camera.addProperty("id", ++oid);
        camera.addProperty("lat", lat);
        camera.addProperty("lng", lng);
        camera.addProperty("typeId", data.get("typeId").getAsInt());
        camera.addProperty("dir", data.get("dir").getAsInt());
        camera.addProperty("dirType", data.get("dirType").getAsInt());
        // the zone the app's camera editor gives a new camera
        camera.addProperty("rating", 0);
        camera.addProperty("front", 700);
        camera.addProperty("rear", 100);
        camera.addProperty("spread", 18);
        countries.getAsJsonObject(country).getAsJsonArray("cameras").add(camera);
        write("cameras.json", countries);
        JsonObject result = new JsonObject();
        result.addProperty("oid", oid);
        return result;
    }

    private JsonObject findCamera(int id) {
        for (Map.Entry<String, JsonElement> c : countries.entrySet()) {
            for (JsonElement e : c.getValue().getAsJsonObject().getAsJsonArray("cameras")) {
                if (e.getAsJsonObject().get("id").getAsInt() == id) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private JsonObject findUser(String email) {
        for (JsonElement e : users) {
            if (email != null && email.equalsIgnoreCase(str(e.getAsJsonObject(), "email"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject userInfo(JsonObject user) {
        JsonObject info = new JsonObject();
        info.add("name", user.get("name"));
        info.add("rank", user.get("rank"));
        JsonObject pro = new JsonObject();
        pro.add("aHP", user.get("aHP"));
        pro.add("aSP", user.get("aSP"));
        info.add("appPro", pro);
        return info;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() ? e.getAsString() : null;
    }

    private static JsonObject error(int code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        return error;
    }

    private static JsonObject reply(JsonElement id, JsonElement result, JsonObject error) {
        JsonObject reply = new JsonObject();
        reply.addProperty("jsonrpc", "2.0");
        reply.add("id", id);
        if (error != null) {
            reply.add("error", error);
        } else {
            reply.add("result", result);
        }
        return reply;
    }

    /** Arguments: [port (8080)] [data folder (stubs/server/data)] [working folder (target/server-work)]. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File data = new File(args.length > 1 ? args[1] : "stubs/server/data");
        File work = new File(args.length > 2 ? args[2] : "target/server-work");
        port = new RadarServer(data, work).start(port);
        System.out.println("Radar server stand-in on http://127.0.0.1:" + port + " (data " + data + ", changes in " + work + ")");
    }
}
