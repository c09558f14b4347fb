/*
 * Registration either reuses the id and token already given to a temp_username or adds a user to
 * the shared Users store, signs it in and keeps the token in a per-id User record. Every other
 * request needs a user id the store knows and an auth_token that the store maps back to that id,
 * read from the query on GET and from the JSON body otherwise. Meters are read and written under a
 * lock on the User; the start date is empty while there are no views, else the one sent, else the
 * one kept, else today's. The meters reply gives the views if any, else the feed times, else
 * meters is null. JSON that fails to parse or has the wrong shape gives 400.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The user sync service's app users. POST /user_sync/api/v2/app_users registers a temp user (one per
 * temp_username). Per user, with its auth_token: POST .../<id>/receipts (the store that would verify
 * them can't be reached, so every receipt is refused), POST .../<id>/purchases (the purchases of
 * verified receipts: none), GET and POST .../<id>/meters (viewed items and feed times; an empty
 * view list resets), POST .../<id>/print_subscription (a licence check: refused).
 */
final class UserSyncHandler implements HttpHandler {

    private static final String ROOT = "/user_sync/api/v2/app_users";
    private static final Pattern USER = Pattern.compile(ROOT + "/(\\d+)/(\\w+)");

    private static final class User {
        String token;
        final Set<String> views = new LinkedHashSet<>();
        final Map<String, String> times = new LinkedHashMap<>();
        String meterStartDate = "";
    }

    private final Users store;
    private final Map<Long, User> users = new ConcurrentHashMap<>();
    private final Map<String, Long> tempUsers = new ConcurrentHashMap<>();

    UserSyncHandler(Users store) {
        this.store = store;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if (path.equals(ROOT)) {
                if (Http.method(ex, "POST")) register(ex, body(ex));
                return;
            }
            Matcher m = USER.matcher(path);
            long id = m.matches() ? Long.parseLong(m.group(1)) : -1;
            User user = store.has(id) ? users.computeIfAbsent(id, k -> new User()) : null;
            if (user == null) {
                Http.error(ex, 404);
                return;
            }
            String resource = m.group(2);
            boolean get = "GET".equals(ex.getRequestMethod());
            JsonObject body = get ? new JsonObject() : body(ex);
            String token = get ? query(ex, "auth_token") : string(body, "auth_token");
            if (store.user(token) != id) {
                reply(ex, 401, refusal("Not signed in"));
                return;
            }
            switch (resource) {
                case "receipts":
                    if (!Http.method(ex, "POST")) return;
                    if (string(body, "product_id").isEmpty()) {
                        reply(ex, 400, refusal("product_id is missing"));
                    } else {
                        reply(ex, 422, refusal("The receipt could not be verified with the store"));
                    }
                    break;
                case "purchases":
                    if (!Http.method(ex, "POST")) return;
                    JsonObject purchases = new JsonObject();
                    purchases.addProperty("success", true);
                    purchases.add("contents", new JsonArray());
                    purchases.add("subscriptions", new JsonArray());
                    reply(ex, 200, purchases);
                    break;
                case "meters":
                    synchronized (user) {
                        if (!get) saveMeters(user, body.get("meters"));
                        reply(ex, 200, meters(user));
                    }
                    break;
                case "print_subscription":
                    if (Http.method(ex, "POST")) reply(ex, 422, refusal("The print subscription could not be verified"));
                    break;
                default:
                    Http.error(ex, 404);
            }
        } catch (JsonParseException | IllegalStateException | ClassCastException e) {
            Http.error(ex, 400);
        }
    }

    private void register(HttpExchange ex, JsonObject body) throws IOException {
        JsonObject appUser = body.has("app_user") && body.get("app_user").isJsonObject() ? body.getAsJsonObject("app_user") : new JsonObject();
        String name = string(appUser, "temp_username");
        if (!appUser.has("temp_user") || !appUser.get("temp_user").getAsBoolean()) {
            reply(ex, 422, refusal("Only temp users can be registered"));
            return;
        }
        // A device without an id gets a new temp user each time.
        Long existing = name.isEmpty() ? null : tempUsers.get(name);
        long id = existing != null ? existing : store.add();
        if (existing == null) {
            users.computeIfAbsent(id, k -> new User()).token = store.signIn(id);
            if (!name.isEmpty()) tempUsers.put(name, id);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("success", true);
        reply.addProperty("user_id", id);
        reply.addProperty("auth_token", users.get(id).token);
        reply.addProperty("display_name", "Guest");
        reply.addProperty("already_exists", existing != null);
        reply(ex, 201, reply);
    }

    /** "app_views" replaces the viewed list (empty resets it); "feed_time" adds feed times in seconds. */
    private static void saveMeters(User user, JsonElement meters) {
        if (meters == null || !meters.isJsonObject()) return;
        JsonObject m = meters.getAsJsonObject();
        if ("app_views".equals(string(m, "type"))) {
            user.views.clear();
            if (m.has("views")) {
                for (JsonElement id : m.getAsJsonArray("views")) user.views.add(id.getAsString());
            }
            String start = string(m, "meterStartDate");
            user.meterStartDate = user.views.isEmpty() ? "" : !start.isEmpty() ? start
                    : !user.meterStartDate.isEmpty() ? user.meterStartDate : new SimpleDateFormat("dd/MM/yy", Locale.US).format(new Date());
        } else if ("feed_time".equals(string(m, "type")) && m.has("time")) {
            for (JsonElement entry : m.getAsJsonArray("time")) {
                for (Map.Entry<String, JsonElement> time : entry.getAsJsonObject().entrySet()) {
                    user.times.put(time.getKey(), time.getValue().getAsString());
                }
            }
        }
    }

    private static JsonObject meters(User user) {
        JsonObject m = new JsonObject();
        if (!user.views.isEmpty()) {
            m.addProperty("type", "app_views");
            m.addProperty("meterStartDate", user.meterStartDate);
            JsonArray views = new JsonArray();
            user.views.forEach(views::add);
            m.add("views", views);
        } else if (!user.times.isEmpty()) {
            m.addProperty("type", "feed_time");
            JsonArray time = new JsonArray();
            JsonObject entries = new JsonObject();
            user.times.forEach(entries::addProperty);
            time.add(entries);
            m.add("time", time);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("success", true);
        reply.add("meters", m.size() == 0 ? null : m);
        return reply;
    }

    static JsonObject refusal(String error) {
        JsonObject reply = new JsonObject();
        reply.addProperty("success", false);
        reply.addProperty("error", error);
        return reply;
    }

    static void reply(HttpExchange ex, int status, JsonObject body) throws IOException {
        Http.send(ex, status, Http.JSON, body.toString());
    }

    static JsonObject body(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            JsonElement json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            return json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
        }
    }

    private static String string(JsonObject json, String name) {
        JsonElement value = json.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static String query(HttpExchange ex, String name) {
        String query = ex.getRequestURI().getQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith(name + "=")) return pair.substring(name.length() + 1);
            }
        }
        return "";
    }
}
