package com.qy.viso.msg.reminder;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the unread counters shown as badges and tells the registered listeners whenever one
 * changes. Item 0 (DEFAULT) is the unread count of the chat sessions.
 */
public class ReminderManager {
    public static final int DEFAULT = 0;

    private static ReminderManager instance;

    private final SparseArray<ReminderItem> items = new SparseArray<>();
    private final List<ReminderListener> listeners = new ArrayList<>();

    public interface ReminderListener {
        void onReminderChanged(ReminderItem item);
    }

    private ReminderManager() {
        items.put(DEFAULT, new ReminderItem(DEFAULT));
    }

    public static synchronized ReminderManager getInstance() {
        if (instance == null) {
            instance = new ReminderManager();
        }
        return instance;
    }

    /**
     * Null for an id that was never set.
     */
    public ReminderItem getItem(int id) {
        return items.get(id);
    }

    /**
     * A negative count is stored as 0.
     */
    public void setDefaultUnread(int unread) {
        ReminderItem item = items.get(DEFAULT);
        item.setUnread(Math.max(unread, 0));
        for (ReminderListener listener : new ArrayList<>(listeners)) {
            listener.onReminderChanged(item);
        }
    }

    public void addListener(ReminderListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ReminderListener listener) {
        listeners.remove(listener);
    }
}
