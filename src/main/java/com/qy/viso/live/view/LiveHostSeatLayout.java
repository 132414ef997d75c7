/*
 * Shows six seat tiles split over two rows, each tracked by a SeatItem that caches the tile's
 * child views and that seat's state (0 empty, 1 occupied, 2 blocked, judging by how
 * refreshItemViews draws them). updateSeats picks how many tiles are visible and which row the
 * third tile sits in, then passes each seat's SeatInfo to updateSeat. updateSeat compares the
 * stored state with the incoming one, binds or clears the user, and puts in an avatar image when
 * video is off. It always finishes in refreshItemViews, which sets visibility, icons and texts.
 * The owner, host and myUserId fields are only read in refreshItemViews, so changes to them show
 * on a tile only at its next refresh.
 */
package com.qy.viso.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.qy.viso.R;

import io.agora.vlive.protocol.model.model.SeatInfo;
import io.agora.vlive.ui.components.VoiceIndicateGifView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.util.ImageLoader;

public class LiveHostSeatLayout extends RelativeLayout {
    private static final String TAG = LiveHostSeatLayout.class.getSimpleName();
    /**
     * Raw list of six SeatItem in seat order, so every read casts; updateSeat relies on list
     * position equalling seat index.
     */
    private List seatItems;

    /**
     * Rows come from the inflated layout; updateSeats moves the third tile between them.
     */
    private ViewGroup seatRow1;
    private ViewGroup seatRow2;

    private boolean owner;
    private boolean host;
    private boolean seatsFull;

    private String myUserId;

    /**
     * Per-tile holder: view references plus mutable seat data; the enabled flags use 1 for on, and
     * only state 1 shows the user part of the tile.
     */
    public static class SeatItem {
        RelativeLayout itemView;

        public int index;

        FrameLayout videoLayout;
        TextureView textureView;
        SurfaceView surfaceView;

        AppCompatImageView operationIcon;
        AppCompatTextView operationText;

        AppCompatTextView nicknameView;
        AppCompatImageView ownerPopupButton;

        VoiceIndicateGifView voiceIndicator;
        AppCompatImageView voiceStateIcon;

        public SeatInfo.User user;
        public int state;

        public int audioEnabled;
        public int videoEnabled;

        public String userId;
        public String nickname;

        /**
         * Copied from user.uid by bindSeatUser and set back to 0 by resetSeatItem.
         */
        int uid;
    }

    public interface SeatListener {
    }

    public LiveHostSeatLayout(Context context) {
        super(context);
        initViews();
    }

    public LiveHostSeatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public void setHost(boolean host) {
        this.host = host;
    }

    public void setMyUserId(String uid) {
        Log.d(TAG, "xdf set my id = " + uid);
        this.myUserId = uid;
    }

    public void setOwner(boolean owner) {
        this.owner = owner;
    }

    /**
     * Video views are removed only while still direct children of videoLayout, and only then are
     * their references nulled. Flags go back to 1 and state to 0. item.user and the views'
     * visibility are left as they are; the caller and refreshItemViews handle those.
     */
    private void resetSeatItem(SeatItem item) {
        if (containsView(item.videoLayout, item.textureView)) {
            item.videoLayout.removeView(item.textureView);
            item.textureView = null;
        }
        if (containsView(item.videoLayout, item.surfaceView)) {
            item.videoLayout.removeView(item.surfaceView);
            item.surfaceView = null;
        }

        item.userId = null;
        item.nickname = null;

        item.uid = 0;

        item.videoEnabled = 1;
        item.audioEnabled = 1;
        item.state = 0;
    }

    /**
     * Identity check over direct children only; a null view never matches, because every child
     * returned within the count is non-null.
     */
    private boolean containsView(ViewGroup viewGroup, View view) {
        for (int i = 0 ; i < viewGroup.getChildCount() ; i++) {
            if (view == viewGroup.getChildAt(i)) {
                return true;
            }
        }
        return false;
    }

    public void setSeatListener(SeatListener listener) {

    }

    /**
     * plainId is the label written into the tile's number text, such as "1" for index 0. The three
     * click listeners have empty bodies, so taps on these views do nothing.
     */
    private SeatItem createSeatItem(RelativeLayout rootView, int index, String plainId) {
        AppCompatTextView numberText = rootView.findViewById(R.id.host_in_seat_item_id);
        numberText.setText(plainId);

        SeatItem item = new SeatItem();
        item.itemView = rootView;
        item.index = index;
        item.videoLayout = rootView.findViewById(R.id.host_in_seat_item_video_layout);
        item.operationIcon = rootView.findViewById(R.id.seat_item_operation_icon);
        item.operationText = rootView.findViewById(R.id.seat_item_operation_text);
        item.nicknameView = rootView.findViewById(R.id.host_in_seat_item_nickname);
        item.ownerPopupButton = rootView.findViewById(R.id.seat_item_owner_popup_btn);
        item.voiceStateIcon = rootView.findViewById(R.id.host_in_seat_item_voice_state_icon);
        item.voiceIndicator = rootView.findViewById(R.id.host_in_seat_item_voice_indicate);

        item.videoLayout.setClickable(true);

        item.videoLayout.setOnClickListener(v -> {
        });

        item.operationIcon.setOnClickListener(view -> {
        });

        item.ownerPopupButton.setOnClickListener(view -> {
        });

        return item;
    }

    private void initViews() {
        // Attaches the layout to this view, so the findViewById calls below search the inflated
        // tree.
        LayoutInflater.from(getContext()).inflate(R.layout.live_host_in_seat_layout, this, true);

        seatRow1 = findViewById(R.id.seat_row1);
        seatRow2 = findViewById(R.id.seat_row2);

        seatItems = new ArrayList(6);

        // Each index passed here matches the item's position in the list.
        seatItems.add(createSeatItem(findViewById(R.id.live_host_seat_item_1), 0, "1"));
        seatItems.add(createSeatItem(findViewById(R.id.live_host_seat_item_2), 1, "2"));
        seatItems.add(createSeatItem(findViewById(R.id.live_host_seat_item_3), 2, "3"));
        seatItems.add(createSeatItem(findViewById(R.id.live_host_seat_item_4), 3, "4"));
        seatItems.add(createSeatItem(findViewById(R.id.live_host_seat_item_5), 4, "5"));
        seatItems.add(createSeatItem(findViewById(R.id.live_host_seat_item_6), 5, "6"));

        initSeats();
    }

    /**
     * Resets the defaults on all six items but refreshes only seat 0. With a null seat its state
     * stays 0, so that tile is drawn in invite mode.
     */
    private void initSeats() {
        Iterator<LiveHostSeatLayout.SeatItem> iterator = seatItems.iterator();

        while(iterator.hasNext()) {
            SeatItem item = iterator.next();
            item.state = 0;
            item.audioEnabled = 1;
            item.videoEnabled = 1;
        }

        updateSeat(0, null, null);
    }

    /**
     * A null seat keeps lastState, so only the same-state branch can run; seat and user come from
     * the same SeatInfo entry.
     */
    private void updateSeat(int seatIndex, SeatInfo.Seat seat, SeatInfo.User user) {
        SeatItem item = (SeatItem)seatItems.get(seatIndex);

        final int lastState = item.state;
        final int currentState = seat == null ? lastState : seat.state;

        if (lastState != currentState) {
            // Leaving occupied (1 to 0 or 1 to 2) clears the tile's video and ids before the new
            // state is stored.
            if ((lastState == 1) && ((currentState == 0) || (currentState == 2))) {
                resetSeatItem(item);
                item.state = currentState;
                if (user != null) {
                    item.audioEnabled = user.enableAudio;
                }
            } else if ((currentState == 1) && (lastState == 0) && (user != null)) {
                if (user.enableVideo == 0) {
                    item.user = user;
                    showUserProfile(item);
                }

                bindSeatUser(item, seat, user, null);
                item.audioEnabled = user.enableAudio;
            } else {
                item.state = currentState;
            }
        } else if ((currentState == 1)) {
            // Same-state occupied seat: a null user or an enabled chat flag leads to comparing
            // media flags; otherwise only the avatar is shown.
            if (user == null || (user.enableChat != 0)) {
                int audio = item.audioEnabled;
                int video = item.videoEnabled;

                if (user != null) {
                    audio = user.enableAudio;
                    video = user.enableVideo;
                }

                // When user is null, audio and video keep the stored values, so neither check
                // below can differ. A difference therefore implies a non-null user, which the
                // dereference of user.enableVideo relies on.
                if (audio != item.audioEnabled) {
                    item.audioEnabled = audio;
                }
                if (video != item.videoEnabled) {
                    if (video == 1) { // Changed from disable to enable
                        // Only fields are copied here; since no TextureView is passed, whatever is
                        // already in videoLayout is kept.
                        bindSeatUser(item, seat, user, null);
                    } else if (video == 0) {
                        item.user = user;
                        showUserProfile(item);

                        item.videoEnabled = user.enableVideo;
                    }
                }
            } else {
                item.user = user;
                showUserProfile(item);
            }
        }

        // Runs on every call, even when nothing changed, so the tile always matches the stored
        // fields.
        refreshItemViews(item);
    }

    /**
     * Dereferences both seat and user, so callers pass them non-null. The children of videoLayout
     * are replaced only when a TextureView is given.
     */
    private void bindSeatUser(SeatItem item, SeatInfo.Seat seat, SeatInfo.User user, TextureView textureView) {
        Log.d(TAG, "xdf setSeatStates: " + user);

        if (textureView != null && item.videoLayout != null) {
            item.textureView = textureView;
            item.videoLayout.removeAllViews();
            item.videoLayout.addView(textureView);
        }

        item.userId = user.userId;
        item.nickname = user.nickname;

        item.user = user;

        item.uid = user.uid;

        item.videoEnabled = user.enableVideo;
        item.audioEnabled = user.enableAudio;
        item.state = seat.state;
    }

    private void showUserProfile(SeatItem item) {
        Log.d(TAG, "xdf showUserProfile: " + item.user);

        // Each call replaces all children with a new image view. Without a user the image is left
        // unloaded.
        item.videoLayout.removeAllViews();

        AppCompatImageView imageView = new AppCompatImageView(getContext());
        item.videoLayout.addView(imageView);

        if (item.user != null)
            ImageLoader.loadImageDefault(imageView, item.user.talnevia);
    }

    private void refreshItemViews(SeatItem item) {
        if (item.state == 1) { // In Seat, show seat view, hide seat operation view
            item.nicknameView.setVisibility(View.VISIBLE);
            item.videoLayout.setVisibility(View.VISIBLE);
            item.voiceStateIcon.setVisibility(View.VISIBLE);

            item.operationIcon.setVisibility(View.GONE);
            item.operationText.setVisibility(View.GONE);

            item.voiceIndicator.setVisibility(View.VISIBLE);

            // Any audio value other than 1, not just 0, shows the mute icon.
            if (item.audioEnabled != 1) {
                item.voiceStateIcon.setVisibility(View.VISIBLE);
                item.voiceStateIcon.setImageResource(R.drawable.host_seat_item_mute_icon);
            } else {
                item.voiceStateIcon.setVisibility(View.GONE);
            }

            item.nicknameView.setText(item.nickname);
        } else { // Seat state changed(not in seat), show seat operation view, hide seat view
            item.nicknameView.setVisibility(View.GONE);
            // Leaving the occupied look drops any video or avatar child.
            item.videoLayout.removeAllViews();
            item.videoLayout.setVisibility(View.GONE);
            item.voiceStateIcon.setVisibility(View.GONE);

            item.operationIcon.setVisibility(View.VISIBLE);

            item.voiceIndicator.setVisibility(View.GONE);

            if (item.state == 2) { // Seat is disabled, use a default special icon
                item.operationIcon.setImageResource(R.drawable.live_seat_close);
                item.operationText.setVisibility(View.VISIBLE);
                item.operationText.setText(R.string.live_host_in_seat_state_blocked);
            } else if (item.state == 0) { // Seat is empty, operation icon changed to invite mode
                item.operationIcon.setImageResource(R.drawable.live_seat_invite);
                item.operationText.setVisibility(View.VISIBLE);
                item.operationText.setText(owner ? R.string.live_host_in_seat_state_open_host : R.string.live_host_in_seat_state_open_audience);
            }
        }

        boolean myItem = myUserId != null && myUserId.equals(item.userId);
        Log.i(TAG,"xdf myItem = " + myItem  + ", owner " + owner + " host " + host);
        // && binds tighter than ||: the popup shows on an occupied seat when the owner looks at
        // someone else's seat, or when a non-owner host looks at their own seat.
        if (item.state == 1 && (owner && !myItem  || !owner && host && myItem)) {
            item.ownerPopupButton.setVisibility(View.VISIBLE);
        } else {
            item.ownerPopupButton.setVisibility(View.GONE);
        }
    }

    /**
     * In the not-full branch, users must be non-null. last becomes the highest occupied index from
     * 1 up, and it decides the layout.
     */
    public void updateSeats(boolean isSeatFull, List<SeatInfo> users) {
        seatsFull = isSeatFull;

        if(!isSeatFull){
            int last = 0;
            // Example: seats 0 and 3 are occupied, so last = 3. The third tile moves to the front
            // of row 2, start = 4, and tiles 0 to 3 show. With last = 5 the third tile returns to
            // the end of row 1 and all six show. With last of 1 or less only two tiles show and
            // row 2 hides.
            for (int i = 1; i < users.size(); i++) {
                if (users.get(i).seat.state == 1) {
                    last = i;
                }
            }
            int  start = 2;
            ViewGroup parent = (ViewGroup) ((SeatItem) seatItems.get(start)).itemView.getParent();
            boolean showSeatRow2 = false;

            if(last > 1){
                if (last <= 3) {
                    if(parent == seatRow1){
                        parent.removeView(((SeatItem) seatItems.get(start)).itemView);
                        seatRow2.addView(((SeatItem) seatItems.get(start)).itemView, 0);
                    }
                    showSeatRow2 = true;
                    start = 4;
                } else {
                    if(parent ==seatRow2){
                        parent.removeView(((SeatItem) seatItems.get(start)).itemView);
                        seatRow1.addView(((SeatItem) seatItems.get(start)).itemView);
                    }
                    showSeatRow2 = true;
                    start = 6;
                }
            }
            for (int i = 0; i < 6; i++) {
                ((SeatItem)seatItems.get(i)).itemView.setVisibility(i < start ? View.VISIBLE :View.GONE);
            }

            seatRow2.setVisibility(showSeatRow2 ?View.VISIBLE : View.GONE);

            Log.d(TAG, "xdf last " + last + ", " + start);
            // A list shorter than six sends null for the missing seats, which keeps each of those
            // seats' stored state and just refreshes it.
            for (int i = 0; i < 6; i++) {
                if (users.size() <= i) {
                    Log.d(TAG, "xdf list is null");
                    updateSeat(i, null, null);
                } else {
                    SeatInfo info = users.get(i);
                    Log.d(TAG, "xdf list is not null " + info.user);
                    updateSeat(i, info.seat, info.user);
                }
            }
        } else {
            // In the full branch seats are refreshed only when users is null, each with a null
            // seat, so their stored states stay.
            for (int i = 0; i < 6; i++) {
                if (users == null) {
                    Log.d(TAG, "xdf list is null");
                    updateSeat(i, null, null);
                }
            }
        }
    }
}
