package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Live-channel status (the URL of an item's liveStreamProvider): GET /live/<channel>.json answers
 * {"status":"active","current_event":"<id>"} or {"status":"idle"}. A channel starts active with
 * event "event-1". Test hook: POST /admin/live/<channel>?event=<id> makes it active with that event;
 * without event it goes idle.
 */
final class LiveHandler implements HttpHandler {

    private static final Pattern STATUS = Pattern.compile("/live/([\\w-]+)\\.json");
    private static final Pattern ADMIN = Pattern.compile("/admin/live/([\\w-]+)");
    private static final String IDLE = "";

    /** Current event per channel; IDLE when the channel is off air. */
    private final Map<String, String> events = new ConcurrentHashMap<>();

    static void register(HttpServer http) {
        LiveHandler handler = new LiveHandler();
        http.createContext("/live/", handler);
        http.createContext("/admin/live/", handler);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Matcher status = STATUS.matcher(path);
        Matcher admin = ADMIN.matcher(path);
        if (status.matches()) {
            if (Http.method(ex, "GET")) {
                String event = events.getOrDefault(status.group(1), "event-1");
                Http.send(ex, 200, Http.JSON, event.equals(IDLE) ? "{\"status\":\"idle\"}"
                        : "{\"status\":\"active\",\"current_event\":\"" + event + "\"}");
            }
        } else if (admin.matches()) {
            if (Http.method(ex, "POST")) {
                events.put(admin.group(1), eventParam(ex));
                Http.send(ex, 200, Http.JSON, "{}");
            }
        } else {
            Http.error(ex, 404);
        }
    }

    /** The event query parameter if it is a plain name, else IDLE. */
    private static String eventParam(HttpExchange ex) {
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith("event=")) {
                    String event = URLDecoder.decode(pair.substring(6), StandardCharsets.UTF_8);
                    return event.matches("[\\w-]+") ? event : IDLE;
                }
            }
        }
        return IDLE;
    }
}
