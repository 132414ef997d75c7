/*
 * Pre-call screen that shows the local camera preview, with beauty adjustment, before a video call
 * is placed. onCreate initializes the shared call engine and installs a callback through which the
 * manager supplies the preview texture and the beauty panel. It then requests camera and
 * microphone permission and starts capture once both are granted. Tapping the call button runs a
 * server check through RechargeHelper, and a successful check hands the call to
 * AgoraChatCallActivity and finishes this screen. The released flag records that handoff, and
 * onStop and onDestroy read it to decide whether to stop capture and clear call state or leave
 * both running.
 */
package com.qy.viso.msg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import app.beauty.CustomVideoSource;
import app.location.PageJumper;
import app.util.AppUtils;
import beauty.BeautyPanelPopup;
import call.ui.EmptyCallView;

import com.netease.nim.uikit.business.session.helper.RechargeHelper;
import com.netease.nim.uikit.support.permission.AndPermissionCheck;
import com.qy.viso.R;
import com.qy.viso.VISOApplication;
import com.qy.viso.agora.activity.AgoraChatCallActivity;
import com.qy.viso.agora.helper.AgoraAVChatManager;
import com.qy.viso.agora.helper.AgoraAVChatState;
import com.qy.viso.agora.helper.AgoraAVChatType;
import com.qy.viso.agora.helper.CallEndEvent;
import com.qy.viso.base.activity.BaseActivity;
import com.qy.viso.base.view.dialog.DefaultDialog;
import com.qy.viso.common.bean.http.ImCheckResponse;
import com.qy.viso.common.net.HttpBaseResponse;
import com.qy.viso.view.PanelHost;

import com.tencent.effect.beautykit.TEBeautyKit;

import analytics.Analytics;

import io.agora.capture.video.camera.CameraManager;

import java.util.List;

import immersion.ImmersionBarHelper;

import live.vicq.beauty.BeautyManager;

import dialog.DialogFactory;
import app.ui.common.LoadingDialog;

/**
 * <p>
 * 对集成效果进行调优
 */
public class ChatBeautySettingsActivity extends BaseActivity {
    private View beautyButton;
    private View avChatButton;
    FrameLayout smallContainer;

    String toUid;
    String fromType;
    String priceTips;

    AgoraAVChatType chatType;

    /**
     * Built on the first beauty-panel request that finds the beauty kit ready; it stays null
     * otherwise, so a later request tries again.
     */
    PopupWindow beautyWindow = null;

    /**
     * Created on the first call-button tap and reused after that; its result listener is replaced
     * on every tap.
     */
    RechargeHelper rechargeHelper;
    DefaultDialog rechargeDialog;

    /**
     * Set only when the server check succeeds and the call is handed off, and it stays true for
     * the rest of this instance.
     */
    boolean released;

    public ChatBeautySettingsActivity() {
        super();
    }

    /**
     * Source 3 skips initCall, but the only caller here passes 1, so initCall always runs before
     * AgoraChatCallActivity starts and this screen finishes.
     */
    final void startCall(String uid, int callTypeValue, int source, ImCheckResponse.ImCheck checkResult, String fromType) {
        Analytics.onEvent("analy_start_chart", callTypeValue + "");
        if (source != 3) {
            AgoraAVChatManager.getInstance().initCall(uid, callTypeValue, source, checkResult, fromType, true);
        }
        final Intent intent = new Intent(this, AgoraChatCallActivity.class);
        startActivity(intent);
        Log.d("tag", "guanbi");
        finish();
    }

    @Override
    protected void initImmersionBar() {
        ImmersionBarHelper.with(this)
                .statusBarDarkFont(false, 0.2f).init();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_avchat_beauty_settings_layout);

        smallContainer = findViewById(R.id.agora_avchat_video_small_container);
        // The preview below renders through the call engine.
        AgoraAVChatManager.getInstance().initEngine();
        // The manager reports UI events through this callback, and both overrides post their work
        // to the UI thread with runOnUiThread.
        AgoraAVChatManager.getInstance().setCallUiCallback(new EmptyCallView() {
            @Override
            public void showBeautyPanel(PanelHost.BeautyChangeListener beautyChangeListener) {
                runOnUiThread(() -> {
                    if (beautyWindow == null) {
                        TEBeautyKit beautyKit = BeautyManager.getInstance().getBeautyKit();
                        if (beautyKit != null) {
                            beautyWindow = new BeautyPanelPopup(ChatBeautySettingsActivity.this, beautyKit);
                        } else {
                            Toast.makeText(ChatBeautySettingsActivity.this, R.string.beauty_kit_not_ready, Toast.LENGTH_LONG)
                                    .show();
                        }
                    }
                    if (beautyWindow != null) {
                        // The popup is anchored to the beauty button's window at its bottom edge.
                        beautyWindow.showAtLocation((View) findViewById(R.id.to_beauty_setting), Gravity.BOTTOM, 0, 0);
                    }
                });
            }

            @Override
            public void setVideoTexture(TextureView textureView) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Any earlier texture is cleared so the container holds only the newest
                        // preview.
                        if (smallContainer.getChildCount() >= 1) {
                            smallContainer.removeAllViews();
                        }
                        smallContainer.addView(textureView);

                        // cameraManager is fetched here as well as after permission is granted,
                        // and whichever runs first makes it non-null for the lifecycle methods.
                        cameraManager = VISOApplication.getInstance().getCameraManager();
                        AgoraAVChatManager.getInstance().getRtcEngine().setLocalRenderMode(1, 0);

                        if (cameraManager != null) {
                            cameraManager.setLocalPreview(textureView);
                        }
                    }
                });
            }
        });
        // Preview setup runs now and again at the end of onSucceed, once the encoder, the video
        // source and capture are in place.
        AgoraAVChatManager.getInstance().setupLocalPreview();


        // Capture starts only in onSucceed, after both CAMERA and RECORD_AUDIO have been granted.
        new AndPermissionCheck(new AndPermissionCheck.AndPermissionCheckListener() {
            @Override
            public void onFailed(int requestCode, List grantPermissions) {
                // Showing the settings dialog is the normal path. Only when that throws does the
                // screen show a toast and finish, and, if a call is active, hang up with
                // PERMISSION_DENIED.
                try {
                    com.yanzhenjie.permission.AndPermission.defaultSettingDialog(ChatBeautySettingsActivity.this).show();
                } catch (Exception e) {
                    AppUtils.showToast(R.string.permission_open_by_hand);
                    ChatBeautySettingsActivity.this.finish();
                    if (AgoraAVChatManager.getInstance().isInCall()) {
                        Analytics.onEvent("analy_chart_hungup_type", "av_permission_deny");
                        AgoraAVChatManager.getInstance().hangupWithEvent(true, "没有权限，挂断", 252, CallEndEvent.PERMISSION_DENIED);
                    }
                }
            }

            @Override
            public void onSucceed(int requestCode, List grantPermissions) {
                AgoraAVChatManager.getInstance().configureVideoEncoder();
                // The custom video source is installed only when the engine exists, while capture
                // and preview setup run either way.
                if (AgoraAVChatManager.getInstance().getRtcEngine() != null) {
                    AgoraAVChatManager.getInstance().getRtcEngine().setVideoSource(new CustomVideoSource());
                }

                cameraManager = VISOApplication.getInstance().getCameraManager();
                if (cameraManager != null) {
                    cameraManager.startCapture();
                }
                AgoraAVChatManager.getInstance().setupLocalPreview();
            }
        }).checkPermission(this, 100,
                android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO);

        // These extras are read after the permission request has started, and a missing extra
        // leaves its field null, which is passed on to the check unchanged.
        toUid = getIntent().getStringExtra("touid");
        fromType = getIntent().getStringExtra("fromType");
        priceTips = getIntent().getStringExtra("priceTips");
        chatType = AgoraAVChatType.VIDEO;

        findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatBeautySettingsActivity.this.finish();
                // finish only schedules destruction, so the hang-up check below still runs, and it
                // hangs up only if a call is already active.
                if (AgoraAVChatManager.getInstance().isInCall()) {
                    Analytics.onEvent("analy_chart_hungup_type", "user_close");
                    AgoraAVChatManager.getInstance().hangup(true, "其他", 25);
                }
            }
        });
        beautyButton = findViewById(R.id.to_beauty_setting);
        beautyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AgoraAVChatManager.getInstance().showBeautyDialog();
            }
        });
        avChatButton = findViewById(R.id.to_avchat);
        avChatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rechargeHelper == null) {
                    rechargeHelper = new RechargeHelper();
                }
                rechargeHelper.setRechargeResultListener(new RechargeHelper.RechargeResultListener() {
                    @Override
                    public void result(HttpBaseResponse httpBaseResponse) {
                        if (httpBaseResponse == null) {
                            AppUtils.showToast(R.string.fail_to_net);
                            return;
                        }

                        // Result 1 with data is the only path that starts a call; if the result is
                        // 1 but the data is null, nothing happens.
                        if (httpBaseResponse.getResult() == 1) {
                            ImCheckResponse response = (ImCheckResponse) httpBaseResponse;
                            if (response.getData() != null) {
                                // released is set before startCall calls finish, so the onStop and
                                // onDestroy that follow keep capture running and skip clearCall.
                                released = true;
                                Log.e("AgoraAVChatManager", "handRelease" + released);
                                // Any earlier call state is cleared before the outgoing video
                                // state is set and startCall runs initCall.
                                AgoraAVChatManager.getInstance().clearCall();
                                AgoraAVChatManager.getInstance().setCallState(AgoraAVChatState.OUTGOING_VIDEO_CALLING);
                                //开始视频通话
                                startCall(toUid, chatType.getValue(), 1, response.getData(), fromType);
                            }
                        } else {
                            // Code -5 opens the pay dialog directly, -10008 shows the server
                            // message in a reusable dialog whose positive button also opens it,
                            // and any other code shows the message.
                            if (httpBaseResponse.getResult() == -5) {
                                PageJumper.openPayDialog();
                            } else if (httpBaseResponse.getResult() == -10008) {
                                // The dialog is built once and reused, with its content and
                                // buttons set again on each -10008 result.
                                if (rechargeDialog == null) {
                                    rechargeDialog = new DefaultDialog(ChatBeautySettingsActivity.this);
                                    rechargeDialog.setCanceledOnTouchOutside(true);
                                }
                                rechargeDialog.addTextContent(httpBaseResponse.getMsg());
                                rechargeDialog.setPositiveButtonText("充值", view -> {
                                    rechargeDialog.dismiss();
                                    PageJumper.openPayDialog();
                                });
                                rechargeDialog.setNegativeButtonText("取消", view -> rechargeDialog.dismiss());
                                rechargeDialog.show();
                            } else {
                                AppUtils.showMessage(httpBaseResponse.getMsg());
                            }
                            return;
                        }
                    }
                });
                // A new loading dialog is created on each tap and handed to avChatCheck along with
                // the call parameters.
                final LoadingDialog loadingDialog = DialogFactory.createLoadingDialog(ChatBeautySettingsActivity.this, AppUtils.getStringRes(R.string.loading1), false);
                rechargeHelper.avChatCheck(ChatBeautySettingsActivity.this, loadingDialog, toUid, chatType, priceTips, fromType);
            }
        });
    }

    /**
     * Taken from the application in setVideoTexture or onSucceed; it stays null until one of them
     * runs, and until then the lifecycle methods skip it.
     */
    CameraManager cameraManager;

    @Override
    protected void onDestroy() {
        smallContainer.removeAllViews();
        if (beautyWindow != null && beautyWindow.isShowing()) {
            beautyWindow.dismiss();
        }
        if (!released) {
            AgoraAVChatManager.getInstance().clearCall();
            if (cameraManager != null) {
                cameraManager.stopCapture();
            }
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (cameraManager != null) {
            cameraManager.startCapture();
        }
    }

    @Override
    protected void onStop() {
        // Before the handoff, capture stops while the screen is hidden and onStart resumes it.
        // After the handoff, capture is left running and only the preview view is removed.
        super.onStop();
        if (!released && cameraManager != null) {
            cameraManager.stopCapture();
        }
        if (released) {
            smallContainer.removeAllViews();
        }
    }
}
