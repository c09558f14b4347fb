package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The account services, kept in memory: users of the user sync API (register with email and
 * password, sign in, sign out, reset password; ids and sessions are in the shared Users; temp users
 * and per-user resources are the next handler's), the website sign-in (one-time token, its page at /signin/<token> and
 * the polling URL). The subscriber checks (print credentials, POST /subscriber/status, the terminal
 * subscriptions of /bconnect/) find no subscription for anyone. Test hooks: POST
 * /admin/accounts/users {email,password}; GET /admin/accounts/users/<email>.
 */
final class AccountHandler implements HttpHandler {

    private static final String USERS = "/user_sync/api/v2/app_users";

    private static final class User {
        long id;
        String email;
        String password;
        int resetRequests;
    }

    private final String base;
    private final Users store;
    private final List<User> users = new ArrayList<>();
    /** One-time sign-in tokens: the user who signed in on the page, or null while pending. */
    private final Map<String, User> tokens = new HashMap<>();
    private HttpHandler next;

    AccountHandler(String base, Users store) {
        this.base = base;
        this.store = store;
    }

    /** Takes the account paths; temp-user registration goes on to users. */
    void register(HttpServer http, HttpHandler users) {
        next = users;
        for (String path : new String[]{USERS, USERS + "/sign_in", USERS + "/sign_out", USERS + "/reset_password", USERS + "/ott_token",
                USERS + "/print_credentials", "/signin/", "/subscriber/", "/bconnect/", "/admin/accounts/"}) {
            http.createContext(path, this);
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        byte[] bytes = bytes(ex);
        JsonObject body = json(bytes);
        if (ex.getRequestURI().getPath().equals(USERS) && body.has("app_user") && body.get("app_user").isJsonObject()
                && str(body.getAsJsonObject("app_user"), "temp_user").equals("true")) {
            ex.setStreams(new ByteArrayInputStream(bytes), null);
            next.handle(ex);
        } else {
            synchronized (this) {
                handle(ex, bytes, body);
            }
        }
    }

    private void handle(HttpExchange ex, byte[] bytes, JsonObject body) throws IOException {
        String path = ex.getRequestURI().getPath();
        String[] p = path.split("/");
        boolean post = "POST".equals(ex.getRequestMethod());
        if (path.startsWith("/signin/") && p.length == 3) {
            signInPage(ex, p[2], post ? form(new String(bytes, StandardCharsets.UTF_8)) : null);
        } else if (!post && path.startsWith(USERS + "/ott_token/") && p.length == 7) {
            poll(ex, p[6]);
        } else if (!post && path.startsWith("/admin/accounts/users/") && p.length == 5) {
            userState(ex, p[4]);
        } else if (!post) {
            Http.error(ex, 404);
        } else {
            JsonObject user = body.has("app_user") && body.get("app_user").isJsonObject() ? body.getAsJsonObject("app_user") : new JsonObject();
            if (path.equals(USERS)) {
                register(ex, user);
            } else if (path.equals(USERS + "/sign_in")) {
                signIn(ex, user);
            } else if (path.equals(USERS + "/sign_out")) {
                store.signOut(str(body, "auth_token"));
                reply(ex, 200, result(true, null));
            } else if (path.equals(USERS + "/reset_password")) {
                User found = byEmail(str(user, "email"));
                if (found == null) {
                    reply(ex, 404, result(false, "No account was found for this email"));
                } else {
                    found.resetRequests++;
                    reply(ex, 200, result(true, null));
                }
            } else if (path.equals(USERS + "/ott_token")) {
                String token = UUID.randomUUID().toString();
                tokens.put(token, null);
                JsonObject reply = result(true, null);
                reply.addProperty("sign_in_url", base + "/signin/" + token);
                reply.addProperty("polling_url", "/ott_token/" + token);
                reply(ex, 200, reply);
            } else if (path.equals(USERS + "/print_credentials")) {
                reply(ex, 200, result(false, "No print subscription for these credentials"));
            } else if (path.equals("/subscriber/status")) {
                JsonObject reply = new JsonObject();
                reply.addProperty("active", false);
                reply.addProperty("title", "Subscriber not found");
                reply.addProperty("description", "No subscription was found for these details.");
                reply(ex, 404, reply);
            } else if (path.equals("/bconnect/subscriptions/validate")
                    || path.startsWith("/bconnect/users/") && path.endsWith("/subscriptions") && p.length == 6) {
                reply(ex, 404, error("No terminal subscription matches this email and PIN"));
            } else if (path.equals("/admin/accounts/users")) {
                boolean exists = byEmail(str(body, "email")) != null;
                reply(ex, exists ? 409 : 201, exists ? error("exists") : login(newUser(str(body, "email"), str(body, "password")), false));
            } else {
                Http.error(ex, 404);
            }
        }
    }

    private void register(HttpExchange ex, JsonObject app) throws IOException {
        if (str(app, "email").isEmpty() || str(app, "password").isEmpty()) {
            reply(ex, 422, result(false, "Email and password are required"));
        } else if (byEmail(str(app, "email")) != null) {
            JsonObject reply = result(false, "An account with this email already exists");
            reply.addProperty("already_exists", true);
            reply(ex, 422, reply);
        } else {
            reply(ex, 201, login(newUser(str(app, "email"), str(app, "password")), true));
        }
    }

    private void signIn(HttpExchange ex, JsonObject app) throws IOException {
        User user = byEmail(str(app, "email"));
        if (!str(app, "fb_oauth_token").isEmpty()) {
            reply(ex, 401, result(false, "Facebook sign-in is not available"));
        } else if (user == null || !user.password.equals(str(app, "password"))) {
            reply(ex, 401, result(false, "Wrong email or password"));
        } else {
            reply(ex, 200, login(user, true));
        }
    }

    private void poll(HttpExchange ex, String token) throws IOException {
        if (!tokens.containsKey(token)) {
            reply(ex, 404, result(false, "Unknown sign-in token"));
        } else if (tokens.get(token) == null) {
            reply(ex, 200, result(false, null));
        } else {
            reply(ex, 200, login(tokens.remove(token), true));
        }
    }

    /** The website's sign-in form for a one-time token; signing in here completes the app's polling. */
    private void signInPage(HttpExchange ex, String token, Map<String, String> form) throws IOException {
        if (!tokens.containsKey(token)) {
            Http.send(ex, 404, "text/html; charset=utf-8", PageHandler.html("Sign in", "<p>This sign-in link has expired.</p>"));
            return;
        }
        String message = "";
        if (form != null) {
            User user = byEmail(form.get("email"));
            if (user != null && user.password.equals(form.get("password"))) {
                tokens.put(token, user);
                Http.send(ex, 200, "text/html; charset=utf-8", PageHandler.html("Signed in", "<p>You are signed in. Go back to the app.</p>"));
                return;
            }
            message = "<p>Wrong email or password.</p>";
        }
        Http.send(ex, 200, "text/html; charset=utf-8", PageHandler.html("Sign in", message
                + "<form method=\"post\" action=\"/signin/" + token + "\"><input name=\"email\" type=\"email\" placeholder=\"Email\">"
                + "<input name=\"password\" type=\"password\" placeholder=\"Password\"><button type=\"submit\">Sign in</button></form>"));
    }

    private void userState(HttpExchange ex, String email) throws IOException {
        User user = byEmail(email);
        if (user == null) {
            Http.error(ex, 404);
            return;
        }
        JsonObject state = login(user, false);
        state.addProperty("signed_in", store.signedIn(user.id));
        state.addProperty("reset_requests", user.resetRequests);
        reply(ex, 200, state);
    }

    private User newUser(String email, String password) {
        User user = new User();
        user.id = store.add();
        user.email = email;
        user.password = password;
        users.add(user);
        return user;
    }

    private User byEmail(String email) {
        for (User user : users) {
            if (user.email.equalsIgnoreCase(email == null ? "" : email.trim())) {
                return user;
            }
        }
        return null;
    }

    /** The user's reply; with a new session token when asked. */
    private JsonObject login(User user, boolean newSession) {
        JsonObject reply = result(true, null);
        reply.addProperty("user_id", user.id);
        reply.addProperty("email", user.email);
        reply.addProperty("display_name", user.email.split("@")[0]);
        if (newSession) {
            reply.addProperty("auth_token", store.signIn(user.id));
        }
        return reply;
    }

    private static JsonObject result(boolean success, String error) {
        JsonObject reply = error == null ? new JsonObject() : error(error);
        reply.addProperty("success", success);
        return reply;
    }

    private static JsonObject error(String error) {
        JsonObject reply = new JsonObject();
        reply.addProperty("error", error);
        return reply;
    }

    private static String str(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString().trim();
    }

    private static void reply(HttpExchange ex, int status, JsonObject body) throws IOException {
        Http.send(ex, status, Http.JSON, body.toString());
    }

    private static JsonObject json(byte[] bytes) {
        try {
            JsonElement json = JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8));
            return json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static byte[] bytes(HttpExchange ex) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        }
        return out.toByteArray();
    }

    private static Map<String, String> form(String body) throws UnsupportedEncodingException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }
}
