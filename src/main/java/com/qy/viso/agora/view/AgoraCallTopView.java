/*
 * Manages the top bar shown during a connected call: the peer's name, round avatar, running call
 * time and a follow button. updateVisibility shows the bar only in the AUDIO and VIDEO states, and
 * updateDuration rewrites the time text. showCallerInfo fills in the peer details and wires the
 * follow button to a server request that hides the button once it succeeds.
 */
package com.qy.viso.agora.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.loopj.android.http.RequestParams;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.qy.viso.R;
import com.qy.viso.agora.helper.AgoraAVChatManager;
import com.qy.viso.agora.helper.AgoraAVChatState;
import com.qy.viso.common.constant.ApiDomains;
import com.qy.viso.common.net.HttpBaseResponse;
import com.qy.viso.common.net.HttpRestClient;
import com.qy.viso.common.net.TypedJsonResponseHandler;
import app.util.AppUtils;
import app.AppContext;

import java.util.HashMap;

public class AgoraCallTopView {

    // 时间
    private TextView topTime;
    // 头像
    private ViewGroup topLayout;
    private ImageView topPhoto;
    // 用户
    private TextView topNickname;
    /**
     * May be absent from the layout; every use checks it for null first.
     */
    private View followButton;

    public AgoraCallTopView(View rootView) {
        // 通话中
        topLayout = (ViewGroup) rootView.findViewById(R.id.agora_avchat_calling_top_layout);
        topNickname = (TextView) rootView.findViewById(R.id.agora_avchat_calling_top_nickname);
        topPhoto = (ImageView) rootView.findViewById(R.id.agora_avchat_calling_top_photo);
        topTime = (TextView) rootView.findViewById(R.id.agora_avchat_calling_top_time);
        followButton = rootView.findViewById(R.id.agora_avchat_calling_top_follow);
    }

    /**
     * Posts the peer uid from AgoraAVChatManager. A result of 1 toasts success and hides the
     * button, and any other result shows the server's message. No failure handler is overridden,
     * so a network error gives no feedback from this method.
     */
    private void followUser() {
        HashMap params = AppUtils.buildAuthParams();
        params.put("follow_uid", AgoraAVChatManager.getInstance().getPeerUid());
        HttpRestClient.post(ApiDomains.getApiUrl("/live/fans/follow"), new RequestParams(AppUtils.textParams(params)), new TypedJsonResponseHandler(HttpBaseResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    AppUtils.showToast(R.string.follow_success);
                    if (followButton != null) {
                        followButton.setVisibility(View.GONE);
                    }
                } else {
                    AppUtils.showMessage(response.getMsg());
                }
            }
        });
    }

    private void setTopVisibility(int visibility) {
        topLayout.setVisibility(visibility);
    }

    /**
     * 显示通话方基本信息
     */
    public void showCallerInfo(String strName, String strPhoto, int followStatus) {
        // 用户昵称
        topNickname.setText(strName);
        // 头像
        RequestOptions options = new RequestOptions()
                .transform(new CircleCrop())
                .placeholder(R.drawable.default_circle_bg)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        // Loads through the application context with a circle crop; the placeholder shows until
        // the image arrives, and caching all variants on disk lets a repeat load reuse the image.
        Glide.with(AppContext.getContext())
                .load(strPhoto)
                .apply(options)
                .into(topPhoto);
        // Only a status of 1 counts as already following. Any other value shows the button and
        // sets a new click listener, which replaces any earlier one.
        if (followStatus == 1) {
            if (followButton != null) {
                followButton.setVisibility(View.GONE);
            }
        } else {
            if (followButton != null) {
                followButton.setVisibility(View.VISIBLE);
                followButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        followUser();
                    }
                });
            }
        }
    }

    // 更新界面元素可见状态
    void updateVisibility(AgoraAVChatState state) {
        // 如果是音视频通话，显示通话时长，否则隐藏
        if (state == AgoraAVChatState.AUDIO || state == AgoraAVChatState.VIDEO) {
            setTopVisibility(View.VISIBLE);
        } else {
            setTopVisibility(View.GONE);
        }
    }

    // 更新通话的时长显示
    public void updateDuration(long duration) {
        // TimeUtil.formatTime turns the raw duration into the display text; this method only
        // forwards it.
        topTime.setText(TimeUtil.formatTime(duration));
    }
}
