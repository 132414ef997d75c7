/*
 * Holds a room's fields publicly and derives values from them: a channel name from the numeric
 * roomId, the owner by matching hosts against ownerId, and the seconds between createTime and
 * endTime.
 */
package io.agora.vlive.protocol.model.model;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class RoomInfo {
    public String roomId;
    public String roomName;
    public String ownerFlag;
    public int ownerId;
    public int type;
    public int currentUsers;
    public int totalUsers;
    public String avatar;
    public String giftName;
    public int point;
    public String createTime;
    public String updateTime;
    public List<RoomUser> hosts;
    public boolean isHome = false;
    public String thumbnail;
    public int gameId;
    public int isPk = 0;
    public String endTime;   // 结束日期
    public String endReason; // 结束原因
    public int diamond;      // 钻石贡献数
    public String diamondMsg; // 钻石贡献数文案

    /**
     * Uses a new formatter on each call, so no SimpleDateFormat is shared between threads; an
     * unparseable string prints its stack trace and yields null.
     */
    public static Date parseDate(String timeStr) {
        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = sdf.parse(timeStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date;
    }


    public String getChannelName() {
        // Zero-pads roomId to eight digits, so "42" becomes "party00000042"; a null or non-numeric
        // roomId throws NumberFormatException.
        String fullId = String.format("party%08d", Integer.parseInt(this.roomId));
        return fullId;
    }

    /**
     * Returns the first host whose uid equals ownerId, or null when hosts is null, empty or has no
     * match.
     */
    public RoomUser getOwner() {
        if (hosts == null || hosts.isEmpty())
            return null;

        for (RoomUser user : this.hosts) {
            if (user.uid == this.ownerId) {
                return user;
            }
        }

        return null;
    }

    /**
     * Returns 0 for a blank or unparseable time; otherwise the millisecond gap is truncated to
     * whole seconds, so 90500 ms gives 90, and an endTime before createTime gives a negative
     * result.
     */
    public long getDuration() {
        if (this.createTime == null || "".equals(this.createTime.trim()))
            return 0;

        if (this.endTime == null || "".equals(this.endTime.trim()))
            return 0;

        Date from = parseDate(this.createTime);
        Date to = parseDate(this.endTime);
        if (from == null || to == null)
            return 0;

        long diff = to.getTime() - from.getTime();
        return TimeUnit.MILLISECONDS.toSeconds(diff);
    }

    public static class RoomUser {
        public int uid;
        public String nickname;
        public String talnevia;
    }
}
