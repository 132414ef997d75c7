/*
 * Base for the call panels: it holds the views they share, wires the common minimise, gift and
 * hang-up buttons, and switches between the waiting layout and the in-call layout as the call
 * state changes. The constructor calls the subclass's bindViews before anything else, so every
 * shared view field must be assigned there. updateViewState drives visibility and calls the
 * onStateChanged hook once the call is live; the other empty hooks let a subclass react to
 * messages, channel updates, user id changes and mute changes.
 */
package com.qy.viso.agora.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.netease.nim.uikit.support.permission.AndPermissionCheck;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.qy.viso.R;
import com.qy.viso.agora.helper.AVChatFromType;
import com.qy.viso.agora.helper.AgoraAVChatManager;
import com.qy.viso.agora.helper.AgoraAVChatState;
import com.qy.viso.agora.helper.CallEndEvent;
import com.qy.viso.common.bean.UserLoginInfo;
import com.yanzhenjie.permission.AndPermission;
import call.ui.AVChatLauncher;
import app.util.AppUtils;
import analytics.Analytics;
import app.AppContext;

import java.util.List;

public abstract class AgoraChatBaseView implements View.OnClickListener {

    /**
     * Taken from the root view and used later for the settings dialog shown when the overlay
     * permission is refused.
     */
    protected Context context;

    /**
     * 等待接听Layout
     */
    ViewGroup audioLayout;        // 音频层布局
    ViewGroup waitLayout;         // 等待视图（用户头像、昵称、提示文案）
    TextView waitNickname;  // 昵称
    ImageView waitAvatar; // 头像
    TextView waitTip;       // 提示文案
    /**
     * 开始通话Layout
     */
    ViewGroup chattingLayout;     // 通话中(音、视频使用布局不同)
    /**
     * 视、音频共用部分
     */
    View smallerButton;   // 缩小按钮
    View sendGiftButton;  // 礼物按钮
    View hangupButton;    // 挂断按钮

    /**
     * bindViews runs here, before any subclass field initializers; audioLayout, smallerButton,
     * sendGiftButton and hangupButton must all be non-null after it, or the lines below throw.
     */
    public AgoraChatBaseView(View rootView) {
        context = rootView.getContext();
        bindViews(rootView);
        // 视、音频公用
        audioLayout.setVisibility(View.VISIBLE);
        smallerButton.setOnClickListener(this);
        sendGiftButton.setOnClickListener(this);
        hangupButton.setOnClickListener(this);
    }

    /**
     * 用户信息
     * @param strNickName 用户昵称
     * @param strTalnevia 用户头像
     */
    public void showUserInfo(String strNickName, String strTalnevia) {
        // Fills the waiting layout. The avatar gets 25 px rounded corners, and room_loading shows
        // both while loading and on error, so a failed load still shows an image.
        waitNickname.setText(strNickName);
        // 用户头像
        RequestOptions options = new RequestOptions()
                .error(R.drawable.room_loading)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.room_loading)
                .transform(new RoundedCorners(25));
        Glide.with(AppContext.getContext())
                .load(strTalnevia)
                .apply(options)
                .into(waitAvatar);
    }

    /**
     * 初始化控件
     */
    protected abstract void bindViews(View rootView);

    /**
     * 判断状态
     * @param state 状态
     */
    void updateViewState(AgoraAVChatState state) {
        // 拨打或收到通话请求，显示请求连接View，结束通话音视频View布局
        if (state == AgoraAVChatState.OUTGOING_AUDIO_CALLING || state == AgoraAVChatState.OUTGOING_VIDEO_CALLING
                || state == AgoraAVChatState.INCOMING_AUDIO_CALLING || state == AgoraAVChatState.INCOMING_VIDEO_CALLING) {
            // 隐藏通话中布局
            chattingLayout.setVisibility(View.GONE);
            // 匹配
            if (AVChatLauncher.parseFromType(AgoraAVChatManager.getInstance().getSessionId()) == AVChatFromType.Mission) {
                // With a Mission source the waiting layout is hidden too, so neither layout shows
                // in the calling states.
                waitLayout.setVisibility(View.GONE);
            } else {
                waitLayout.setVisibility(View.VISIBLE);
                // 提示文案
                if (state == AgoraAVChatState.OUTGOING_AUDIO_CALLING || state == AgoraAVChatState.OUTGOING_VIDEO_CALLING) {
                    // Outgoing audio and video share one tip and incoming audio gets the voice
                    // invite; the final else can only be INCOMING_VIDEO_CALLING, which gets the
                    // video invite.
                    waitTip.setText(AppUtils.getStringRes(R.string.wait_to_receive));
                } else if (state == AgoraAVChatState.INCOMING_AUDIO_CALLING) {
                    waitTip.setText(AppUtils.getStringRes(R.string.invite_voice));
                } else {
                    waitTip.setText(AppUtils.getStringRes(R.string.invite_video));
                }
            }
        } else if (state == AgoraAVChatState.AUDIO || state == AgoraAVChatState.VIDEO) {
            waitLayout.setVisibility(View.GONE);
            chattingLayout.setVisibility(View.VISIBLE);
            // The hook runs after the in-call layout is shown, so overrides can update its views.
            onStateChanged();
        } else {
            // Any other state hides both layouts; audioLayout itself stays visible.
            waitLayout.setVisibility(View.GONE);
            chattingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Empty by default; updateViewState calls it only for AUDIO or VIDEO.
     */
    void onStateChanged() {

    }

    /**
     * Empty hooks that a subclass overrides as needed.
     */
    void onCallEnded() {
    }

    public void onMessageReceived(IMMessage msg) {
    }

    public void onChannelUpdate(String key, long duration, boolean isCaller, int uid) {
    }

    public void onUserIdChanged(String key) {
    }

    public void onMuteChanged(boolean muted) {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.agora_chat_video_hangup:
            case R.id.agora_chat_audio_hangup:
                // The audio and video hang-up ids share this case, so one handler serves either
                // layout. The code passed is 11 when sex is 2 and 12 otherwise, and the manager is
                // told the local user ended the call.
                Analytics.onEvent("analy_chart_hungup_type", "sex_error");
                // 用户点击的按钮：user_tap_hangup_v1
                int errorSex = UserLoginInfo.getInstance().getSex() == 2 ? 11 : 12;
                AgoraAVChatManager.getInstance().hangupWithEvent(true,"user_tap_hangup_v1", errorSex, CallEndEvent.LOCAL_USER_HANGUP);
                break;
            case R.id.agora_chat_audio_smaller:
            case R.id.agora_chat_video_smaller:
                AndPermissionCheck permissionCheck = new AndPermissionCheck(new AndPermissionCheck.AndPermissionCheckListener() {

                    @Override
                    public void onFailed(int requestCode, List grantPermissions) {
                        AndPermission.defaultSettingDialog(context)
                                .setTitle(AppUtils.getStringRes(R.string.friendly_reminder))
                                .setMessage(AppUtils.getStringRes(R.string.float_window_permission))
                                .setPositiveButton(AppUtils.getStringRes(R.string.go_to_setting))
                                .show();
                    }

                    @Override
                    public void onSucceed(int requestCode, List grantPermissions) {
                        AgoraAVChatManager.getInstance().showFloatingWindow();
                    }
                });
                // Asks for the system overlay permission with request code 100; success opens the
                // manager's floating window, and failure shows a dialog that sends the user to
                // settings.
                permissionCheck.checkSystemAlertWindowPermission(context, 100);
                break;
            case R.id.agora_avchat_video_send_gift:
            case R.id.agora_avchat_audio_send_gift:
                // 赠送按钮
                AgoraAVChatManager.getInstance().showGiftDialog();
                break;
            default:
                break;
        }
    }
}
