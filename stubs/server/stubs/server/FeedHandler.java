package stubs.server;

import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** GET /feeds/app.json and GET /feeds/sections/<id>.json. */
final class FeedHandler implements HttpHandler {

    private static final Pattern SECTION = Pattern.compile("/feeds/sections/([\\w-]+)\\.json");

    private final Feeds feeds;
    private final String base;

    FeedHandler(Feeds feeds, String base) {
        this.feeds = feeds;
        this.base = base;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        if (!Http.method(ex, "GET")) {
            return;
        }
        String path = ex.getRequestURI().getPath();
        Matcher m = SECTION.matcher(path);
        JsonElement feed = path.equals("/feeds/app.json") ? feeds.app() : m.matches() ? feeds.section(m.group(1)) : null;
        if (feed == null) {
            Http.error(ex, 404);
            return;
        }
        String text;
        synchronized (feed) {
            text = feed.toString();
        }
        Http.send(ex, 200, Http.JSON, text.replace(Feeds.BASE, base));
    }
}
