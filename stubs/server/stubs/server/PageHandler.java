/*
 * Unmatched paths get 404; GET gets fixed HTML titled by the page name, hyphens as spaces.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** GET /pages/<name>.html: a simple article page. */
final class PageHandler implements HttpHandler {

    private static final Pattern PAGE = Pattern.compile("/pages/([\\w-]+)\\.html");

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Matcher m = PAGE.matcher(ex.getRequestURI().getPath());
        if (!m.matches()) {
            Http.error(ex, 404);
        } else if (Http.method(ex, "GET")) {
            String title = m.group(1).replace('-', ' ');
            Http.send(ex, 200, "text/html; charset=utf-8", html(title, "<p>This is the stand-in page " + title
                    + ".</p>\n<p>It has a few lines of text to read and scroll.</p>"));
        }
    }

    static String html(String title, String body) {
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>\n<body><h1>"
                + title + "</h1>\n" + body + "\n</body></html>\n";
    }
}
