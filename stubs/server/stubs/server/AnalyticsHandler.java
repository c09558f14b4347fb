package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Analytics hits. GET /collect?v=1&tid=… is the Measurement Protocol endpoint (it answers an empty
 * JSON object, which the app reads as its reply model); POST /api/v1/analytics {params: hit URL,
 * key} is the copy for the analytics log ({"success": true}). Each hit is recorded in order of
 * arrival as {"endpoint": "collect" or "analytics", "params": {name: value}}; GET /admin/hits lists
 * them.
 */
final class AnalyticsHandler implements HttpHandler {

    private final JsonArray hits = new JsonArray();

    static void register(HttpServer http) {
        AnalyticsHandler handler = new AnalyticsHandler();
        http.createContext("/collect", handler);
        http.createContext("/api/v1/analytics", handler);
        http.createContext("/admin/hits", handler);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.equals("/collect")) {
            if (Http.method(ex, "GET")) {
                record("collect", ex.getRequestURI().getRawQuery());
                Http.send(ex, 200, Http.JSON, "{}");
            }
        } else if (path.equals("/api/v1/analytics")) {
            if (Http.method(ex, "POST")) {
                JsonElement url = UserSyncHandler.body(ex).get("params");
                String hit = url == null || url.isJsonNull() ? "" : url.getAsString();
                record("analytics", hit.substring(hit.indexOf('?') + 1));
                Http.send(ex, 200, Http.JSON, "{\"success\":true}");
            }
        } else if (path.equals("/admin/hits")) {
            if (Http.method(ex, "GET")) {
                synchronized (hits) {
                    Http.send(ex, 200, Http.JSON, hits.toString());
                }
            }
        } else {
            Http.error(ex, 404);
        }
    }

    private void record(String endpoint, String query) throws UnsupportedEncodingException {
        JsonObject params = new JsonObject();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.addProperty(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        JsonObject hit = new JsonObject();
        hit.addProperty("endpoint", endpoint);
        hit.add("params", params);
        synchronized (hits) {
            hits.add(hit);
        }
    }
}
