/*
 * Tracks per-route events in three time-ordered queues: pending requests, issued tickets and
 * finished tickets. tryAcquire refuses a route once for each finished entry, consumes an
 * outstanding ticket if one exists, and otherwise records a pending request. issueTicket consumes
 * a pending request and returns 0, or issues a new numbered ticket, which complete later moves to
 * the finished queue. Entries older than one minute are dropped at the start of tryAcquire and
 * issueTicket, and each queue keeps at most its 64 newest entries. The maps are plain HashMaps
 * with no locking.
 */
package app.gift;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class RateLimiter {

    private static final long WINDOW_MS = 60_000L;
    private static final int MAX_HISTORY_PER_KEY = 64;

    private final Map<String, ArrayDeque<Hit>> requests = new HashMap<>();
    private final Map<String, ArrayDeque<Hit>> tickets = new HashMap<>();
    private final Map<String, ArrayDeque<Hit>> finished = new HashMap<>();
    /**
     * Pre-incremented, so the first ticket is 1 and 0 stays free as issueTicket's return for a
     * consumed request. It wraps to negative after Integer.MAX_VALUE tickets.
     */
    private int ticketSeq;

    /**
     * Sub-second values below 1 are clamped, so key("GET", 5, 0) and key("GET", 5, 1) both give
     * GET:5:1.
     */
    public static String key(String method, int txSec, int txSubSec) {
        return method + ":" + txSec + ":" + Math.max(1, txSubSec);
    }

    public void clear() {
        requests.clear();
        tickets.clear();
        finished.clear();
    }

    public boolean tryAcquire(String route, long now) {
        evict(now);
        if (takeFirst(finished, route) != null) {
            return false;
        }
        if (takeFirst(tickets, route) != null) {
            return true;
        }
        record(requests, route, new Hit(now, 0));
        return true;
    }

    public int issueTicket(String route, long now) {
        evict(now);
        Hit issued = takeFirst(requests, route);
        if (issued != null) {
            return 0;
        }
        int ticket = ++ticketSeq;
        record(tickets, route, new Hit(now, ticket));
        return ticket;
    }

    /**
     * Does not evict first; a ticket already expired, or never issued for this route, returns
     * false.
     */
    public boolean complete(String route, int ticket, long now) {
        ArrayDeque<Hit> queue = tickets.get(route);
        if (queue == null) {
            return false;
        }
        Iterator<Hit> it = queue.iterator();
        while (it.hasNext()) {
            if (it.next().ticket == ticket) {
                it.remove();
                if (queue.isEmpty()) {
                    tickets.remove(route);
                }
                record(finished, route, new Hit(now, ticket));
                return true;
            }
        }
        return false;
    }

    private static Hit takeFirst(Map<String, ArrayDeque<Hit>> map, String route) {
        ArrayDeque<Hit> queue = map.get(route);
        if (queue == null) {
            return null;
        }
        Hit out = queue.pollFirst();
        if (queue.isEmpty()) {
            map.remove(route);
        }
        return out;
    }

    private void evict(long now) {
        evictExpired(requests, now, WINDOW_MS);
        evictExpired(finished, now, WINDOW_MS);
        evictExpired(tickets, now, WINDOW_MS);
    }

    private static void evictExpired(Map<String, ArrayDeque<Hit>> map, long now, long window) {
        Iterator<Map.Entry<String, ArrayDeque<Hit>>> it = map.entrySet().iterator();
        while (it.hasNext()) {
            ArrayDeque<Hit> queue = it.next().getValue();
            // Only the head is checked, which relies on each queue being appended in time order.
            // The test is strict: with now at 70000, a timestamp of 10000 is kept and 9999 is
            // dropped.
            while (!queue.isEmpty() && now - queue.peekFirst().timestamp > window) {
                queue.pollFirst();
            }
            if (queue.isEmpty()) {
                it.remove();
            }
        }
    }

    private static void record(Map<String, ArrayDeque<Hit>> map, String route, Hit hit) {
        ArrayDeque<Hit> queue = map.get(route);
        if (queue == null) {
            queue = new ArrayDeque<>();
            map.put(route, queue);
        }
        queue.addLast(hit);
        // Past 64 entries the oldest are discarded, so the 65th record drops the first.
        while (queue.size() > MAX_HISTORY_PER_KEY) {
            queue.pollFirst();
        }
    }

    private static final class Hit {
        final long timestamp;
        final int ticket;

        Hit(long timestamp, int ticket) {
            this.timestamp = timestamp;
            this.ticket = ticket;
        }
    }
}
