/*
 * Walks every unblocked app section into the section feed it links to and, recursively, into item
 * stories, pairs and the feeds that items link to, entering each section feed at most once per
 * request. Objects with both an identifier and a type are items: a blocked one is skipped with all
 * it holds, and a match is added once per identifier as a copy whose parentMenu is the menu or
 * item that linked its feed. An empty query answers with empty content.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * GET /api/v1/search?query=..&api_token=..&country=..: the feed items (of every section feed, sub-menus
 * and modules included) whose title or summary holds the query, ignoring case, each with the menu it
 * belongs to as "parentMenu": {"searchString": query, "content": [...]}. Sections that block the
 * country are left out; a request without an api_token is refused.
 */
final class SearchHandler implements HttpHandler {

    private static final Pattern SECTION = Pattern.compile(".*/feeds/sections/([\\w-]+)\\.json");

    private final Feeds feeds;
    private final String base;

    SearchHandler(Feeds feeds, String base) {
        this.feeds = feeds;
        this.base = base;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        if (!Http.method(ex, "GET")) {
            return;
        }
        String query = param(ex, "query");
        if (param(ex, "api_token").isEmpty()) {
            Http.error(ex, 401);
            return;
        }
        String country = param(ex, "country");
        JsonArray content = new JsonArray();
        if (!query.isEmpty()) {
            Set<String> found = new HashSet<>();
            Set<String> seen = new HashSet<>();
            JsonArray sections = feeds.app().getAsJsonArray("sections");
            synchronized (sections) {
                for (JsonElement section : sections) {
                    if (section.isJsonObject() && !blocks(section.getAsJsonObject(), country)) {
                        searchFeed(section.getAsJsonObject(), query.toLowerCase(Locale.ROOT), country, content, found, seen);
                    }
                }
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("searchString", query);
        reply.add("content", content);
        Http.send(ex, 200, Http.JSON, reply.toString().replace(Feeds.BASE, base));
    }

    /** Searches the section feed a menu links to, if any. */
    private void searchFeed(JsonObject menu, String query, String country, JsonArray content, Set<String> found, Set<String> seen) {
        Matcher m = SECTION.matcher(text(menu, "contentUrl"));
        JsonArray feed = m.matches() && seen.add(m.group(1)) ? feeds.section(m.group(1)) : null;
        if (feed != null) {
            synchronized (feed) {
                search(feed, menu, query, country, content, found, seen);
            }
        }
    }

    /** Adds the matching items found in json (items, module stories and pairs) with their parent. */
    private void search(JsonElement json, JsonObject parent, String query, String country, JsonArray content, Set<String> found, Set<String> seen) {
        if (json.isJsonArray()) {
            for (JsonElement element : json.getAsJsonArray()) search(element, parent, query, country, content, found, seen);
            return;
        }
        if (!json.isJsonObject()) return;
        JsonObject object = json.getAsJsonObject();
        String id = text(object, "identifier");
        if (!id.isEmpty() && !text(object, "type").isEmpty()) {
            if (blocks(object, country)) return;
            if ((matches(object, "title", query) || matches(object, "summary", query)) && found.add(id)) {
                JsonObject result = object.deepCopy();
                result.add("parentMenu", parent);
                content.add(result);
            }
            searchFeed(object, query, country, content, found, seen);
        }
        for (String name : new String[]{"stories", "pair"}) {
            JsonElement inner = object.get(name);
            if (inner != null) search(inner, parent, query, country, content, found, seen);
        }
    }

    private static boolean matches(JsonObject item, String name, String query) {
        return text(item, name).toLowerCase(Locale.ROOT).contains(query);
    }

    private static boolean blocks(JsonObject menu, String country) {
        JsonElement blocked = menu.get("blockCountries");
        if (blocked == null || !blocked.isJsonArray() || country.isEmpty()) return false;
        for (JsonElement code : blocked.getAsJsonArray()) {
            if (code.isJsonPrimitive() && country.equalsIgnoreCase(code.getAsString())) return true;
        }
        return false;
    }

    /** A query parameter, percent-decoded ("+" stays a plus, as the app sends it unencoded), or "". */
    private static String param(HttpExchange ex, String name) {
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith(name + "=")) {
                    try {
                        return URLDecoder.decode(pair.substring(name.length() + 1).replace("+", "%2B"), StandardCharsets.UTF_8.name());
                    } catch (IOException | IllegalArgumentException e) {
                        return pair.substring(name.length() + 1);
                    }
                }
            }
        }
        return "";
    }

    private static String text(JsonObject json, String name) {
        JsonElement value = json.get(name);
        return value == null || !value.isJsonPrimitive() ? "" : value.getAsString();
    }
}
