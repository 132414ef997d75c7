package stats;

import android.util.Log;

/**
 * Records room entries for statistics. No statistics service is reachable here, so each entry is
 * written to the log.
 */
public class RoomStatsReporter {
    private static final String TAG = "RoomStatsReporter";
    private static final RoomStatsReporter INSTANCE = new RoomStatsReporter();

    private RoomStatsReporter() {
    }

    public static RoomStatsReporter getInstance() {
        return INSTANCE;
    }

    /**
     * @param liveVideo true when the room is a video room that is live at entry
     */
    public void reportRoomEnter(String roomId, String ownerId, String userId, boolean liveVideo) {
        Log.i(TAG, "room enter roomId=" + roomId + " owner=" + ownerId + " user=" + userId
                + " liveVideo=" + liveVideo);
    }
}
