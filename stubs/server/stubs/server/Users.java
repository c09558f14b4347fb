package stubs.server;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The one store of app users that the user handlers share: ids (temp users and accounts alike) and
 * the session tokens that authenticate them.
 */
final class Users {

    private final AtomicLong nextId = new AtomicLong(1);
    private final Set<Long> ids = ConcurrentHashMap.newKeySet();
    private final Map<String, Long> sessions = new ConcurrentHashMap<>();

    long add() {
        long id = nextId.getAndIncrement();
        ids.add(id);
        return id;
    }

    boolean has(long id) {
        return ids.contains(id);
    }

    /** A new session token of the user. */
    String signIn(long id) {
        String token = UUID.randomUUID().toString();
        sessions.put(token, id);
        return token;
    }

    void signOut(String token) {
        sessions.remove(token);
    }

    /** The user whose session token this is, or -1. */
    long user(String token) {
        Long id = token == null ? null : sessions.get(token);
        return id == null ? -1 : id;
    }

    boolean signedIn(long id) {
        return sessions.containsValue(id);
    }
}
