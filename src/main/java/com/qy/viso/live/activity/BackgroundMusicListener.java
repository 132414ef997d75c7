/*
 * Applies the music action sheet's choices to the room: selecting stores the track's path and
 * index on the activity and starts mixing that file into the engine's audio, while stopping ends
 * mixing and resets the path to null and the index to -1.
 */
package com.qy.viso.live.activity;

import static com.qy.viso.live.activity.LiveRoomActivity.LOG_TAG;

import android.util.Log;

import io.agora.vlive.ui.actionsheets.BackgroundMusicActionSheet;

class BackgroundMusicListener implements BackgroundMusicActionSheet.BackgroundMusicActionSheetListener {
    private final LiveRoomActivity roomActivity;
    BackgroundMusicListener(LiveRoomActivity activity) {
        this.roomActivity = activity;
    }

    @Override
    public void onActionSheetMusicSelected(int index, String name, String path) {
        Log.d(LOG_TAG, "xdf music selected index " + index);
        roomActivity.selectedMusicUrl = path;
        roomActivity.selectedMusicIndex = index;
        // Mixing starts at position 0, and the cycle count of -1 keeps the track repeating until
        // stopAudioMixing is called.
        roomActivity.getRtcEngine().startAudioMixing(path, false, false, -1, 0);
    }

    @Override
    public void onActionSheetMusicStopped() {
        Log.d(LOG_TAG, "xdf music stopped ");
        roomActivity.getRtcEngine().stopAudioMixing();
        roomActivity.selectedMusicUrl = null;
        roomActivity.selectedMusicIndex = -1;
    }
}
