/*
 * Header bar of a live room: owner avatar with a VIP or level frame, owner name, online count, a
 * horizontal audience strip, a follow button and a speaking indicator. Both constructors call
 * setupViews, which inflates the layout and wires every click listener. setRoomInfo stores the
 * room and fills in the owner views. For viewers other than the owner it asks the IM settings
 * endpoint and shows the follow button when the owner is not followed. A tap on that button posts
 * a follow request, which FollowCallback answers. setUserList replaces the audience shown and the
 * count, and an owner avatar tap looks up the owner's entry in that list through roomInfo.
 */
package com.qy.viso.live.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.MultipleItemRvAdapter;
import com.loopj.android.http.RequestParams;
import com.qy.viso.R;
import com.qy.viso.common.bean.UserLoginInfo;
import com.qy.viso.common.bean.http.ImSettingsResponse;
import com.qy.viso.common.constant.ApiDomains;
import com.qy.viso.common.net.HttpBaseResponse;
import com.qy.viso.common.net.HttpRestClient;
import com.qy.viso.common.net.JsonResponseHandler;

import io.agora.vlive.protocol.model.response.AudienceListResponse;
import io.agora.vlive.protocol.model.response.EnterRoomResponse;
import io.agora.vlive.ui.components.VoiceIndicateGifView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.util.AppUtils;
import app.util.ImageLoader;
import app.util.NumberParser;
import app.util.SvgaLoader;

public class LiveRoomTopView extends RelativeLayout {

    private static final String TAG = "LiveRoomTopView";

    /**
     * The last non-null room passed to setRoomInfo. Its ownerId is used by the follow request and
     * by the owner lookup.
     */
    private EnterRoomResponse.RoomInfo roomInfo;

    private VoiceIndicateGifView voiceIndicator;
    private ImageView masterPhoto;
    private ImageView masterPhotoFrame;
    private TextView ownerName;
    private TextView onlineCount;
    private RecyclerView userList;
    private View moreUsersButton;
    private SlowScrollLayoutManager layoutManager;
    private boolean speaking = false;
    /**
     * Audience currently shown. setUserList replaces it, and the click handlers read it.
     */
    private List<AudienceListResponse.AudienceInfo> audiences = new ArrayList<>();

    /**
     * Package-visible so that FollowCallback can hide it after a successful follow.
     */
    View followButton;

    public interface AudienceListener {
        void onAudienceClick(AudienceListResponse.AudienceInfo audience);
        void onMoreUsersClick();
    }

    private AudienceListener listener;

    public void setLiveRoomTopViewListener(AudienceListener listener) {
        this.listener = listener;
    }

    public LiveRoomTopView(Context context) {
        super(context);
        setupViews();
    }

    public LiveRoomTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews();
    }

    /**
     * Horizontal layout manager that scrolls the audience strip by 70% of the drag distance.
     */
    private class SlowScrollLayoutManager extends LinearLayoutManager {
        private double scrollFactor = 0.7;

        public SlowScrollLayoutManager(Context context) {
            super(context);
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            // An IndexOutOfBoundsException thrown during layout is caught and printed instead of
            // propagating.
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }

        @Override
        public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
            // Scales the drag, and reports the full dx as consumed when the whole scaled amount
            // was used. Example: a dx of 10 scrolls by 7. If all 7 is consumed it returns 10, but
            // if the edge stops it at 3, it returns 3.
            final double val = dx * scrollFactor;
            final int consumed = super.scrollHorizontallyBy((int)val, recycler, state);
            return consumed == (int)(val) ? dx : consumed;
        }

        @Override
        public void setOrientation(int orientation) {
            super.setOrientation(orientation);
        }
    }

    /**
     * Every audience entry gets view type 0, served by the single AudienceItemProvider registered
     * here. finishInitialize runs after the list has been passed to super.
     */
    class AudienceAdapter extends MultipleItemRvAdapter<AudienceListResponse.AudienceInfo, BaseViewHolder> {
        public AudienceAdapter(int nullItemConstructorMode, List<AudienceListResponse.AudienceInfo> data) {
            super(data);
            finishInitialize();
        }

        @Override
        protected int getViewType(AudienceListResponse.AudienceInfo audienceInfo) {
            return getAudienceViewType(audienceInfo);
        }

        protected int getAudienceViewType(AudienceListResponse.AudienceInfo audienceInfo) {
            return 0;
        }

        @Override
        public void registerItemProvider() {
            mProviderDelegate.registerProvider(new AudienceItemProvider(this));
        }
    }

    /**
     * A null roomInfo leaves the stored room and all header views unchanged.
     */
    public void setRoomInfo(EnterRoomResponse.RoomInfo roomInfo) {
        if (roomInfo != null) {
            this.roomInfo = roomInfo;
            onlineCount.setText(String.valueOf(this.roomInfo.currentUsers));
            if (this.roomInfo.owner != null) {
                ownerName.setText(this.roomInfo.owner.nickname);
                ImageLoader.loadCircleImage(masterPhoto, this.roomInfo.owner.talnevia);
                // A non-empty VIP type gets the VIP frame; otherwise the frame follows the owner's
                // level.
                if (!TextUtils.isEmpty(this.roomInfo.owner.getVip_type())) {
                    masterPhotoFrame.setImageResource(R.drawable.app_vip_photo_frame);
                } else {
                    SvgaLoader.setLevelFrame(masterPhotoFrame, this.roomInfo.owner.getLevel());
                }
            }
            // Follow status is checked only when the logged-in user is not the room owner, so
            // owners never see the button. A failed request leaves the button hidden.
            if (UserLoginInfo.getInstance().getUid() != this.roomInfo.ownerId) {

                final Map<String, String> infoParams = AppUtils.buildAuthParams();
                infoParams.put("tuid", String.valueOf(roomInfo.ownerId));

                HttpRestClient.post(ApiDomains.getApiUrl("/social/im/setting"),
                        new RequestParams(infoParams),
                        new JsonResponseHandler<ImSettingsResponse>(ImSettingsResponse.class) {
                            @Override
                            public void onFailure(Throwable throwable) {}

                            @Override
                            public void onSuccess(ImSettingsResponse imSettingsResponse) {
                                handleSettings(imSettingsResponse);
                            }

                            public void handleSettings(ImSettingsResponse rsp) {
                                // Any isfollow value other than 1 shows the button.
                                if (rsp != null && rsp.getData() != null && rsp.getData().getIsfollow() != 1) {
                                    followButton.setVisibility(VISIBLE);
                                }
                            }
                        });

            }
        }
    }

    public void setSpeaking(boolean active) {
        // Skipping an unchanged state avoids restarting the indicator animation on repeated calls.
        if (active == speaking)
            return;

        this.speaking = active;
        if (active) {
            voiceIndicator.setVisibility(VISIBLE);
            voiceIndicator.start();
        } else {
            voiceIndicator.stop();
            voiceIndicator.setVisibility(GONE);
        }
    }

    private void setupViews() {
        // Runs from both constructors, so every view field is set before any public setter can be
        // called.
        LayoutInflater.from(getContext()).inflate(R.layout.view_live_room_top, this, true);
        masterPhoto = findViewById(R.id.live_master_photo);
        masterPhoto.setClickable(true);
        // An avatar tap reports the owner's audience entry, but only if the owner appears in the
        // current audience list.
        masterPhoto.setOnClickListener(v -> {
            AudienceListResponse.AudienceInfo owner = findOwnerAudience();
            if (owner != null && listener != null) {
                listener.onAudienceClick(owner);
            }
        });
        masterPhotoFrame = findViewById(R.id.live_master_photo_frame);
        ownerName = findViewById(R.id.owner_name);
        onlineCount = findViewById(R.id.live_online_num);
        followButton = findViewById(R.id.follow);
        followButton.setVisibility(View.GONE);
        // The button starts hidden, and within these files only setRoomInfo's settings response
        // shows it, so roomInfo is already set when this posts the owner's id to the follow
        // endpoint.
        followButton.setOnClickListener(v -> {
            final Map<String, String> authParams = AppUtils.buildAuthParams();
            authParams.put("follow_uid", String.valueOf(roomInfo.ownerId));

            HttpRestClient.post(ApiDomains.getApiUrl("/live/fans/follow"),
                    new RequestParams(authParams),
                    new FollowCallback(this, HttpBaseResponse.class));
        });
        userList = findViewById(R.id.user_list);
        layoutManager = new SlowScrollLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // With a horizontal orientation, stackFromEnd anchors the audience strip to its end side.
        layoutManager.setStackFromEnd(true);
        userList.setLayoutManager(layoutManager);
        userList.setHasFixedSize(true);

        audienceAdapter = new AudienceAdapter(0, audiences);
        // Positions at or beyond the current list size are ignored.
        audienceAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            Log.d(TAG, "xdf item clicked: " + position);
            if(position < audiences.size() && listener != null) {
                listener.onAudienceClick(audiences.get(position));
            }
        });
        userList.setAdapter(audienceAdapter);

        moreUsersButton = findViewById(R.id.more_users);
        moreUsersButton.setOnClickListener((v) -> {
            if(listener != null) {
                listener.onMoreUsersClick();
            }
        });
        voiceIndicator = findViewById(R.id.live_host_voice);
        voiceIndicator.setVisibility(GONE);
    }

    private AudienceAdapter audienceAdapter;

    /**
     * A null list is treated as empty. The count shown becomes the list size, replacing the
     * currentUsers value set by setRoomInfo, and the strip scrolls back to its first entry.
     */
    public void setUserList(List<AudienceListResponse.AudienceInfo> list){
        if(list == null) list = new ArrayList<>();
        audiences = list;
        audienceAdapter.replaceData(audiences);
        layoutManager.scrollToPosition(0);
        onlineCount.setText(String.valueOf(list.size()));
        Log.d(TAG, "xdf audiences " + audiences.size());
    }

    /**
     * Returns the first audience whose parsed userId equals roomInfo.ownerId, skipping entries
     * without an id, or null when none match.
     */
    private AudienceListResponse.AudienceInfo findOwnerAudience() {
        for(AudienceListResponse.AudienceInfo info : audiences) {
            if(info.userId == null) continue;
            final int uid = NumberParser.parseIntOrZero(info.userId);
            if(uid == roomInfo.ownerId) return info;
        }
        return null;
    }

    public void setOnlineCount(int onlineCount) {
        if(this.onlineCount != null) {
            this.onlineCount.setText(String.valueOf(onlineCount));
        }
    }

}
