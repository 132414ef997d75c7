/*
 * Incoming-call screen that rings, counts up a timer and lets the user decline or accept.
 * Declining or reaching maxCallSeconds finishes it, while accepting stops the ring, asks for
 * camera and microphone, then runs a call check through RechargeHelper whose reply goes to
 * RechargeResultHandler. Caller name, channel name and call note are read from the
 * AgoraAVChatManager singleton and cleared to empty strings when the screen is destroyed.
 * Creation, decline, timeout and accept are each reported to the server through logLiveEvent with
 * the codes 1, 2, 3 and 4.
 */
package com.qy.viso.agora.activity;

import android.Manifest;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.netease.nim.uikit.bean.EnergyQMDBean;
import com.netease.nim.uikit.bean.IMGiftBeanResponse;
import com.netease.nim.uikit.business.session.helper.RechargeHelper;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.netease.nim.uikit.support.permission.AndPermissionCheck;
import com.qy.viso.R;
import com.qy.viso.agora.helper.AVChatSoundPlayer;
import com.qy.viso.agora.helper.AgoraAVChatManager;
import com.qy.viso.agora.helper.AgoraAVChatType;
import com.qy.viso.base.activity.BaseActivity;
import com.qy.viso.base.view.dialog.DefaultDialog;
import com.qy.viso.common.constant.ApiDomains;
import com.qy.viso.common.constant.RoomUserState;
import com.qy.viso.common.net.HttpBaseResponse;
import com.qy.viso.common.net.HttpRestClient;
import com.qy.viso.common.net.TypedJsonResponseHandler;

import app.util.AppUtils;
import app.util.ErrorMessages;
import app.util.ImageLoader;
import immersion.ImmersionBarHelper;
import dialog.DialogFactory;
import app.ui.common.LoadingDialog;

import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class SimulateCallActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Static flag set in onCreate and cleared in onDestroy, readable without a reference to the
     * screen.
     */
    public static boolean inCall = false;
    /**
     * Counted in one-second timer ticks; static, so a change affects every later instance.
     */
    public static int maxCallSeconds = 60;//模拟通话最大60秒
    private ImageView coverView;
    private LinearLayout cancelButton;
    private LinearLayout receiveButton;
    private TextView nicknameView;
    private TextView timeView;
    private Timer timer;
    /**
     * Written on the timer thread and read on the UI thread; stopTimer resets it to 0.
     */
    private int elapsedSeconds;
    /**
     * Uses request code 100; when both permissions are granted the video call check starts, and on
     * denial the library's settings dialog is offered, falling back to a toast asking the user to
     * enable them by hand if that dialog throws.
     */
    private void requestCallPermissions() {

        new AndPermissionCheck(
                new AndPermissionCheck.AndPermissionCheckListener() {
                    @Override
                    public void onFailed(int requestCode, List deniedPermissions) {
                        try {
                            com.yanzhenjie.permission.AndPermission.defaultSettingDialog(SimulateCallActivity.this, requestCode).show();
                        } catch (Exception e) {
                            AppUtils.showToast(R.string.permission_open_by_hand);
                        }
                    }

                    @Override
                    public void onSucceed(int requestCode, List grantedPermissions) {
                        startAudioVideoCall(AgoraAVChatType.VIDEO);
                    }
                }).checkPermission(this, 100, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }
    /**
     * Posts the event code with the auth params and the call note as tuid; the reply is only
     * logged, and any exception while building or sending the request is caught so it does not
     * interrupt the caller.
     */
    private void logLiveEvent(String event) {

        try{
            Map<String, String> params = AppUtils.buildAuthParams();
            params.put("tuid", AgoraAVChatManager.getInstance().getCallNote());
            params.put("event", event);

            HttpRestClient.post(ApiDomains.getApiUrl("/social/im/live_event_log"), new RequestParams(params), new TypedJsonResponseHandler(IMGiftBeanResponse.class) {
                @Override
                public void onFailure(Throwable throwable) {
                    Log.e("getLiveEventLog", "getLiveEventLog onFailure");
                }

                @Override
                public void onSuccess(HttpBaseResponse response) {
                    Log.e("getLiveEventLog", "getLiveEventLog onSuccess");
                }

            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void initViews() {
        coverView = findViewById(R.id.agora_avchat_cover);
        cancelButton = findViewById(R.id.agora_avchat_bottom_cancel);
        receiveButton = findViewById(R.id.agora_avchat_bottom_receive);
        // The helper is created here, before any click can reach startAudioVideoCall, which uses
        // it.
        rechargeHelper = new RechargeHelper();
        nicknameView = findViewById(R.id.tv_nickname);
        timeView = findViewById(R.id.tv_time);
        timeView.setText("00:00");
        nicknameView.setText(AgoraAVChatManager.getInstance().getCallerName());
        cancelButton.setOnClickListener(this);
        receiveButton.setOnClickListener(this);
        // The channel name from the manager is what is passed as the image source for the cover.
        ImageLoader.loadImageDefault(coverView, AgoraAVChatManager.getInstance().getChannelName());
        startTimer();
    }
    private void startTimer() {
        // Stopping first cancels any earlier timer and resets the count, so a repeat call does not
        // leave two timers running.
        stopTimer();
        timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // The count is bumped off the UI thread and the view work is posted to it; with
                // the first run at delay 0 the display reads 00:01 straight away.
                elapsedSeconds++;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Minutes and seconds from the tick count, e.g. 75 ticks shows 01:15.
                        timeView.setText(String.format("%02d:%02d", elapsedSeconds / 60, elapsedSeconds % 60));
                        // With ticks at 0, 1, 2 ... seconds, the count reaches 60 on the tick
                        // about 59 seconds after start; the timeout is then logged as event 3 and
                        // the screen closes.
                        if (elapsedSeconds >= maxCallSeconds) {
                            //发送日志
                            SimulateCallActivity.this.logLiveEvent( "3");
                            stopTimer();
                            SimulateCallActivity.this.finish();
                        }
                    }
                });
            }
        };
        timer.schedule(task, 0, 1000);
    }
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        elapsedSeconds = 0;
    }
    @Override
    protected void initImmersionBar() {
        ImmersionBarHelper.with(this).setDarkStatusBarFont(false, 0.2f).apply();
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen without logging an event, unlike the decline button.
        this.finish();
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.agora_avchat_bottom_cancel) {
            //发送日志
            this.logLiveEvent( "2");
            this.finish();
        } else if (id == R.id.agora_avchat_bottom_receive) {
            //发送日志
            this.logLiveEvent( "4");
            // The screen stays until the call starts, since the permission result and the call
            // check run on it and read its call note.
            stopTimer();
            // The ring stops at once, before the permission prompt; onDestroy stops it again.
            AVChatSoundPlayer.instance().stop();
            requestCallPermissions();

        }

    }
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        //发送日志
        this.logLiveEvent("1");
        this.inCall = true;
        // A positive screenshot flag from the server config adds FLAG_SECURE, which keeps the
        // window out of screenshots and screen recordings.
        int mFlagSecure = RoomUserState.getInstance().getConfig().getScreenshot_flg();
        if (mFlagSecure > 0) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        View rootView = LayoutInflater.from(this).inflate(R.layout.activity_simulatecall_layout, null);
        setContentView(rootView);
        AVChatSoundPlayer.instance().play(AVChatSoundPlayer.RingerTypeEnum.RING);
        this.initViews();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.inCall = false;
        this.stopTimer();
        // These shared fields are reset to empty strings here, so anything reading the call note
        // after this screen closes no longer sees this call's value.
        AgoraAVChatManager.getInstance().setChannelName("");
        AgoraAVChatManager.getInstance().setCallerName("");
        AgoraAVChatManager.getInstance().setCallNote("");
        AVChatSoundPlayer.instance().stop();
    }

    /////////////chat start
    DefaultDialog confirmDialog;
    /**
     * Filled in startAudioVideoCall and later given the coin balance by RechargeResultHandler.
     */
    EnergyQMDBean energyBean;
    private RechargeHelper rechargeHelper;

    /**
     * Relies on initViews having set rechargeHelper; with no network it stops at a toast.
     */
    public void startAudioVideoCall(AgoraAVChatType chatType) {

        if (!NetworkUtil.isNetAvailable(SimulateCallActivity.this)) {

            AppUtils.showToast(R.string.fail_to_net);
            return;

        }

        // A new bean is built on each call with a fixed video price, which is the price handed to
        // the check below.
        energyBean=new EnergyQMDBean();
        energyBean.setPrice_video("1500");
        if (energyBean == null) {
            AppUtils.showMessage(ErrorMessages.getErrorMessage(2));
            return;
        }
        // Each call sets a new handler on the helper, carrying the chosen call type through to the
        // reply.
        rechargeHelper.setRechargeResultListener(new RechargeResultHandler(this, chatType));
        // The loading dialog is created here and handed to avChatCheck together with the call
        // note, call type and price.
        LoadingDialog dialog = DialogFactory.createLoadingDialog(this, AppUtils.getStringRes(R.string.loading1), false);
        //直接触发视频通话请求充值
        rechargeHelper.avChatCheck(SimulateCallActivity.this, dialog, AgoraAVChatManager.getInstance().getCallNote(), chatType, energyBean.getPrice_video(), null);

    }

}
