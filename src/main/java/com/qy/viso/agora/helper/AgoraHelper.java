package com.qy.viso.agora.helper;

import android.app.Activity;

import com.qy.viso.live.activity.LiveRoomActivity;

import lifecycle.ActivityTracker;

/**
 * Answers what the user is busy with before another room, call or match may start: an open live
 * room, broadcasting in it as its owner, or a call.
 */
public class AgoraHelper {
    private static final AgoraHelper INSTANCE = new AgoraHelper();

    private AgoraHelper() {
    }

    public static AgoraHelper getInstance() {
        return INSTANCE;
    }

    /**
     * The live room page that is open, or null when there is none (or it is closing).
     */
    public Activity getCurrentRoom() {
        Activity room = ActivityTracker.findActivity(LiveRoomActivity.class.toString());
        return room == null || room.isFinishing() ? null : room;
    }

    /**
     * True while the open live room is the user's own room, i.e. the user is broadcasting.
     */
    public boolean isBroadcasting() {
        Activity room = getCurrentRoom();
        return room != null && room.getIntent().getBooleanExtra("is-room-owner", false);
    }

    public boolean isInCall() {
        return AgoraAVChatManager.getInstance().isInCall();
    }
}
