/*
 * Stands in for the app's content and account servers, which can't be had. Serves the app feed and
 * the section feeds from the data under /standin on the class path, and media it makes itself.
 * Each concern is one handler class registered in start(); add new endpoints there.
 */
package stubs.server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StandInServer {

    private final HttpServer server;
    private final ExecutorService executor;
    private final Feeds feeds;

    private StandInServer(HttpServer server, ExecutorService executor, Feeds feeds) {
        this.server = server;
        this.executor = executor;
        this.feeds = feeds;
    }

    /** Starts on the given port; 0 picks a free one. */
    public static StandInServer start(int port) {
        System.setProperty("java.awt.headless", "true");
        HttpServer http;
        try {
            http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        ExecutorService executor = Executors.newCachedThreadPool();
        StandInServer s = new StandInServer(http, executor, new Feeds());
        String base = s.url();
        http.createContext("/feeds/", new FeedHandler(s.feeds, base));
        http.createContext("/admin/", new AdminHandler(s.feeds));
        http.createContext("/media/", new MediaHandler());
        http.createContext("/pages/", new PageHandler());
        UserSyncHandler userSync = new UserSyncHandler();
        new AccountHandler(base).register(http, userSync);
        http.createContext("/user_sync/api/v2/app_users/", new ReadingHandler(s.feeds, base, userSync));
        http.createContext("/api/v1/unlock_codes/", new UnlockCodeHandler());
        http.createContext("/api/v1/search", new SearchHandler(s.feeds, base));
        AnalyticsHandler.register(http);
        LiveHandler.register(http);
        http.setExecutor(executor);
        http.start();
        return s;
    }

    /** e.g. "http://localhost:8080", no trailing slash. */
    public String url() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdown();
    }

    /** Appends one item (JSON; {{base}} allowed) to a section feed, as POST /admin/sections/<id>/items does. */
    public void addItem(String sectionId, String itemJson) {
        if (!feeds.add(sectionId, itemJson)) {
            throw new IllegalArgumentException("No section " + sectionId);
        }
    }

    /** Sets one field of the app feed (JSON; {{base}} allowed), or removes it when json is null. */
    public void setAppField(String name, String json) {
        feeds.setApp(name, json);
    }

    public static void main(String[] args) {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stand-in server at " + s.url());
    }
}
