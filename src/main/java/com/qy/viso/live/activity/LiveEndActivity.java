/*
 * Shows the end-of-live summary for a room. onCreate reads owner and room details from the
 * launching intent, fills the header, wires the back, chat, follow and game buttons, then sends
 * two independent POST requests. loadOwnerInfo fills the owner's age, sex, level and flag through
 * applyOwnerInfo, while loadRoomInfo fills the duration, audience, income, gift, diamond and
 * end-reason views. For viewers other than the owner, an IM settings request reveals the follow
 * button when they are not yet following, and FollowResponseHandler hides it again after a
 * successful follow.
 */
package com.qy.viso.live.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.loopj.android.http.RequestParams;
import com.netease.nim.uikit.common.util.string.StringUtil;
import com.qy.viso.R;
import com.qy.viso.common.bean.UserLoginInfo;
import com.qy.viso.common.bean.http.ImSettingsResponse;
import com.qy.viso.common.bean.http.like.ToUserRoomInfoResponse;
import com.qy.viso.common.constant.ApiDomains;
import com.qy.viso.common.net.HttpBaseResponse;
import com.qy.viso.common.net.HttpRestClient;
import com.qy.viso.common.net.JsonResponseHandler;
import com.qy.viso.common.net.TypedJsonResponseHandler;
import com.qy.viso.game.activity.FullScreenGameListActivity;
import com.qy.viso.msg.session.SessionHelper;

import app.util.AppUtils;
import app.util.ImageLoader;

import io.agora.vlive.protocol.model.model.RoomInfo;
import io.agora.vlive.protocol.model.response.GetRoomResponse;

import java.util.HashMap;
import java.util.Map;

public class LiveEndActivity extends LiveBaseActivity {

    private static final String TAG = "LiveEndActivity";

    /**
     * Owner uid from the "ownerId" extra, 0 when that extra is missing. It is sent as follow_uid,
     * tuid and touid, and is also the chat session id.
     */
    private int ownerId = 0;
    /**
     * Room id from the "roomid" extra, sent as roomId to get_room; it is null when the extra is
     * absent.
     */
    private String roomId = null;
    private String nickname ="";
    private TextView durationView;
    private TextView audiencesView;
    private TextView reasonView;
    private LinearLayout sayLayout;
    private TextView incomeView;
    private TextView giftView;
    private TextView diamondView;
    private TextView diamondMsgView;
    private TextView sayView;
    /**
     * Owner profile kept from the last successful user/space reply; applyOwnerInfo reads the flag
     * from here, so it must be set before that call.
     */
    private ToUserRoomInfoResponse.ToUserRoom toUserRoom;

    /**
     * 关注按钮
     */
    View followView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_live_end);

        setupContentView(findViewById(R.id.content_view));

        // The intent extras are the only input for these fields; getStringExtra returns null for a
        // missing key, so nickname and roomId may be null.
        this.ownerId = getIntent().getIntExtra("ownerId", 0);
        this.nickname = getIntent().getStringExtra("nickname");
        this.roomId = getIntent().getStringExtra("roomid");

        String name = getIntent().getStringExtra("roomname");
        String iconUrl = getIntent().getStringExtra("icon");
        // The background falls back to R.drawable.live_bg when no "bg" extra is given.
        int bgId = getIntent().getIntExtra("bg", R.drawable.live_bg);

        SimpleDraweeView draweeView = findViewById(R.id.party_img_bg);
        draweeView.setImageResource(bgId);

        TextView tvName = findViewById(R.id.end_nickname);
        tvName.setText(name);

        ImageView ivIcon = findViewById(R.id.end_icon);
        ImageLoader.loadCircleImage(ivIcon, iconUrl);

        // Views are looked up before any request is sent, because the response callbacks below
        // write to these fields.
        this.durationView = findViewById(R.id.tv_duration);
        this.audiencesView = findViewById(R.id.tv_audiences);
        this.reasonView = findViewById(R.id.tv_reason);
        this.incomeView = findViewById(R.id.live_end_income);
        this.giftView = findViewById(R.id.live_end_gift);
        this.diamondView = findViewById(R.id.live_end_diamond);
        this.sayLayout = findViewById(R.id.lin_say);
        this.diamondMsgView = findViewById(R.id.live_end_diamondMsg);
        this.sayView = findViewById(R.id.live_end_say);
        View back = findViewById(R.id.end_back);
        back.setClickable(true);
        back.setOnClickListener(v -> onBackPressed());

        View chat = findViewById(R.id.end_chat);
        chat.setClickable(true);
        // Opens a one-to-one chat keyed by the owner's uid as a string, with the owner's nickname
        // also passed.
        chat.setOnClickListener(v -> startActivity(SessionHelper.createP2PIntent(LiveEndActivity.this, String.valueOf(LiveEndActivity.this.ownerId), null, LiveEndActivity.this.nickname)));

        this.followView = findViewById(R.id.end_follow);
        this.followView.setClickable(true);
        // Each tap posts a new follow request for the owner; the handler hides this button only
        // when the reply's result is 1.
        this.followView.setOnClickListener(view -> {
            HashMap<String, String> params = AppUtils.buildAuthParams();
            params.put("follow_uid", String.valueOf(LiveEndActivity.this.ownerId));
            HttpRestClient.post(ApiDomains.getApiUrl("/live/fans/follow"), new RequestParams(params), new FollowResponseHandler(LiveEndActivity.this, HttpBaseResponse.class));
        });

        Log.d("xdf", "xdf owner " + String.valueOf(ownerId));

        // Chat and the follow check apply only when the ended room belongs to someone else; for
        // the user's own room both views keep the visibility the layout gives them.
        if (ownerId != UserLoginInfo.getInstance().getUid()) {
            chat.setVisibility(View.VISIBLE);

            HashMap<String, String> setParam = AppUtils.buildAuthParams();
            setParam.put("tuid", String.valueOf(ownerId));

            // Failures are ignored here, so the follow button is revealed only when the reply
            // carries data whose isfollow is not 1; any other outcome leaves its visibility
            // unchanged.
            HttpRestClient.post(ApiDomains.getApiUrl("/social/im/setting"), new RequestParams(setParam), new JsonResponseHandler(ImSettingsResponse.class) {
                @Override
                public void onSuccess(Object settings) {
                    handleSettings((ImSettingsResponse) settings);
                }

                @Override
                public void onFailure(Throwable throwable) {
                }

                public void handleSettings(ImSettingsResponse resp) {
                    if (resp != null && resp.getData() != null) {
                        if (resp.getData().getIsfollow() != 1) {
                            //没关注
                            LiveEndActivity.this.followView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }
        // handleRoom makes this view visible when the room has a diamond message; tapping it opens
        // the full-screen game list.
        this.sayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LiveEndActivity.this, FullScreenGameListActivity.class);
                startActivity(intent);
            }
        });

        // Both requests run independently and may complete in either order; each writes only to
        // its own views.
        loadOwnerInfo();
        loadRoomInfo();
    }

    /**
     * Posts touid to user/space and, on result 1 with non-null data, stores the profile in
     * toUserRoom before applyOwnerInfo uses it.
     */
    private void loadOwnerInfo() {
        HashMap<String, String> param = AppUtils.buildAuthParams();
        param.put("touid", String.valueOf(ownerId));
        HttpRestClient.post(ApiDomains.getApiUrl("/v1-1/user/space"),
                new RequestParams(param), new TypedJsonResponseHandler(ToUserRoomInfoResponse.class) {
                    @Override
                    public void onSuccess(HttpBaseResponse httpBaseResponse) {
                        if (httpBaseResponse.getResult() == 1) {
                            ToUserRoomInfoResponse response = (ToUserRoomInfoResponse) httpBaseResponse;
                            if (response.getData() != null) {
                                toUserRoom = response.getData();
                                applyOwnerInfo(toUserRoom);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        AppUtils.showToast(R.string.fail_to_net);
                    }
                });
    }

    /**
     * Fetches the ended room by roomId and fills the summary views; nothing is updated when the
     * reply carries no room data.
     */
    private void loadRoomInfo() {
        Map<String, String> params = AppUtils.buildAuthParams();
        params.put("roomId", roomId);

        HttpRestClient.post(ApiDomains.getApiUrl("/live/party/get_room"),
                new RequestParams(params), new JsonResponseHandler(GetRoomResponse.class) {
            @Override
            public void onSuccess(Object obj) {
                handleRoom((GetRoomResponse) obj);
            }

            @Override
            public void onFailure(Throwable throwable) {
                throwable.printStackTrace();
                Log.d(TAG, "xdf enterRoom failed: " + throwable.getMessage());
                AppUtils.showMessage(AppUtils.getStringRes(R.string.fail_to_net));
            }

            public void handleRoom(GetRoomResponse response) {
                Log.d(TAG, "xdf mRoomId = " + roomId + ", " + response.data);
                RoomInfo roomInfo = response.data;
                if (roomInfo != null) {
                    Log.d(TAG, "xdf room name " + roomInfo.roomName + " audiences " + roomInfo.totalUsers);
                    // An empty end reason hides the reason line; otherwise the line shows the
                    // reason text.
                    if (StringUtil.isEmpty(roomInfo.endReason)) {
                        reasonView.setVisibility(View.GONE);
                    } else {
                        reasonView.setText(roomInfo.endReason);
                        reasonView.setVisibility(View.VISIBLE);
                    }
                    // getDuration is formatted as a count of seconds, e.g. 3725 becomes 1:02:05.
                    durationView.setText(formatDuration(roomInfo.getDuration()));
                    // Shows one less than totalUsers, e.g. 10 becomes 9, and a count of 0 or less
                    // shows 0.
                    audiencesView.setText("" + (roomInfo.totalUsers > 0 ? (roomInfo.totalUsers - 1) : 0));
                    incomeView.setVisibility(View.VISIBLE);
                    // The income line joins the income label, the point value grouped by
                    // AppUtils.formatGrouped, and the bean unit string.
                    incomeView.setText(getResources().getString(R.string.live_end_income) + AppUtils.formatGrouped(roomInfo.point) + getResources().getString(R.string.app_bean));

                    // The gift, diamond and diamond-message views are only ever made visible here;
                    // when a value is empty or not positive, the view's visibility is left
                    // unchanged.
                    if (!TextUtils.isEmpty(roomInfo.giftName)) {
                        giftView.setVisibility(View.VISIBLE);
                        giftView.setText(getResources().getString(R.string.live_end_gift) + roomInfo.giftName);
                    }

                    if (roomInfo.diamond > 0) {
                        diamondView.setVisibility(View.VISIBLE);
                        diamondView.setText(getResources().getString(R.string.live_end_diamond) + roomInfo.diamond);
                    }

                    // A diamond message reveals the say view, its layout and the message text
                    // together.
                    if (!TextUtils.isEmpty(roomInfo.diamondMsg)) {
                        sayView.setVisibility(View.VISIBLE);
                        sayLayout.setVisibility(View.VISIBLE);
                        diamondMsgView.setVisibility(View.VISIBLE);
                        diamondMsgView.setText(roomInfo.diamondMsg);
                    }
                }
            }
        });
    }

    /**
     * Formats a second count as mm:ss, adding an hours prefix only from one hour up: 65 gives
     * 01:05 and 3725 gives 1:02:05. Hours are not padded, so 36000 gives 10:00:00.
     */
    private static String formatDuration(long secs) {
        long h = secs / 3600;
        secs = secs % 3600;
        long m = secs / 60;
        secs = secs % 60;
        String time = "";
        if (h > 0) {
            time = h + ":";
        }
        if (m < 10) {
            time += "0";
        }
        time += m + ":";
        if (secs < 10) {
            time += "0";
        }
        time += secs;
        return time;
    }

    /**
     * Puts the age text on the sex badge, using the boy background for sex 1 and the girl
     * background for any other value, then binds the level and loads the flag.
     */
    private void applyOwnerInfo(ToUserRoomInfoResponse.ToUserRoom ownerInfo) {
        TextView userSex = findViewById(R.id.user_sex);
        userSex.setText(String.valueOf(ownerInfo.getAge()));
        if (ownerInfo.getSex() == 1) {
            userSex.setBackgroundResource(R.drawable.user_sex_boy);
        } else {
            userSex.setBackgroundResource(R.drawable.user_sex_girl);
        }
        TextView userLevel = findViewById(R.id.user_level);
        AppUtils.bindLevelBySex(userLevel, ownerInfo.getSex(), ownerInfo.getWealthLevel(), ownerInfo.getCharmLevel());
        ImageView flagView = findViewById(R.id.user_flag);
        // The flag comes from the toUserRoom field rather than the parameter; loadOwnerInfo passes
        // that same object, so the two match.
        ImageLoader.loadImageDefault(flagView, toUserRoom.getFlag());
    }
}
