// Stand-in for the app's web series API server: serves the catalogue in series.json over HTTP.
package webseriesapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebSeriesApiServer {
    private static final String DIR = "stubs/webseriesapi/";
    private static final int PAGE_SIZE = 12;
    private final List<JSONObject> latest = new ArrayList<>();
    private final HttpServer server;

    private WebSeriesApiServer(int port) throws IOException, JSONException {
        JSONArray data = new JSONArray(Files.readString(Path.of(System.getProperty("webseriesapi.data", DIR + "series.json"))));
        for (int i = 0; i < data.length(); i++) {
            latest.add(data.optJSONObject(i));
        }
        latest.sort(Comparator.comparingInt(s -> -Integer.parseInt(s.optString("year")))); // stable: ties keep file order
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static WebSeriesApiServer start(int port) {
        try {
            return new WebSeriesApiServer(port);
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("cannot start web series API server", e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host != null ? host : "127.0.0.1:" + port());
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String[] parts = path.split("/");
            JSONObject series = parts.length == 3 && parts[1].equals("series") ? find(parts[2]) : null;
            JSONObject out = new JSONObject();
            try {
                if (path.matches("/(poster|fanart)/[^/]+\\.png")) {
                    send(ex, 200, "image/png", Files.readAllBytes(Path.of(DIR + parts[1] + ".png")));
                    return;
                } else if (path.equals("/series")) {
                    int page = Integer.parseInt(q.getOrDefault("page", "0"));
                    if (page < 0) {
                        throw new NumberFormatException();
                    }
                    int from = Math.min(page * PAGE_SIZE, latest.size());
                    // The page count rounds up: 25 series give (25 + 11) / 12 = 3 pages, and a
                    // page past the end gives an empty list.
                    out.put("total_pages", (latest.size() + PAGE_SIZE - 1) / PAGE_SIZE);
                    out.put("series", entries(latest.subList(from, Math.min(from + PAGE_SIZE, latest.size())), base));
                } else if (path.equals("/search")) {
                    String sort = q.getOrDefault("sort", "").toLowerCase(Locale.ROOT);
                    String genre = q.getOrDefault("genre", "");
                    String keywords = q.getOrDefault("keywords", "").toLowerCase(Locale.ROOT);
                    List<JSONObject> found = new ArrayList<>();
                    for (JSONObject s : latest) {
                        if ((genre.isEmpty() || hasGenre(s, genre)) && s.optString("title").toLowerCase(Locale.ROOT).contains(keywords)) {
                            found.add(s);
                        }
                    }
                    if (sort.equals("rating")) {
                        found.sort(Comparator.comparingDouble(s -> -Double.parseDouble(s.optString("rating"))));
                    } else if (sort.equals("title")) {
                        found.sort(Comparator.comparing(s -> s.optString("title"), String.CASE_INSENSITIVE_ORDER));
                    } else if (!sort.isEmpty()) {
                        throw new NumberFormatException();
                    }
                    out.put("series", entries(found, base));
                } else if (series != null) {
                    List<JSONObject> related = new ArrayList<>();
                    for (JSONObject o : latest) {
                        JSONArray g = o.optJSONArray("genres");
                        for (int i = 0; o != series && i < g.length(); i++) {
                            if (hasGenre(series, g.optString(i))) {
                                related.add(o);
                                break;
                            }
                        }
                    }
                    out.put("series", new JSONObject(series.toString()).put("poster", image(base, "poster", series)).put("fanart", image(base, "fanart", series)));
                    out.put("related", entries(related, base));
                } else {
                    sendJson(ex, 404, new JSONObject().put("error", "not found"));
                    return;
                }
            } catch (NumberFormatException e) {
                sendJson(ex, 400, new JSONObject().put("error", "bad request"));
                return;
            }
            sendJson(ex, 200, out);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private JSONObject find(String id) {
        for (JSONObject s : latest) {
            if (s.optString("_id").equals(id)) {
                return s;
            }
        }
        return null;
    }

    private static boolean hasGenre(JSONObject s, String genre) {
        JSONArray g = s.optJSONArray("genres");
        for (int i = 0; i < g.length(); i++) {
            if (g.optString(i).equalsIgnoreCase(genre)) {
                return true;
            }
        }
        return false;
    }

    private static String image(String base, String kind, JSONObject s) {
        return base + "/" + kind + "/" + s.optString("_id") + ".png";
    }

    private static JSONArray entries(List<JSONObject> list, String base) throws JSONException {
        JSONArray a = new JSONArray();
        for (JSONObject s : list) {
            a.put(new JSONObject().put("_id", s.optString("_id")).put("poster", image(base, "poster", s)).put("rating", s.optString("rating")));
        }
        return a;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        for (String kv : raw == null ? new String[0] : raw.split("&")) {
            String[] p = kv.split("=", 2);
            q.put(URLDecoder.decode(p[0], StandardCharsets.UTF_8), p.length > 1 ? URLDecoder.decode(p[1], StandardCharsets.UTF_8).trim() : "");
        }
        return q;
    }

    private static void sendJson(HttpExchange ex, int code, JSONObject body) throws IOException {
        send(ex, code, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
    }
}
