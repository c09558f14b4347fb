package stubs.server;

import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Test hooks: POST /admin/sections/<id>/items with one item JSON appends it to that feed; POST
 * /admin/app with a JSON object serves the app feed with those top-level fields set.
 */
final class AdminHandler implements HttpHandler {

    private static final Pattern ITEMS = Pattern.compile("/admin/sections/([\\w-]+)/items");

    private final Feeds feeds;

    AdminHandler(Feeds feeds) {
        this.feeds = feeds;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Matcher m = ITEMS.matcher(ex.getRequestURI().getPath());
        boolean app = ex.getRequestURI().getPath().equals("/admin/app");
        if (!m.matches() && !app) {
            Http.error(ex, 404);
            return;
        }
        if (!Http.method(ex, "POST")) {
            return;
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
        }
        try {
            if (app) {
                feeds.setApp(JsonParser.parseString(new String(body.toByteArray(), StandardCharsets.UTF_8)).getAsJsonObject());
                Http.send(ex, 200, Http.JSON, "{}");
            } else if (feeds.add(m.group(1), new String(body.toByteArray(), StandardCharsets.UTF_8))) {
                Http.send(ex, 201, Http.JSON, "{}");
            } else {
                Http.error(ex, 404);
            }
        } catch (JsonParseException | IllegalStateException e) {
            Http.error(ex, 400);
        }
    }
}
