// Stands in for the SDK's server: an HTTP server on 127.0.0.1 serving the paths the SDK's client (AttributionApiImpl) calls, answering only from what it received and from what its user set.
package co.ab180.airbridge.stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Tracking links it creates live on {@link #linkDomain()} (give that domain to the SDK as a custom
 * domain); a link's id is the first segment of its path. Event responses name, in the header
 * {@link #BLOCK_LIST_UPDATED_HEADER}, when the event block list was last set.
 */
public final class AirbridgeServer implements Closeable {
    public static final String BLOCK_LIST_UPDATED_HEADER = "X-Event-Block-List-Updated";

    private final String linkDomain = "link.test";
    private HttpServer server;

    private final List<JSONObject> events = new ArrayList<>();
    private final List<Integer> categories = new ArrayList<>();
    private int uploads;
    private int uploadsToReject;
    private boolean blockAll;
    private List<String> blockCategories = new ArrayList<>();
    private Long blockListUpdated;
    private final Map<String, JSONObject> links = new LinkedHashMap<>();
    private final List<JSONObject> touchPoints = new ArrayList<>();
    private final List<JSONObject> clicks = new ArrayList<>();
    private final Map<String, Integer> failures = new LinkedHashMap<>();

    /** Starts on a free port and returns the base URL to give the SDK as its server domain. */
    public synchronized String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/apps/", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @Override
    public synchronized void close() {
        if (server != null) server.stop(0);
        server = null;
    }

    public String linkDomain() {
        return linkDomain;
    }

    /** The bodies of the events received, oldest first. */
    public synchronized List<JSONObject> events() {
        return new ArrayList<>(events);
    }

    public synchronized List<Integer> eventCategories() {
        return new ArrayList<>(categories);
    }

    public synchronized int eventCount() {
        return events.size();
    }

    /** How many event batches were taken. */
    public synchronized int uploadCount() {
        return uploads;
    }

    /** Waits until at least [count] events were received; false when the time ran out first. */
    public synchronized boolean awaitEvents(int count, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (events.size() < count) {
            long left = end - System.currentTimeMillis();
            if (left <= 0) return false;
            wait(left);
        }
        return true;
    }

    /** The next [count] event batches are answered with 503 and not kept. */
    public synchronized void rejectUploads(int count) {
        uploadsToReject = count;
    }

    public synchronized void setEventBlockList(boolean all, String... eventCategories) {
        blockAll = all;
        blockCategories = new ArrayList<>(Arrays.asList(eventCategories));
        long now = System.currentTimeMillis();
        blockListUpdated = blockListUpdated == null ? now : Math.max(now, blockListUpdated + 1);
    }

    /** The next request on [route] (its path after /apps/<app>/) is answered with [status] and not kept. */
    public synchronized void failNext(String route, int status) {
        failures.put(route, status);
    }

    /** The links created, each {appName, channel, shortURL, params}. */
    public synchronized List<JSONObject> trackingLinks() {
        return new ArrayList<>(links.values());
    }

    /** The touch points received, each {link, type}. */
    public synchronized List<JSONObject> touchPoints() {
        return new ArrayList<>(touchPoints);
    }

    /**
     * Records a click on a link this server created, made on the device [deviceId] (its device
     * UUID or advertising ID; null matches any device).
     */
    public synchronized void recordClick(String trackingLink, String deviceId) throws JSONException {
        JSONObject link = links.get(linkId(trackingLink));
        if (link == null) throw new IllegalArgumentException("Unknown tracking link: " + trackingLink);
        clicks.add(new JSONObject()
                .put("id", UUID.randomUUID().toString())
                .put("link", link)
                .put("deviceId", deviceId)
                .put("timestamp", System.currentTimeMillis()));
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String[] path = exchange.getRequestURI().getRawPath().substring("/apps/".length()).split("/");
            String app = decode(path[0]);
            String route = String.join("/", Arrays.copyOfRange(path, 1, path.length));
            byte[] bytes = exchange.getRequestBody().readAllBytes();
            JSONObject body = bytes.length == 0 ? new JSONObject() : new JSONObject(new String(bytes, StandardCharsets.UTF_8));
            synchronized (this) {
                respond(exchange, app, route, body);
            }
        } catch (Exception e) {
            byte[] error = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(400, error.length);
            exchange.getResponseBody().write(error);
        } finally {
            exchange.close();
        }
    }

    private void respond(HttpExchange exchange, String app, String route, JSONObject body) throws Exception {
        String method = exchange.getRequestMethod();
        String[] parts = route.split("/");
        Integer failure = failures.remove(route);
        if (failure != null) {
            send(exchange, failure, new JSONObject().put("error", "status " + failure + " set by the test"));
            return;
        }
        if (method.equals("POST") && route.equals("events")) {
            if (uploadsToReject > 0) {
                uploadsToReject--;
                send(exchange, 503, null);
                return;
            }
            JSONArray received = body.optJSONArray("events");
            for (int i = 0; received != null && i < received.length(); i++) {
                JSONObject piece = received.getJSONObject(i);
                events.add(new JSONObject(piece.getString("body")));
                categories.add(piece.optInt("eventCategory"));
            }
            uploads++;
            notifyAll();
            if (blockListUpdated != null) {
                exchange.getResponseHeaders().set(BLOCK_LIST_UPDATED_HEADER, String.valueOf(blockListUpdated));
            }
            send(exchange, 200, new JSONObject());
        } else if (method.equals("GET") && route.equals("event-block-list")) {
            send(exchange, 200, new JSONObject()
                    .put("eventBlockAll", blockAll)
                    .put("eventBlockCategories", new JSONArray(blockCategories))
                    .put("eventBlockUpdatedTimestamp", blockListUpdated));
        } else if (method.equals("POST") && parts.length == 3 && parts[0].equals("placements")) {
            String hash = decode(parts[1]);
            if (parts[2].equals("tracking-links")) {
                send(exchange, 200, new JSONObject().put("data", createLink(app, hash, body)));
                return;
            }
            JSONObject link = links.get(hash);
            String type = parts[2].equals("click") ? "click" : body.optString("type");
            if (link == null || !(parts[2].equals("click") || parts[2].equals("touch-points"))) {
                send(exchange, 404, null);
                return;
            }
            touchPoints.add(new JSONObject().put("link", link.getString("shortURL")).put("type", type));
            send(exchange, 200, linkResult(link));
        } else if (method.equals("GET") && route.equals("app-link")) {
            JSONObject link = links.get(linkId(query(exchange, "url")));
            send(exchange, link == null ? 404 : 200, link == null ? null : linkResult(link));
        } else if (method.equals("POST") && route.equals("deferred-app-link")) {
            JSONObject device = body.optJSONObject("device");
            JSONObject click = lastClick(body.optString("adId", null), device == null ? null : device.optString("uuid", null));
            send(exchange, 200, click == null ? new JSONObject() : new JSONObject()
                    .put("timestamp", click.getLong("timestamp"))
                    .put("deeplink", click.getJSONObject("link").getJSONObject("params").optString("deeplink_url", null))
                    .put("encrypted", click.getString("id")));
        } else if (method.equals("POST") && route.equals("attribution")) {
            JSONObject click = lastClick(body.optString("deviceId", null), null);
            send(exchange, 200, click == null ? new JSONObject() : attribution(click));
        } else if (method.equals("POST") && route.equals("multi-app-events")) {
            send(exchange, 200, new JSONObject().put("appName", latestClickedApp(body.optJSONArray("apps"))));
        } else {
            send(exchange, 404, null);
        }
    }

    private JSONObject createLink(String app, String channel, JSONObject params) throws JSONException {
        String id = params.optString("custom_short_id", UUID.randomUUID().toString().substring(0, 8));
        String shortUrl = "https://" + linkDomain + "/" + id;
        JSONObject link = new JSONObject()
                .put("appName", app)
                .put("channel", channel)
                .put("shortURL", shortUrl)
                .put("params", params);
        links.put(id, link);
        return new JSONObject().put("shortURL", shortUrl).put("qrcodeURL", shortUrl + "/qrcode");
    }

    private static JSONObject linkResult(JSONObject link) throws JSONException {
        JSONObject params = link.getJSONObject("params");
        return new JSONObject()
                .put("appName", link.getString("appName"))
                .put("deeplink", params.optString("deeplink_url", null))
                .put("fallback", params.optString("fallback_android", null));
    }

    /** The attribution of a click: its link's channel, URL and parameters, all as strings. */
    private static JSONObject attribution(JSONObject click) throws JSONException {
        JSONObject link = click.getJSONObject("link");
        JSONObject params = link.getJSONObject("params");
        JSONObject result = new JSONObject();
        for (Iterator<String> keys = params.keys(); keys.hasNext(); ) {
            String key = keys.next();
            result.put(key, String.valueOf(params.get(key)));
        }
        return result
                .put("channel", link.getString("channel"))
                .put("trackingLink", link.getString("shortURL"))
                .put("clickTimestamp", String.valueOf(click.getLong("timestamp")));
    }

    private JSONObject lastClick(String firstId, String secondId) {
        for (int i = clicks.size() - 1; i >= 0; i--) {
            String deviceId = clicks.get(i).optString("deviceId", null);
            if (deviceId == null || deviceId.equals(firstId) || deviceId.equals(secondId)) return clicks.get(i);
        }
        return null;
    }

    /** Of the apps sent, the one whose click (named by its encrypted click timestamp) came last. */
    private String latestClickedApp(JSONArray apps) throws JSONException {
        String winner = null;
        long latest = Long.MIN_VALUE;
        for (int i = 0; apps != null && i < apps.length(); i++) {
            JSONObject app = apps.getJSONObject(i);
            for (JSONObject click : clicks) {
                if (click.getString("id").equals(app.optString("encryptedClickTimestamp")) && click.getLong("timestamp") >= latest) {
                    latest = click.getLong("timestamp");
                    winner = app.optString("appName", null);
                }
            }
        }
        return winner;
    }

    private String linkId(String url) {
        if (url == null) return null;
        URI uri = URI.create(url);
        if (!linkDomain.equalsIgnoreCase(uri.getHost()) || uri.getPath() == null) return null;
        String[] segments = uri.getPath().split("/");
        return segments.length > 1 ? segments[1] : null;
    }

    private static String query(HttpExchange exchange, String name) {
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int at = pair.indexOf('=');
            if (at > 0 && decode(pair.substring(0, at)).equals(name)) return decode(pair.substring(at + 1));
        }
        return null;
    }

    private static String decode(String value) {
        return URLDecoder.decode(value, StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, JSONObject json) throws IOException {
        byte[] bytes = json == null ? new byte[0] : json.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) exchange.getResponseBody().write(bytes);
    }
}
