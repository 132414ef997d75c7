/*
 * Shows nine audio-room seats and keeps each one in sync with the seat list and the set of active
 * speakers. Each seat is a SeatView wrapping one child view from the inflated layout.
 * updateSeatUsers looks up each seat's number in the seat list and binds the matching user or
 * clears the seat. setSpeakers starts or stops each seat's voice animation by user id. Clicks on
 * an avatar or on an empty-seat icon are passed to the layout's SeatListener, which the inner
 * SeatView reads through the outer instance.
 */
package com.qy.viso.live.view;

import android.content.Context;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.nim.uikit.common.util.string.StringUtil;
import com.opensource.svgaplayer.SVGAImageView;
import com.qy.viso.R;
import com.qy.viso.VISOApplication;

import io.agora.vlive.protocol.model.model.SeatInfo;

import java.util.ArrayList;
import java.util.List;

import app.util.ImageLoader;
import app.util.StoragePaths;
import app.util.SvgaLoader;

public class LiveAudioHostLayout extends RelativeLayout {

    private static final String TAG = "LiveAudioHostLayout";

    /**
     * The list is raw and holds only SeatView objects, so each read casts.
     */
    private List seats = new ArrayList<>();

    private boolean owner = false;

    private SeatListener listener;

    /**
     * The first entry whose seat number matches wins, and entries with a null seat are skipped. A
     * null result means the seat is shown as empty.
     */
    private SeatInfo.User findUserBySeatNo(List<SeatInfo> seatInfoList, int seatNo) {
        for (SeatInfo seatInfo : seatInfoList) {
            if (seatInfo.seat != null && seatInfo.seat.no == seatNo) {
                return seatInfo.user;
            }
        }
        return null;
    }

    public interface SeatListener {
        void onSeatClick(int seatNo);

        void onUserClick(SeatInfo.User user);
    }

    public LiveAudioHostLayout(Context context) {
        super(context);
        initSeats();
    }

    public LiveAudioHostLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSeats();
    }

    /**
     * The internal seat numbers run from 2 to 10 while the labels run from "1" to "9". Example:
     * live_host_seat_1 matches seat.no 2 in updateSeatUsers and reports 2 in onSeatClick, yet
     * displays "1".
     */
    private void initSeats() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_live_audio_host, this, true);
        seats.add(new SeatView(findViewById(R.id.live_host_seat_1), 2, "1"));
        seats.add(new SeatView(findViewById(R.id.live_host_seat_2), 3, "2"));
        seats.add(new SeatView(findViewById(R.id.live_host_seat_3), 4, "3"));
        seats.add(new SeatView(findViewById(R.id.live_host_seat_4), 5, "4"));
        seats.add(new SeatView(findViewById(R.id.live_host_seat_5), 6, "5"));
        seats.add(new SeatView(findViewById(R.id.live_host_seat_6), 7, "6"));
        seats.add(new SeatView(findViewById(R.id.live_host_seat_7), 8, "7"));
        seats.add(new SeatView(findViewById(R.id.live_host_seat_8), 9, "8"));
        seats.add(new SeatView(findViewById(R.id.live_host_seat_9), 10, "9"));
    }

    /**
     * A null list leaves every seat unchanged. An empty list clears every seat, because each
     * lookup returns null.
     */
    public void updateSeatUsers(List seatInfoList) {
        if (seatInfoList == null) {
            return;
        }
        for (Object o : seats) {
            SeatView seatView = (SeatView) o;
            SeatInfo.User user = findUserBySeatNo(seatInfoList, seatView.seatNo);
            seatView.bindUser(user);
        }
    }

    public void setListener(SeatListener listener) {
        this.listener = listener;
    }

    public void setOwner(boolean isOwner) {
        owner = isOwner;
    }

    /**
     * userIds must be non-null. An empty seat has a null id, so it matches only if the list
     * contains null. Example: with ["u5"], only the seat bound to u5 animates and every other seat
     * stops.
     */
    public void setSpeakers(List<String> userIds) {
        for (Object o : seats) {
            SeatView seatView = (SeatView) o;
            if (userIds.contains(seatView.getUserId())) {
                seatView.setSpeaking(true);
            } else {
                seatView.setSpeaking(false);
            }
        }
    }

    public class SeatView {

        private SimpleDraweeView hostAvatar;
        private AppCompatTextView hostName;
        private ImageView seatIcon;
        private ImageView micIcon;
        private ImageView avatarFrame;
        private SVGAImageView frameSvga;
        private View voiceView;
        private AppCompatTextView seatNumberText;

        int seatNo;
        SeatInfo.User user;
        private boolean speaking = false;

        /**
         * id becomes seatNo and is the value reported on a seat click. number is only the visible
         * label.
         */
        public SeatView(View view, int id, String number) {
            seatIcon = view.findViewById(R.id.seat_icon);
            hostName = view.findViewById(R.id.host_name);
            hostAvatar = view.findViewById(R.id.host_icon);
            avatarFrame = view.findViewById(R.id.host_icon_frame);
            micIcon = view.findViewById(R.id.host_mic);
            seatNumberText = view.findViewById(R.id.host_no);
            voiceView = view.findViewById(R.id.live_host_voice);
            frameSvga = view.findViewById(R.id.host_svga_frame);

            hostAvatar.setClickable(true);
            // An avatar click is reported only when a user is bound.
            hostAvatar.setOnClickListener(view1 -> {
                if (listener != null && user != null) {
                    listener.onUserClick(user);
                }
            });

            // A seat click reports the seat number regardless of occupancy. The icon itself is
            // only visible while the seat is empty.
            seatIcon.setOnClickListener(view12 -> {
                if (listener != null) {
                    listener.onSeatClick(id);
                }
            });

            seatNo = id;

            seatNumberText.setText(number);
            voiceView.setVisibility(View.GONE);
            micIcon.setVisibility(View.GONE);
        }

        public String getUserId() {
            return user != null ? user.userId : null;
        }

        /**
         * The early return keeps repeated setSpeakers calls from restarting or re-stopping the
         * animation. The cast requires the voice view's background to be an
         * AnimatedVectorDrawable.
         */
        public void setSpeaking(boolean speaking) {
            if (this.speaking == speaking) {
                return;
            }
            this.speaking = speaking;
            if (speaking) {
                Log.v(TAG, "dev speaker true " + seatNo + ", " + getUserId());
                voiceView.setVisibility(View.VISIBLE);
                ((AnimatedVectorDrawable) voiceView.getBackground()).start();
            } else {
                ((AnimatedVectorDrawable) voiceView.getBackground()).stop();
                voiceView.setVisibility(View.GONE);
            }
        }

        /**
         * A seat counts as occupied only when the user is non-null and has a non-empty userId. A
         * user with an empty id is still stored, but the seat is drawn as empty.
         */
        public void bindUser(SeatInfo.User wrappedUser) {
            user = wrappedUser;
            if (user != null && !StringUtil.isEmpty(user.userId)) {
                Log.d(TAG, "dev seat " + seatNo + " occupied " + voiceView);
                seatIcon.setVisibility(View.GONE);
                hostAvatar.setVisibility(View.VISIBLE);
                ImageLoader.loadCircleImage(hostAvatar, user.talnevia);
                // The frame is chosen in priority order. An honour head URL comes first, shown as
                // SVGA when it ends with the SVGA suffix and as an image otherwise. Next comes the
                // VIP frame when vip_type is non-empty, and last the level frame.
                if (user.getHonour() != null && !TextUtils.isEmpty(user.getHonour().getHead())) {
                    if (user.getHonour().getHead().endsWith(StoragePaths.SVGA_SUFFIX)) {
                        frameSvga.setVisibility(View.VISIBLE);
                        avatarFrame.setVisibility(View.GONE);
                        SvgaLoader.loadSvga(VISOApplication.getInstance(), frameSvga, user.getHonour().getHead());
                    } else {
                        frameSvga.setVisibility(View.GONE);
                        avatarFrame.setVisibility(View.VISIBLE);
                        Glide.with(VISOApplication.getInstance()).load(user.getHonour().getHead()).into(avatarFrame);
                    }
                } else {
                    frameSvga.setVisibility(View.GONE);
                    avatarFrame.setVisibility(VISIBLE);
                    if (!TextUtils.isEmpty(user.getVip_type())) {
                        avatarFrame.setImageResource(R.drawable.app_vip_photo_frame);
                    } else {
                        SvgaLoader.showLevelFrame(avatarFrame, user.getLevel());
                    }
                }
                micIcon.setVisibility(View.VISIBLE);
                // A positive enableAudio shows the open-mic icon. Zero or a negative value shows
                // the muted icon.
                micIcon.setImageResource(user.enableAudio > 0
                    ? R.drawable.chatting_mkf : R.drawable.chatting_mkf_mute);
                hostName.setVisibility(View.VISIBLE);
                // Hidden users get a gender placeholder name. The return skips setting the
                // nickname.
                if (user.isHidden()) {
                    hostName.setText(user.isBoy() ? R.string.hidden_boy : R.string.hidden_girl);
                    return;
                }
                hostName.setText(user.nickname);
            } else {
                Log.d(TAG, "dev seat " + seatNo + " is empty " + voiceView);
                seatIcon.setVisibility(View.VISIBLE);
                hostAvatar.setVisibility(View.GONE);
                hostName.setVisibility(View.GONE);
                avatarFrame.setVisibility(View.GONE);
                frameSvga.setVisibility(View.GONE);
                micIcon.setVisibility(View.GONE);
                // The placeholder image is reset and any speaking animation is stopped, so a freed
                // seat shows no leftover activity.
                hostAvatar.setImageResource(R.mipmap.live_seat);
                setSpeaking(false);
            }
        }
    }

}
