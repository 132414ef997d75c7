package store;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import io.agora.vlive.protocol.model.model.RoomInfo;
import session.RoomSession;

/**
 * The rooms a viewer can swipe through, in list order, with a pointer at the room being watched.
 * Swiping up (direction 1) goes to the previous room and swiping down to the next one; there is no
 * wrap-around at either end.
 */
public class RoomSessionStore {
    private final List<RoomSession> sessions = new ArrayList<>();
    private int currentIndex = -1;

    /**
     * Replaces the list with the given rooms; the current room is forgotten until setCurrentRoom.
     * A null list empties the store.
     */
    public void setRoomList(List<RoomInfo> rooms) {
        sessions.clear();
        currentIndex = -1;
        if (rooms == null) {
            return;
        }
        for (RoomInfo info : rooms) {
            if (info != null && !TextUtils.isEmpty(info.roomId)) {
                sessions.add(RoomSession.fromRoomInfo(info));
            }
        }
    }

    /**
     * Points the store at the room with this id; an id not in the list leaves no current room.
     */
    public void setCurrentRoom(String roomId) {
        currentIndex = indexOf(roomId);
    }

    /**
     * Makes the room current, adding a bare session for it at the end when it is not listed yet.
     */
    public void put(String roomId) {
        if (TextUtils.isEmpty(roomId)) {
            return;
        }
        int index = indexOf(roomId);
        if (index < 0) {
            sessions.add(RoomSession.create(roomId, null, 0, null));
            index = sessions.size() - 1;
        }
        currentIndex = index;
    }

    /**
     * Drops a room, e.g. one that could not be entered. The pointer keeps to the same room, or
     * is cleared when that room is the one removed.
     */
    public void remove(String roomId) {
        int index = indexOf(roomId);
        if (index < 0) {
            return;
        }
        sessions.remove(index);
        if (index == currentIndex) {
            currentIndex = -1;
        } else if (index < currentIndex) {
            currentIndex--;
        }
    }

    public RoomSession current() {
        return currentIndex >= 0 && currentIndex < sessions.size() ? sessions.get(currentIndex) : null;
    }

    public RoomSession getSession() {
        return current();
    }

    /**
     * The room before the current one, or null at the top of the list or with no current room.
     */
    public RoomSession previous() {
        return currentIndex > 0 && currentIndex - 1 < sessions.size() ? sessions.get(currentIndex - 1) : null;
    }

    /**
     * The room after the current one, or null at the end of the list or with no current room.
     */
    public RoomSession next() {
        return currentIndex >= 0 && currentIndex + 1 < sessions.size() ? sessions.get(currentIndex + 1) : null;
    }

    /**
     * A room a swipe can switch to: the next one, or at the end of the list the previous one.
     */
    public RoomSession getNextRoom() {
        RoomSession next = next();
        return next != null ? next : previous();
    }

    /**
     * Target of a swipe up (action 1).
     */
    public RoomSession getAcceptCall() {
        return previous();
    }

    /**
     * Target of a swipe down (action -1).
     */
    public RoomSession getDeclineCall() {
        return next();
    }

    /**
     * Neighbours whose cover images are preloaded before a swipe.
     */
    public RoomSession getHostSession() {
        return previous();
    }

    public RoomSession getAudienceSession() {
        return next();
    }

    public void markFirstFrame(String roomId) {
        int index = indexOf(roomId);
        if (index >= 0) {
            sessions.get(index).markFirstFrame();
        }
    }

    /**
     * True while the current room's video has not shown its first frame yet.
     */
    public boolean isCallPending() {
        RoomSession session = current();
        return session != null && !session.isFirstFrameShown();
    }

    public boolean hasSession() {
        return !sessions.isEmpty();
    }

    /**
     * Swipe switching is on once the store holds any room.
     */
    public boolean isEnabled() {
        return hasSession();
    }

    public int size() {
        return sessions.size();
    }

    private int indexOf(String roomId) {
        if (TextUtils.isEmpty(roomId)) {
            return -1;
        }
        for (int i = 0; i < sessions.size(); i++) {
            if (roomId.equals(sessions.get(i).roomId)) {
                return i;
            }
        }
        return -1;
    }
}
