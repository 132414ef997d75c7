/*
 * Drives the small live card on the profile screen from RTC engine callbacks. When the viewed user
 * (activity.userId) joins the channel, it builds a remote video surface and fills the card with
 * it. When that user goes offline, it switches the card back to the away view. Callbacks for any
 * other uid are only logged. Both view changes are posted with runOnUiThread because they touch
 * views that belong to the main thread.
 */
package com.qy.viso.me.activity;

import android.view.View;
import android.widget.FrameLayout;

import io.agora.rtc.IRtcEngineEventHandler;

    class LiveEngineEventHandler extends IRtcEngineEventHandler {
        private final UserInfoActivity activity;

        public LiveEngineEventHandler(UserInfoActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
            super.onUserJoined(uid, elapsed);
            android.util.Log.d(UserInfoActivity.TAG, "xdf user joined " + uid + ", " + activity.userId);
            // Only the viewed user's stream matters. Other uids in the same channel leave the card
            // as it is.
            if (uid == activity.userId) {
                activity.runOnUiThread(() -> {
                    View view = activity.setupRemoteVideo(activity.userId);
                    if (view != null) {
                        android.util.Log.d(UserInfoActivity.TAG, "xdf show surface view...");
                        activity.liveCardView.setVisibility(View.VISIBLE);
                        // Clearing the background and the old children drops the away layout that
                        // showLiveAway put there, so the video surface is the card's only child.
                        activity.liveCardView.setBackgroundResource(0);
                        activity.liveCardView.removeAllViews();
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                        activity.liveCardView.addView(view, params);
                        // The surface gets the same drag listener as the away view, so the card
                        // can still be dragged, and a short tap still opens the room.
                        view.setOnTouchListener(activity.dragTouchListener);
                    }
                });
            }
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            super.onUserOffline(uid, reason);
            android.util.Log.d(UserInfoActivity.TAG, "xdf user left " + uid + ", " + activity.userId);
            if (uid == activity.userId) {
                activity.runOnUiThread(() -> activity.showLiveAway());
            }
        }
    }
