package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/** Response helpers shared by the handlers. */
final class Http {

    static final String JSON = "application/json; charset=utf-8";

    private Http() {
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    static void error(HttpExchange ex, int status) throws IOException {
        send(ex, status, "text/plain; charset=utf-8", status == 404 ? "Not found" : "Error " + status);
    }

    /** Sends 405 and returns false unless the request uses the given method. */
    static boolean method(HttpExchange ex, String method) throws IOException {
        if (method.equals(ex.getRequestMethod())) {
            return true;
        }
        error(ex, 405);
        return false;
    }

    /** An int query parameter, or def when absent or not a number. */
    static int param(HttpExchange ex, String name, int def) {
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith(name + "=")) {
                    try {
                        return Integer.parseInt(pair.substring(name.length() + 1));
                    } catch (NumberFormatException e) {
                        return def;
                    }
                }
            }
        }
        return def;
    }
}
