/*
 * Controls the bottom strip of the call screen: the cancel or hang-up button, the answer button,
 * the price tip under one of them, and the balance check before a redial. updateStateView sets
 * what is visible for each call state and refetches the room pricing into energyInfo every time it
 * runs. checkAndCall needs that data and hands the server check to RechargeHelper, whose result
 * reaches CallCheckResultListener, which reads and writes energyInfo and refuseDialog here.
 * onClick splits on the manager's call rate: a rate of 100 takes its own cancel and redial paths,
 * and any other rate hangs up or answers the current call.
 */
package com.qy.viso.agora.view;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.luck.picture.lib.entity.EventEntity;
import com.luck.picture.lib.rxbus2.RxBus;
import com.netease.nim.uikit.bean.EnergyQMDBean;
import com.netease.nim.uikit.bean.EnergyQMDResponse;
import com.netease.nim.uikit.bean.IMGiftBeanResponse;
import com.netease.nim.uikit.business.session.helper.RechargeHelper;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.qy.viso.R;
import com.qy.viso.agora.activity.AgoraChatCallActivity;
import com.qy.viso.agora.helper.AVChatFromType;
import com.qy.viso.agora.helper.AgoraAVChatManager;
import com.qy.viso.agora.helper.AgoraAVChatState;
import com.qy.viso.agora.helper.AgoraAVChatType;
import com.qy.viso.base.view.dialog.DefaultDialog;
import com.qy.viso.common.bean.UserLoginInfo;
import com.qy.viso.common.constant.ApiDomains;
import com.qy.viso.common.net.HttpBaseResponse;
import com.qy.viso.common.net.HttpRestClient;
import com.qy.viso.common.net.TypedJsonResponseHandler;
import call.ui.AVChatLauncher;
import app.util.AppUtils;
import app.util.ErrorMessages;
import app.util.StoragePaths;
import live.girlmatch.GirlVideoMatchHelper;
import analytics.Analytics;
import dialog.DialogFactory;
import app.ui.common.LoadingDialog;

import java.util.Map;

public class AgoraCallBottomView implements View.OnClickListener {

    /**
     * Package-private so CallCheckResultListener can take a Context from it for its dialogs.
     */
    ViewGroup receiveCancelLayout;  // 接听/取消父布局
    // 接听操作布局
    private View receiveLayout;       // 接听布局
    private View cancelButton;  // 取消按钮
    private TextView cancelText;  // 挂断、取消 文案
    // 接听/拒绝
    private View receiveButton; // 接听按钮
    // 价格
    private TextView cancelTips;
    private TextView receiveTips;
    // 首充优惠
    private TextView couponDesc;

    private RechargeHelper rechargeHelper = new RechargeHelper();

    // 通话金额
    EnergyQMDBean energyInfo; // data
    /**
     * Created by CallCheckResultListener on its first -10008 result and reused after that.
     */
    DefaultDialog refuseDialog; // 弹窗

    /**
     * Set once at construction; a male user's outgoing cancel measures elapsed time from here to
     * decide whether to post event 102.
     */
    private long createTime;

    public AgoraCallBottomView(View rootView) {
        // 接听/拒绝布局
        receiveCancelLayout = (ViewGroup) rootView.findViewById(R.id.agora_avchat_bottom_receive_cancel);
        // 接收电话
        receiveLayout = rootView.findViewById(R.id.agora_avchat_bottom_receive);
        // 取消按钮
        cancelButton = rootView.findViewById(R.id.agora_avchat_bottom_cancel_btn);
        cancelText = (TextView) rootView.findViewById(R.id.agora_avchat_bottom_cancel_text);
        // 接听按钮
        receiveButton = rootView.findViewById(R.id.agora_avchat_bottom_receive_btn);
        // 价格
        cancelTips = (TextView) rootView.findViewById(R.id.agora_avchat_bottom_cancel_tips);
        receiveTips = (TextView) rootView.findViewById(R.id.agora_avchat_bottom_receive_tips);
        // 首充信息
        couponDesc = (TextView) rootView.findViewById(R.id.call_coupon_desc);
        cancelButton.setOnClickListener(this); // 挂断/拒绝
        receiveButton.setOnClickListener(this); // 去接听/通话重连

        createTime = System.currentTimeMillis();
    }

    /**
     * 获取聊天房间数据
     */
    private void fetchChatRoomInfo() {
        Map params = AppUtils.buildAuthParams();
        // 被拨打端的 id
        params.put("tuid", AgoraAVChatManager.getInstance().getCallNote());
        // The handler runs later, so energyInfo can still be null right after updateStateView
        // returns.
        HttpRestClient.post(ApiDomains.getApiUrl("/social/im/chat_room"), new RequestParams(AppUtils.textParams(params)), new TypedJsonResponseHandler(EnergyQMDResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                // Only a result of 1 replaces energyInfo; any other result or a failure keeps the
                // previous value, which stays null until a fetch succeeds.
                if (response.getResult() == 1) {
                    EnergyQMDResponse rsp = (EnergyQMDResponse) response;
                    // 保存聊天提示段视频通话和语音通话价格，用于计算金额
                    energyInfo = rsp.getData();
                }
            }

            @Override
            public void onFailure(Throwable error) {
            }
        });
    }

    // 取消按钮告诉服务端，直播匹配中取消
    private void sendLiveEventLog(String event) {
        // Any exception while building or sending the request is printed and swallowed, so a
        // cancel tap does not throw.
        try {
            Map params = AppUtils.buildAuthParams();
            // 被拨打端的 id
            params.put("tuid", AgoraAVChatManager.getInstance().getCallNote());
            params.put("event", event);
            HttpRestClient.post(ApiDomains.getApiUrl("/social/im/live_event_log"), new RequestParams(AppUtils.textParams(params)), new TypedJsonResponseHandler(IMGiftBeanResponse.class) {
                @Override
                public void onSuccess(HttpBaseResponse response) {
                    Log.e("getLiveEventLog", "getLiveEventLog onSuccess");
                    // Success closes the screen by finishing the Activity that owns receiveLayout,
                    // which requires the view's context to be an Activity; failure only logs and
                    // leaves the screen open.
                    if (null != receiveLayout) {
                        ((Activity) receiveLayout.getContext()).finish();
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    Log.e("getLiveEventLog", "getLiveEventLog onFailure");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     *
     * 显示 通话费用 和 取消/接听布局
     */
    private void setContainerVisibility(int visibility) {
        // 布局
        receiveCancelLayout.setVisibility(visibility);
    }

    /**
     *
     * 显示 通话费用 和 取消/接听布局
     */
    private void updateTips(boolean isCall) {
        // 当为拨打方时显示
        String strPrice = AgoraAVChatManager.getInstance().getPriceText();
        // The caller shows the price under cancel, the callee under receive. The other tip is
        // INVISIBLE, so the row keeps its spacing. A null or empty price hides the tip. onClick
        // reads receiveLayout visibility to tell a refusal from a cancel.
        if (isCall) { // 拨打方
            receiveTips.setVisibility(View.INVISIBLE);
            // 通话价格
            if (!TextUtils.isEmpty(strPrice)) {
                cancelTips.setText(strPrice);
                cancelTips.setVisibility(View.VISIBLE);
            } else {
                cancelTips.setVisibility(View.INVISIBLE);
            }
        } else {
            cancelTips.setVisibility(View.INVISIBLE);
            // 通话价格
            if (!TextUtils.isEmpty(strPrice)) {
                receiveTips.setText(strPrice);
                receiveTips.setVisibility(View.VISIBLE);
            } else {
                receiveTips.setVisibility(View.INVISIBLE);
            }
        }
    }

    // 更新界面元素可见状态
    /**
     * 视频或音频状态变化
     * @param state 状态
     */
    void updateStateView(AgoraAVChatState state) {
        // Outgoing calls show only the cancel side with the price under it, unless the session id
        // parses to a Mission source, in which case the whole strip is hidden.
        if (state == AgoraAVChatState.OUTGOING_AUDIO_CALLING || state == AgoraAVChatState.OUTGOING_VIDEO_CALLING) {
            // 匹配视频
            if (AVChatLauncher.parseFromType(AgoraAVChatManager.getInstance().getSessionId()) == AVChatFromType.Mission) {
                // 挂断布局隐藏
                setContainerVisibility(View.GONE);
            } else {
                // 挂断布局显示
                setContainerVisibility(View.VISIBLE);
                // 隐藏接听
                receiveLayout.setVisibility(View.GONE);
                updateTips(true);
            }
            // 被访请求
        } else if (state == AgoraAVChatState.INCOMING_AUDIO_CALLING || state == AgoraAVChatState.INCOMING_VIDEO_CALLING) {
            // 匹配视频
            if (AVChatLauncher.parseFromType(AgoraAVChatManager.getInstance().getSessionId()) == AVChatFromType.Mission) {
                // 挂断布局隐藏
                setContainerVisibility(View.GONE);
                // 直接接听
                onClick(receiveButton);
            } else {
                // 挂断布局显示
                setContainerVisibility(View.VISIBLE);
                // 显示接听
                receiveLayout.setVisibility(View.VISIBLE);
                // A non-Mission incoming call shows both buttons, puts the price under answer and
                // relabels cancel. A Mission incoming call hides the strip and answers at once
                // through onClick(receiveButton), taking the same path as a tap.
                updateTips(false);
                // 挂断提示：挂断/拒绝
                cancelText.setText(AppUtils.getStringRes(R.string.hangup));
            }
        } else {
            // Every other state, AUDIO and VIDEO included, hides the strip; the room fetch below
            // still runs for all states.
            setContainerVisibility(View.GONE);
        }
        // 获取聊天房间数据
        fetchChatRoomInfo();
    }

    /**
     * 检查余额后拨打
     */
    public void checkAndCall(AgoraAVChatType callType) {
        // 网络是否可用
        if (!NetworkUtil.isNetAvailable(receiveCancelLayout.getContext())) {
            // The network check comes first, then the pricing check; either failure shows a
            // message and returns before any listener or dialog is created.
            AppUtils.showToast(R.string.fail_to_net);
            return;
        }
        if (energyInfo == null) {
            AppUtils.showMessage(ErrorMessages.getErrorMessage(2));
            return;
        }
        // Each call replaces the listener on the shared helper, so only the latest dial's result
        // reaches this view. The check uses energyInfo's video price whatever callType is given.
        rechargeHelper.setRechargeResultListener(new CallCheckResultListener(this, callType));
        LoadingDialog loadingDialog = DialogFactory.createLoadingDialog(receiveCancelLayout.getContext(), AppUtils.getStringRes(R.string.loading1), false);
        rechargeHelper.avChatCheck(receiveCancelLayout.getContext(), loadingDialog, AgoraAVChatManager.getInstance().getCallNote(), callType, energyInfo.getPrice_video(), null);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // 通话取消
        if (id == R.id.agora_avchat_bottom_cancel_btn) {

            // At rate 100, cancel ends the call through AgoraChatCallActivity when that hosts the
            // view; otherwise it logs event 2, and that request's success finishes the Activity.
            if (AgoraAVChatManager.getInstance().getCallRate() == 100) {
                if (receiveLayout != null && receiveLayout.getContext() instanceof AgoraChatCallActivity) {
                    ((AgoraChatCallActivity)receiveLayout.getContext()).endCall();
                } else {
                    // 告诉服务端，通话不存在，取消等待
                    sendLiveEventLog("2");

                }
            } else {
                // 当前价格显示
                if (receiveLayout.getVisibility() == View.VISIBLE) {
                    // A visible receive layout means this side is the callee, so this is a refusal.
                    AgoraAVChatManager.getInstance().hangup(true, UserLoginInfo.getInstance().getSex() == 1 ?  " 男拒绝接听"  :  "女拒绝接听" , UserLoginInfo.getInstance().getSex() == 1 ? 22 : 21);
                } else {
                    // The reason text and code both depend on sex: 1 gives the male text with 27
                    // and any other value the female text with 28, as the refusal above uses 22 or
                    // 21.
                    AgoraAVChatManager.getInstance().hangup(true, UserLoginInfo.getInstance().getSex() == 1 ?  " 男取消去电"  :  "女取消去电"  , UserLoginInfo.getInstance().getSex() == 1 ? 27 : 28);
                    // Example: if StoragePaths.maxCount were 30, the threshold is 30 × 1000 =
                    // 30000 ms, so a male user cancelling 31 s after construction posts
                    // EventEntity(102), and one cancelling at 20 s does not.
                    if(UserLoginInfo.getInstance().getSex() == 1 && System.currentTimeMillis() - createTime > StoragePaths.maxCount * 1000L){
                        RxBus.getDefault().post(new EventEntity(102));
                    }
                }
            }

            // Logged for every cancel tap, whichever branch above ran.
            Analytics.onEvent("analy_chart_hungup_type", "refuse_cancel");
        } else if (id == R.id.agora_avchat_bottom_receive_btn) {
            // 模拟通话界面，接听时，重播提示
            if (AgoraAVChatManager.getInstance().getCallRate() == 100) {
                Log.e(" CallType "," CallType 模拟通话 接听 去拨打 ");
                // The rate is reset before the call is cleared and a video call is redialled
                // through checkAndCall, so later taps take the normal path; the return skips the
                // match close and receive below.
                AgoraAVChatManager.getInstance().setCallRate(0);
                Log.e("AgoraAVChatManager", "模拟通话 接听 去拨打");
                AgoraAVChatManager.getInstance().clearCall();
                // 重拨
                checkAndCall(AgoraAVChatType.VIDEO);
                return;
            }
            // A normal answer calls closeMatch(true) first, then leaves the balance check and
            // accept to the manager.
            GirlVideoMatchHelper.getInstance().closeMatch(true);
            // 接听
            AgoraAVChatManager.getInstance().checkBalanceAndReceive();
        }
    }
}
