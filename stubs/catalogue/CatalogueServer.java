// Stand-in for the catalogue server behind Config.BASE_URL, which can't be reached here: a small HTTP
// server on 127.0.0.1 that answers every path of rest/API from catalogue.json, picked by the request.
package catalogue;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

public class CatalogueServer {

    /** The media links in the data file start with this; they point at this server, which has no media. */
    private static final String CDN = "{cdn}";

    private final HttpServer server;
    private final JsonObject data;
    public final AtomicInteger requests = new AtomicInteger();

    /** Port 0 takes a free one. */
    public CatalogueServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        String text = new String(Files.readAllBytes(Paths.get("stubs/catalogue/catalogue.json")), StandardCharsets.UTF_8);
        data = new JsonParser().parse(text.replace(CDN, url())).getAsJsonObject();
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        requests.incrementAndGet();
        JsonElement answer = answer(exchange.getRequestURI().getPath(), query(exchange.getRequestURI().getRawQuery()));
        byte[] body = String.valueOf(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JsonElement answer(String path, Map<String, String> query) {
        String q = query.getOrDefault("q", "").toLowerCase();
        switch (path) {
            case "/top.json":
                return wrap(pick("songs", is("top")));
            case "/artists.json":
                return wrap(pick("artists", is("top")));
            case "/artist-all.json":
                return wrap(pick("artists", item -> true));
            case "/artist.json":
                JsonArray artist = pick("artists", has("id", query.get("id")));
                return wrap(artist.size() == 0 ? JsonNull.INSTANCE : artist.get(0));
            case "/artist-songs.json":
                JsonArray songs = pick("songs", has("artistid", query.get("artistid")));
                int top = Integer.parseInt(query.getOrDefault("top", "0"));
                while (top > 0 && songs.size() > top) {
                    songs.remove(songs.size() - 1);
                }
                return wrap(songs);
            case "/albums.json":
                return wrap(pick("albums", has("artistid", query.get("artistid"))));
            case "/album-songs.json":
                return wrap(pick("songs", has("albumid", query.get("albumid"))));
            case "/playlist.json":
                return wrap(pick("playlists", is("recommended")));
            case "/playlist-songs.json":
                JsonArray playlist = pick("playlists", has("id", query.get("playlistid")));
                JsonArray ids = playlist.size() == 0 ? new JsonArray() : playlist.get(0).getAsJsonObject().getAsJsonArray("songs");
                return wrap(pick("songs", item -> ids.contains(item.get("id"))));
            case "/song-detail.json":
                return wrap(pick("songs", has("id", query.get("id"))));
            case "/full-search.json":
                JsonObject found = new JsonObject();
                found.add("songs", pick("songs", item -> item.get("song").getAsString().toLowerCase().contains(q)));
                found.add("artists", pick("artists", item -> item.get("artist").getAsString().toLowerCase().contains(q)));
                return found;
            case "/wdg-ads-list.json":
                return wrap(data.get("ads"));
            case "/upgrade.admin":
                return data.get("upgrade");
            default:
                return null;
        }
    }

    private JsonArray pick(String list, Predicate<JsonObject> test) {
        JsonArray picked = new JsonArray();
        for (JsonElement item : data.getAsJsonArray(list)) {
            if (test.test(item.getAsJsonObject())) {
                picked.add(item);
            }
        }
        return picked;
    }

    private static Predicate<JsonObject> is(String flag) {
        return item -> item.has(flag) && item.get(flag).getAsBoolean();
    }

    private static Predicate<JsonObject> has(String field, String value) {
        return item -> item.has(field) && item.get(field).getAsString().equals(value);
    }

    private static JsonObject wrap(JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.add("data", data);
        return answer;
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] parts = pair.split("=", 2);
                query.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                        parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }
}
