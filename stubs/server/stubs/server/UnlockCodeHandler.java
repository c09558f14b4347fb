package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

/**
 * POST /api/v1/unlock_codes/<code>: the secret unlock code check. It stands for a licence server,
 * so it refuses every code.
 */
final class UnlockCodeHandler implements HttpHandler {

    @Override
    public void handle(HttpExchange ex) throws IOException {
        if (!Http.method(ex, "POST")) {
            return;
        }
        String code = ex.getRequestURI().getPath().substring("/api/v1/unlock_codes".length()).replaceFirst("^/", "");
        if (code.isEmpty()) {
            UserSyncHandler.reply(ex, 400, UserSyncHandler.refusal("No code given"));
        } else {
            UserSyncHandler.reply(ex, 200, UserSyncHandler.refusal("This code is not valid."));
        }
    }
}
