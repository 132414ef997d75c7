/*
 * Shows an incoming-call card in the top-right corner of a full-screen game page, rings, and turns
 * the user's choice into an answered call or a hangup. show() inflates the layout, fills it
 * through populateView, wires the buttons through bindButtons, attaches the card to the parent and
 * starts a ten-second timer. A button press or the timer always ends in dismiss(). Accepting goes
 * through answerCall, then requestPermissionsAndAnswer, then receiveCall, which asks the server
 * through RechargeHelper whether the call may go ahead before it launches the call screen. Each
 * failure on that path reports a hangup with a reason text, a numeric code and a CallEndEvent.
 */
package com.qy.viso.game.view;

import android.content.pm.PackageManager;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.location.PageJumper;
import app.util.AppUtils;
import call.ui.AVChatLauncher;
import com.netease.nim.uikit.business.session.helper.RechargeHelper;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.support.permission.AndPermissionCheck;
import com.qy.viso.R;
import com.qy.viso.agora.helper.AgoraAVChatManager;
import com.qy.viso.agora.helper.AgoraAVChatState;
import com.qy.viso.agora.helper.AgoraAVChatType;
import com.qy.viso.agora.helper.CallEndEvent;
import com.qy.viso.base.view.dialog.DefaultDialog;
import com.qy.viso.common.bean.UserLoginInfo;
import com.qy.viso.common.bean.http.ImCheckResponse;
import com.qy.viso.common.net.HttpBaseResponse;
import com.qy.viso.common.utils.SoundPlayer;
import com.qy.viso.game.activity.FullScreenGameListActivity;
import com.yanzhenjie.permission.AndPermission;

import analytics.Analytics;

import java.util.List;

/**
 * 游戏全屏页内的来电浮层，挂在页面右上角。
 */
public class GameIncomingCallView extends FrameLayout {

    /**
     * Hosting activity, used as the Context for permission checks and dialogs, and to close the
     * game before the call screen opens.
     */
    private final FullScreenGameListActivity activity;

    /**
     * Created on first use in receiveCall and reused; its result listener is replaced on each
     * call, so only the latest answer's callback is active.
     */
    private RechargeHelper rechargeHelper;
    /**
     * Id of the call this card shows, read by isCallOf; null or empty never matches.
     */
    private String rtId;
    /**
     * Created once on the first recharge prompt and reused, so later prompts add content to the
     * same dialog.
     */
    private DefaultDialog dialog;
    /**
     * Auto-dismiss timer; startTimeout and dismiss cancel it, so at most one is live.
     */
    private CountDownTimer countDownTimer;
    /**
     * One-shot listener: dismiss clears it before invoking it.
     */
    private OnRemoveListener removeListener;

    /**
     * Called after the card has been detached from its parent.
     */
    public interface OnRemoveListener {
        void onRemove(GameIncomingCallView view);
    }

    public GameIncomingCallView(FullScreenGameListActivity context) {
        super(context);
        this.activity = context;
    }

    /**
     * A null check sends a null rt id to the manager; message, result code and event describe why
     * the call ended.
     */
    private void sendHangup(ImCheckResponse.ImCheck check, String message, int result, CallEndEvent event) {
        String targetRtId = check == null ? null : check.getRt_id();
        AgoraAVChatManager.getInstance().abandonAcceptedInvite(targetRtId, message, result, event);
    }

    /**
     * hasPermission is true for the accept button and false for reject (see bindButtons). Both
     * paths stop the ring and register the call first, so the manager has a current call to accept
     * or hang up.
     */
    private void answerCall(boolean hasPermission, int type, String account, ImCheckResponse.ImCheck check,
                            int price, String tongXin, boolean isAllowTongXin) {
        // 停止呼叫铃声
        SoundPlayer.getInstance().stop();

        // Must run before setCallState and before any hangup below, which act on the call set up
        // here; only type 2 counts as video.
        AgoraAVChatManager.getInstance().initCall(account, type, price, check, tongXin, isAllowTongXin);
        if (type == 2) {
            AgoraAVChatManager.getInstance().setCallState(AgoraAVChatState.INCOMING_VIDEO_CALLING);
        } else {
            AgoraAVChatManager.getInstance().setCallState(AgoraAVChatState.INCOMING_AUDIO_CALLING);
        }

        // Accept path. Answering goes ahead only when every needed permission is already granted;
        // otherwise the call is hung up at once and the missing permissions are requested for
        // later calls, with nothing done on success.
        if (hasPermission) {
            boolean isVideo = type == 2;
            boolean audioPermission = ContextCompat.checkSelfPermission(activity,
                    android.Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
            // Camera is needed only for video; for audio this is true by short-circuit, so type 1
            // with only RECORD_AUDIO granted still answers.
            boolean videoPermission = !isVideo || ContextCompat.checkSelfPermission(activity,
                    android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;

            if (audioPermission && videoPermission) {
                requestPermissionsAndAnswer(type, account, check, tongXin);
            } else {
                // Reason text and code depend on getSex(): 1 gives code 22, any other value gives
                // 21.
                AgoraAVChatManager.getInstance().hangup(true,
                        UserLoginInfo.getInstance().getSex() == 1 ? " 男拒绝接听" : "女拒绝接听",
                        UserLoginInfo.getInstance().getSex() == 1 ? 22 : 21);
                AndPermissionCheck andPermissionCheck = new AndPermissionCheck(new AndPermissionCheck.AndPermissionCheckListener() {
                    @Override
                    public void onSucceed(int requestCode, List grantPermissions) {
                    }

                    @Override
                    public void onFailed(int requestCode, List deniedPermissions) {
                        AndPermission.defaultSettingDialog(activity).show();
                    }
                });
                String[] permissions;
                if (isVideo) {
                    permissions = new String[]{
                            android.Manifest.permission.CAMERA,
                            android.Manifest.permission.RECORD_AUDIO
                    };
                } else {
                    permissions = new String[]{
                            android.Manifest.permission.RECORD_AUDIO
                    };
                }
                andPermissionCheck.checkPermission(activity, 200, permissions);
            }
            // Keeps the accept path from also sending the reject hangup below.
            return;
        }

        // Reject path; sends the same reason and code as the missing-permission branch.
        AgoraAVChatManager.getInstance().hangup(true,
                UserLoginInfo.getInstance().getSex() == 1 ? " 男拒绝接听" : "女拒绝接听",
                UserLoginInfo.getInstance().getSex() == 1 ? 22 : 21);
    }

    /**
     * Both buttons call answerCall and then dismiss right away, while permission and server
     * callbacks may still be pending, so those callbacks run after the card is detached.
     */
    private void bindButtons(String account, int type, int price, ImCheckResponse.ImCheck check,
                             boolean isAllowTongXin, String tongXin) {
        TextView rejectBtn = findViewById(R.id.game_incoming_reject);
        TextView acceptBtn = findViewById(R.id.game_incoming_accept);

        rejectBtn.setOnClickListener(v -> {
            answerCall(false, type, account, check, price, tongXin, isAllowTongXin);
            dismiss();
        });
        acceptBtn.setOnClickListener(v -> {
            answerCall(true, type, account, check, price, tongXin, isAllowTongXin);
            dismiss();
        });
    }

    private void populateView(String account, String headUrl, int type, ImCheckResponse.ImCheck check) {
        ImageView avatar = findViewById(R.id.game_incoming_avatar);
        TextView name = findViewById(R.id.game_incoming_name);
        TextView desc = findViewById(R.id.game_incoming_type);
        TextView price = findViewById(R.id.game_incoming_price);

        // Uses the application context to load the avatar rather than the activity.
        AppUtils.loadCircleImage(getContext().getApplicationContext(), headUrl, R.drawable.default_circle_bg, avatar);

        String displayName = UserInfoHelper.getUserDisplayName(account);
        // Falls back to the raw account when there is no display name.
        name.setText(TextUtils.isEmpty(displayName) ? account : displayName);

        // Only type 1 shows the audio label; any other value shows the video label.
        desc.setText(type == 1 ? R.string.input_panel_audio_call : R.string.input_panel_video_call);

        // check is non-null here because show returns early when it is null.
        String priceTxt = check.getPrice_txt();
        if (TextUtils.isEmpty(priceTxt)) {
            price.setVisibility(GONE);
        } else {
            price.setVisibility(VISIBLE);
            price.setText(priceTxt);
        }
    }

    /**
     * Requests the permissions again and uses the success callback as the path to receiveCall;
     * types other than 1 or 2 do nothing. Denial sends a hangup with code 252 and
     * PERMISSION_DENIED, then opens the settings dialog.
     */
    private void requestPermissionsAndAnswer(int type, String account, ImCheckResponse.ImCheck check, String tongXin) {
        if (type == 2) {
            new AndPermissionCheck(new AndPermissionCheck.AndPermissionCheckListener() {
                @Override
                public void onSucceed(int requestCode, List grantPermissions) {
                    receiveCall(AgoraAVChatType.VIDEO, account, check, tongXin);
                }

                @Override
                public void onFailed(int requestCode, List deniedPermissions) {
                    sendHangup(check, "没有权限，挂断", 252, CallEndEvent.PERMISSION_DENIED);
                    AndPermission.defaultSettingDialog(activity).show();
                }
            }).checkPermission(activity, 200, android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO);
        } else if (type == 1) {
            new AndPermissionCheck(new AndPermissionCheck.AndPermissionCheckListener() {
                @Override
                public void onSucceed(int requestCode, List grantPermissions) {
                    receiveCall(AgoraAVChatType.AUDIO, account, check, tongXin);
                }

                @Override
                public void onFailed(int requestCode, List deniedPermissions) {
                    sendHangup(check, "没有权限，挂断", 252, CallEndEvent.PERMISSION_DENIED);
                    AndPermission.defaultSettingDialog(activity).show();
                }
            }).checkPermission(activity, 200, android.Manifest.permission.RECORD_AUDIO);
        }
    }

    private void showRechargeDialog(String content) {
        if (dialog == null) {
            dialog = new DefaultDialog(activity);
            dialog.setCanceledOnTouchOutside(true);
        }
        // Content is added on each call to the reused dialog.
        dialog.addTextContent(content);
        // Pay closes the dialog and opens the pay dialog; cancel only closes it.
        dialog.setPositiveButtonText(AppUtils.getStringRes(R.string.pay), v -> {
            dialog.dismiss();
            PageJumper.openPayDialog();
        });
        dialog.setNegativeButtonText(AppUtils.getStringRes(R.string.cancel), v -> dialog.dismiss());
        dialog.show();
    }

    private void receiveCall(AgoraAVChatType type, String account, ImCheckResponse.ImCheck check, String tongXin) {
        // With no network, no server request is made: the user sees a toast and a hangup with code
        // 29 is sent.
        if (!NetworkUtil.isNetAvailable(activity)) {
            AppUtils.showToast(R.string.fail_to_net);
            sendHangup(check, "无网络 无法接听", 29, CallEndEvent.NETWORK_DISCONNECTED);
            return;
        }

        if (rechargeHelper == null) {
            rechargeHelper = new RechargeHelper();
        }
        // Maps the server answer. Null gives hangup 29 (RTC_ERROR). 1 closes the game and starts
        // the call screen. -5 gives hangup 24 and opens the pay dialog. -10008 gives hangup 25 and
        // a recharge dialog with the server message. Any other result gives hangup 25 and shows
        // the message.
        rechargeHelper.setRechargeResultListener(new RechargeHelper.RechargeResultListener() {
            @Override
            public void result(HttpBaseResponse result) {
                if (result == null) {
                    Analytics.onEvent("analy_chart_hungup_type", "net_error");
                    AppUtils.showToast(R.string.fail_to_net);
                    sendHangup(check, "接口异常挂断", 29, CallEndEvent.RTC_ERROR);
                    return;
                }
                if (result.getResult() == 1) {
                    // Closes the game, if it is visible, before the call screen starts.
                    activity.closeGameIfVisible();
                    AVChatLauncher.startAVChatWithSummary(account, type.getValue(), check, tongXin);
                } else if (result.getResult() == -5) {
                    Analytics.onEvent("analy_chart_hungup_type", "coin_less_-5");
                    sendHangup(check, "余额不足 无法接听", 24, CallEndEvent.INSUFFICIENT_BALANCE);
                    PageJumper.openPayDialog();
                } else if (result.getResult() == -10008) {
                    sendHangup(check, "其他", 25, CallEndEvent.UNKNOWN);
                    showRechargeDialog(result.getMsg());
                } else {
                    Analytics.onEvent("analy_chart_hungup_type", "coin_less_other");
                    sendHangup(check, "其他", 25, CallEndEvent.UNKNOWN);
                    AppUtils.showMessage(result.getMsg());
                }
            }
        });
        // The rt id here is the one passed to show when that was non-empty, since show writes it
        // into check.
        rechargeHelper.receiveAVChat(account, type, tongXin, check.getRt_id());
    }

    /**
     * Cancels any earlier timer first, so a second show does not leave two timers running.
     */
    private void startTimeout() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // Runs 10 s with ticks ignored; on finish it only dismisses the card and sends no hangup.
        countDownTimer = new CountDownTimer(10 * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                dismiss();
            }
        };
        countDownTimer.start();
    }

    /**
     * Returns silently when parent or check is null, or when the parent already holds a card
     * layout, so a parent shows at most one card.
     */
    public void show(FrameLayout parent, String account, String headUrl, int type, int price,
                     ImCheckResponse.ImCheck check, boolean isAllowTongXin, String tongXin, String rtId) {
        if (parent == null || check == null) {
            return;
        }
        if (parent.findViewById(R.id.game_incoming_call_layout) != null) {
            return;
        }
        this.rtId = rtId;
        // A non-empty rtId overrides the rt id inside check, which is later used for hangups and
        // the server request.
        if (!TextUtils.isEmpty(rtId)) {
            check.setRt_id(rtId);
        }

        // Clears old children so showing the card again does not stack layouts.
        removeAllViews();
        LayoutInflater.from(getContext()).inflate(R.layout.view_game_incoming_call, this, true);

        populateView(account, headUrl, type, check);
        bindButtons(account, type, price, check, isAllowTongXin, tongXin);

        // 把来电浮层以固定宽度挂到 parent 的右上角
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ScreenUtil.dip2px(280),
                FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.TOP | Gravity.RIGHT;
        lp.topMargin = ScreenUtil.dip2px(16);
        lp.rightMargin = ScreenUtil.dip2px(12);
        parent.addView(this, lp);
        // Raises the card above the game content already in the parent.
        bringToFront();

        // 播放呼叫铃声（视频 / 语音都用视频铃声）
        SoundPlayer.getInstance().setRingerType(SoundPlayer.RingerTypeEnum.VIDEO_PA_RING);
        startTimeout();
    }

    public boolean isShowing() {
        // False after dismiss, which both detaches the card and removes its children.
        return getParent() != null && findViewById(R.id.game_incoming_call_layout) != null;
    }

    public boolean isCallOf(String rtId) {
        // An empty stored id never matches, even for an empty argument.
        return !TextUtils.isEmpty(this.rtId) && this.rtId.equals(rtId);
    }

    /**
     * Calling it again finds no timer, no parent and no listener, so only the ring stop and child
     * removal run again.
     */
    public void dismiss() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        SoundPlayer.getInstance().stop();
        removeAllViews();
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(this);
        }
        // Cleared before the call, so a listener that calls dismiss again is not invoked twice.
        OnRemoveListener listener = removeListener;
        removeListener = null;
        if (listener != null) {
            listener.onRemove(this);
        }
    }

    public void setOnRemoveListener(OnRemoveListener listener) {
        this.removeListener = listener;
    }
}
