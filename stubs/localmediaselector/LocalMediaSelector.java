/*
 * handle closes every exchange; secure select paths first need a listed token, plain select paths
 * go to select, and others to file. select reads the path after the base as key/value pairs and
 * answers 400 on an odd segment count, a version other than 2.0, a format other than json, an
 * unknown media set or a non-numeric ceiling. The media set's value, lowered by a numeric ceiling
 * ("null" means none), caps the bitrates: set 1500 with ceiling 800 keeps those up to 800. Format
 * "plain" links the progressive file, others the manifest.
 */
package localmediaselector;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the media selector service (plain and SAML-secured select endpoints) and the CDNs
 * it names. Runs on the loopback address with a free port and answers from catalogue.json:
 * <ul>
 * <li>{base}/version/2.0/format/json/mediaset/{set}/vpid/{vpid}[/ceiling/{bitrate|null}] with
 * {"media":[{"kind":"video","bitrate":..,"connection":[{"href","supplier","transferFormat"}]},
 * {"kind":"captions",..}]}: one video item per catalogue bitrate up to the media set's and the
 * ceiling's limit, each with a connection per format and supplier;</li>
 * <li>the secure base wants "Authorization: smp x={token}" with a catalogue token;</li>
 * <li>errors: {"error":"notfound"} 404 (unknown vpid), {"error":"unauthorized"} 401,
 * {"error":"badrequest"} 400;</li>
 * <li>/{supplier}/media/{file}: the manifests, captions and images in media/.</li>
 * </ul>
 */
public class LocalMediaSelector {
    public static final String SELECT_PATH = "/mediaselector/5/select";
    public static final String SECURE_SELECT_PATH = "/saml/mediaselector/5/select";
    private static final String SECURE_CLIENT_PREFIX = "smp x=";

    private final HttpServer server;
    private final JsonObject catalogue;

    private LocalMediaSelector() throws IOException {
        try (InputStream in = LocalMediaSelector.class.getResourceAsStream("catalogue.json")) {
            catalogue = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "LocalMediaSelector");
            thread.setDaemon(true);
            return thread;
        }));
        server.createContext("/", this::handle);
    }

    public static LocalMediaSelector start() throws IOException {
        LocalMediaSelector selector = new LocalMediaSelector();
        selector.server.start();
        return selector;
    }

    public void stop() {
        server.stop(0);
    }

    public String origin() {
        InetSocketAddress address = server.getAddress();
        return "http://" + address.getAddress().getHostAddress() + ":" + address.getPort();
    }

    public String baseUrl() {
        return origin() + SELECT_PATH;
    }

    public String secureBaseUrl() {
        return origin() + SECURE_SELECT_PATH;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.startsWith(SECURE_SELECT_PATH + "/")) {
                String authorization = exchange.getRequestHeaders().getFirst("Authorization");
                if (authorization == null || !authorization.startsWith(SECURE_CLIENT_PREFIX)
                        || !contains(catalogue.getAsJsonArray("tokens"), authorization.substring(SECURE_CLIENT_PREFIX.length()))) {
                    error(exchange, 401, "unauthorized");
                    return;
                }
                select(exchange, path.substring(SECURE_SELECT_PATH.length() + 1));
            } else if (path.startsWith(SELECT_PATH + "/")) {
                select(exchange, path.substring(SELECT_PATH.length() + 1));
            } else {
                file(exchange, path);
            }
        } finally {
            exchange.close();
        }
    }

    private void select(HttpExchange exchange, String pairs) throws IOException {
        String[] parts = pairs.split("/");
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i + 1 < parts.length; i += 2) {
            params.put(parts[i], parts[i + 1]);
        }
        JsonObject mediaSets = catalogue.getAsJsonObject("mediasets");
        String ceiling = params.get("ceiling");
        if (parts.length % 2 != 0 || !"2.0".equals(params.get("version")) || !"json".equals(params.get("format"))
                || !mediaSets.has(String.valueOf(params.get("mediaset")))
                || (ceiling != null && !ceiling.equals("null") && !ceiling.matches("[0-9]+"))) {
            error(exchange, 400, "badrequest");
            return;
        }
        JsonObject programme = catalogue.getAsJsonObject("programmes").getAsJsonObject(String.valueOf(params.get("vpid")));
        if (programme == null) {
            error(exchange, 404, "notfound");
            return;
        }
        int limit = mediaSets.get(params.get("mediaset")).getAsInt();
        if (ceiling != null && !ceiling.equals("null")) {
            limit = Math.min(limit, Integer.parseInt(ceiling));
        }
        JsonArray media = new JsonArray();
        for (JsonElement bitrate : programme.getAsJsonArray("bitrates")) {
            if (bitrate.getAsInt() <= limit) {
                JsonObject item = new JsonObject();
                item.addProperty("kind", "video");
                item.addProperty("bitrate", bitrate.getAsInt());
                JsonArray connections = new JsonArray();
                for (JsonElement format : programme.getAsJsonArray("formats")) {
                    String file = programme.get(format.getAsString().equals("plain") ? "progressive" : "manifest").getAsString();
                    addConnections(connections, format.getAsString(), file);
                }
                item.add("connection", connections);
                media.add(item);
            }
        }
        if (programme.has("captions")) {
            JsonObject captions = new JsonObject();
            captions.addProperty("kind", "captions");
            JsonArray connections = new JsonArray();
            addConnections(connections, "plain", programme.get("captions").getAsString());
            captions.add("connection", connections);
            media.add(captions);
        }
        JsonObject answer = new JsonObject();
        answer.add("media", media);
        send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void addConnections(JsonArray connections, String format, String file) {
        for (JsonElement supplier : catalogue.getAsJsonArray("suppliers")) {
            JsonObject connection = new JsonObject();
            connection.addProperty("href", origin() + "/" + supplier.getAsString() + "/media/" + file);
            connection.addProperty("supplier", supplier.getAsString());
            connection.addProperty("transferFormat", format);
            connections.add(connection);
        }
    }

    private void file(HttpExchange exchange, String path) throws IOException {
        String[] parts = path.split("/");
        InputStream in = null;
        if (parts.length == 4 && parts[2].equals("media") && contains(catalogue.getAsJsonArray("suppliers"), parts[1])
                && parts[3].matches("[A-Za-z0-9_-]+\\.[a-z0-9]+")) {
            in = LocalMediaSelector.class.getResourceAsStream("media/" + parts[3]);
        }
        if (in == null) {
            error(exchange, 404, "notfound");
            return;
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream stream = in) {
            byte[] buffer = new byte[8192];
            for (int n; (n = stream.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
        }
        send(exchange, 200, contentType(parts[3]), body.toByteArray());
    }

    private static String contentType(String file) {
        if (file.endsWith(".mpd")) return "application/dash+xml";
        if (file.endsWith(".ttml")) return "application/ttml+xml";
        if (file.endsWith(".png")) return "image/png";
        if (file.endsWith(".m3u8")) return "application/vnd.apple.mpegurl";
        return "application/octet-stream";
    }

    private static boolean contains(JsonArray values, String value) {
        for (JsonElement element : values) {
            if (element.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    private static void error(HttpExchange exchange, int status, String code) throws IOException {
        JsonObject answer = new JsonObject();
        answer.addProperty("error", code);
        send(exchange, status, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
