/*
 * Stand-in for the station's backend, which can't be had here. From the data files beside it, it
 * serves what the app asks of the station: the channel list (channels.json), each channel's
 * now-playing tracks (tracks/<key>.json, a playlist that the clock advances by one track every
 * track length), the covers (covers/) and endless audio bytes for the stream URLs. It keeps and
 * prints each push registration's form fields.
 */
package station;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public final class StationServer {

    /** One silent MPEG audio frame (layer III, 128 kbit/s, 44.1 kHz): 417 bytes, 26 ms. */
    private static final byte[] FRAME = new byte[417];

    static {
        FRAME[0] = (byte) 0xFF;
        FRAME[1] = (byte) 0xFB;
        FRAME[2] = (byte) 0x90;
    }

    /** Each push registration's form fields, in the order they came. */
    public final List<Map<String, String>> registrations = new CopyOnWriteArrayList<>();

    private final Path data;
    private final long trackMillis;
    private final HttpServer server;

    public StationServer(Path data, int port, long trackMillis) throws IOException {
        this.data = data;
        this.trackMillis = trackMillis;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "station");
            thread.setDaemon(true);
            return thread;
        }));
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        try {
            if (path.equals("/main/channels.php")) {
                send(exchange, 200, "application/json", Files.readAllBytes(data.resolve("channels.json")));
            } else if (path.equals("/main/channelinfo.php")) {
                String channel = form(exchange.getRequestURI().getRawQuery()).get("channel");
                send(exchange, 200, "application/json", nowPlaying(channel).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/main/pushreg.php")) {
                Map<String, String> fields = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                registrations.add(fields);
                System.out.println("station: push registration " + fields);
                send(exchange, 200, "text/plain", "OK".getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/covers/")) {
                send(exchange, 200, "image/png", Files.readAllBytes(data.resolve("covers").resolve(name)));
            } else if (path.startsWith("/stream/")) {
                stream(exchange, name.endsWith(".aac") ? "audio/aac" : "audio/mpeg");
            } else {
                send(exchange, 404, "text/plain", new byte[0]);
            }
        } catch (IOException | JSONException e) {
            send(exchange, 404, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The channel's playlist from the track that plays now on, one round. */
    private String nowPlaying(String channel) throws IOException, JSONException {
        JSONArray playlist = new JSONArray(Files.readString(data.resolve("tracks").resolve(channel + ".json")));
        JSONArray tracks = new JSONArray();
        long now = System.currentTimeMillis() / trackMillis;
        for (int i = 0; i < playlist.length(); i++) {
            tracks.put(playlist.get((int) ((now + i) % playlist.length())));
        }
        return tracks.toString();
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> fields = new LinkedHashMap<>();
        for (String pair : encoded == null ? new String[0] : encoded.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    /** Audio bytes at about their own bit rate, until the listener hangs up. */
    private static void stream(HttpExchange exchange, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, 0);
        try (OutputStream out = exchange.getResponseBody()) {
            while (true) {
                for (int i = 0; i < 4; i++) {
                    out.write(FRAME);
                }
                out.flush();
                Thread.sleep(104);
            }
        } catch (IOException | InterruptedException e) {
            // the listener is gone
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
