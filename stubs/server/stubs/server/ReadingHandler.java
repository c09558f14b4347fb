/*
 * Keeps one Reader per user id, made on its first request and locked for the whole request, so
 * requests for one user run one at a time. Re-saving an item or re-sending its position removes it
 * before adding it, which moves it to the newest place in the list or map. Items are looked up
 * depth first from the app feed's sections through the section feeds they link to, each section
 * feed entered at most once per lookup, and Feeds.BASE in the reply becomes this server's base.
 * Malformed JSON and values of the wrong shape give 400.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * What each app user reads, under /user_sync/api/v2/app_users/<id>/:
 * saved_articles (GET the list, newest first; POST or DELETE .../saved_articles/<item>),
 * progress (GET and POST {"progress":{<item>:{"p","t","type",...}}}) and
 * maz_id_feeds/progress|history (GET: the items whose position was sent, last sent first; progress
 * only those with p below t; "fake" entries are in neither). Lists hold feed items as served.
 * Any other path under app_users goes on to the next handler.
 */
final class ReadingHandler implements HttpHandler {

    private static final Pattern PATH =
            Pattern.compile("/user_sync/api/v2/app_users/(\\d+)/(saved_articles|progress|maz_id_feeds)(?:/([^/]+))?");
    private static final Pattern SECTION = Pattern.compile(".*/feeds/sections/([\\w-]+)\\.json");

    private static final class Reader {
        final LinkedList<String> saved = new LinkedList<>();
        /** Positions by item, in the order last sent. */
        final Map<String, JsonObject> progress = new LinkedHashMap<>();
    }

    private final Map<String, Reader> readers = new ConcurrentHashMap<>();
    private final Feeds feeds;
    private final String base;
    private final HttpHandler next;

    ReadingHandler(Feeds feeds, String base, HttpHandler next) {
        this.feeds = feeds;
        this.base = base;
        this.next = next;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Matcher m = PATH.matcher(ex.getRequestURI().getPath());
        if (!m.matches()) {
            next.handle(ex);
            return;
        }
        Reader reader = readers.computeIfAbsent(m.group(1), k -> new Reader());
        String item = m.group(3);
        String method = ex.getRequestMethod();
        try {
            synchronized (reader) {
                switch (m.group(2)) {
                    case "saved_articles":
                        if (item == null && "GET".equals(method)) {
                            sendItems(ex, reader.saved);
                        } else if (item != null && "POST".equals(method)) {
                            reader.saved.remove(item);
                            reader.saved.addFirst(item);
                            done(ex, true);
                        } else if (item != null && "DELETE".equals(method)) {
                            done(ex, reader.saved.remove(item));
                        } else {
                            Http.error(ex, 405);
                        }
                        break;
                    case "progress":
                        if (item != null) {
                            Http.error(ex, 404);
                        } else if ("GET".equals(method)) {
                            JsonObject positions = new JsonObject();
                            reader.progress.forEach(positions::add);
                            JsonObject reply = new JsonObject();
                            reply.add("progress", positions);
                            UserSyncHandler.reply(ex, 200, reply);
                        } else if (Http.method(ex, "POST")) {
                            JsonElement sent = UserSyncHandler.body(ex).get("progress");
                            if (sent != null && sent.isJsonObject()) {
                                for (Map.Entry<String, JsonElement> entry : sent.getAsJsonObject().entrySet()) {
                                    reader.progress.remove(entry.getKey());
                                    reader.progress.put(entry.getKey(), entry.getValue().getAsJsonObject());
                                }
                            }
                            done(ex, true);
                        }
                        break;
                    default:
                        if (!"progress".equals(item) && !"history".equals(item)) {
                            Http.error(ex, 404);
                        } else if (Http.method(ex, "GET")) {
                            List<String> ids = new ArrayList<>();
                            reader.progress.forEach((id, position) -> {
                                if (!"fake".equals(text(position, "type"))
                                        && ("history".equals(item) || number(position, "p") < number(position, "t"))) {
                                    ids.add(0, id);
                                }
                            });
                            sendItems(ex, ids);
                        }
                }
            }
        } catch (JsonParseException | IllegalStateException e) {
            Http.error(ex, 400);
        }
    }

    private static void done(HttpExchange ex, boolean success) throws IOException {
        JsonObject reply = new JsonObject();
        reply.addProperty("success", success);
        UserSyncHandler.reply(ex, 200, reply);
    }

    /** The feed items with these identifiers, in order; identifiers no feed has are left out. */
    private void sendItems(HttpExchange ex, List<String> ids) throws IOException {
        JsonArray items = new JsonArray();
        for (String id : ids) {
            JsonObject item = find(feeds.app().getAsJsonArray("sections"), id, new HashSet<>());
            if (item != null) items.add(item);
        }
        Http.send(ex, 200, Http.JSON, items.toString().replace(Feeds.BASE, base));
    }

    /** Looks through the items and the section feeds they link to. */
    private JsonObject find(JsonArray items, String id, Set<String> seen) {
        synchronized (items) {
            for (JsonElement element : items) {
                if (!element.isJsonObject()) continue;
                JsonObject item = element.getAsJsonObject();
                if (id.equals(text(item, "identifier"))) return item;
                Matcher m = SECTION.matcher(text(item, "contentUrl"));
                JsonArray feed = m.matches() && seen.add(m.group(1)) ? feeds.section(m.group(1)) : null;
                JsonObject found = feed == null ? null : find(feed, id, seen);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static String text(JsonObject json, String name) {
        JsonElement value = json.get(name);
        return value == null || !value.isJsonPrimitive() ? "" : value.getAsString();
    }

    private static float number(JsonObject json, String name) {
        try {
            return Float.parseFloat(text(json, name));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
