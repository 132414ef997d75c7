package app.domain;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayDeque;

/**
 * Domain events (DoH used, domain switch, all sets failed) waiting to be reported to
 * /trace/domain_event. Each is {"event", "host", "detail", "time"}; the oldest are dropped past
 * MAX_EVENTS.
 */
final class TraceEventQueue {
    private static final int MAX_EVENTS = 100;
    private static final ArrayDeque<JSONObject> events = new ArrayDeque<>();

    private TraceEventQueue() {
    }

    static synchronized void record(String event, String host, String detail) {
        JSONObject item = new JSONObject();
        try {
            item.put("event", event);
            item.put("host", host);
            item.put("detail", detail);
            item.put("time", System.currentTimeMillis());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        add(item);
    }

    static synchronized boolean isEmpty() {
        return events.isEmpty();
    }

    /**
     * Takes every queued event out, oldest first.
     */
    static synchronized JSONArray drain() {
        JSONArray array = new JSONArray();
        while (!events.isEmpty()) {
            array.put(events.poll());
        }
        return array;
    }

    /**
     * Puts drained events back after a failed report, ahead of anything recorded since.
     */
    static synchronized void restore(JSONArray drained) {
        for (int i = drained.length() - 1; i >= 0; i--) {
            JSONObject item = drained.optJSONObject(i);
            if (item != null) {
                events.addFirst(item);
            }
        }
        while (events.size() > MAX_EVENTS) {
            events.pollFirst();
        }
    }

    private static void add(JSONObject item) {
        events.addLast(item);
        if (events.size() > MAX_EVENTS) {
            events.pollFirst();
        }
    }
}
