/*
 * Runs one audio or video call at a time through a single shared manager. initCall loads the
 * call's prices and ids, initEngine attaches the RTC engine and its event handler, and joinChannel
 * enters the channel named by the rt id; checkBalanceAndReceive calls joinChannel after a server
 * check. The engine callback onUserJoined moves callState to AUDIO or VIDEO when the expected peer
 * arrives. A 30 s no-response timer and a 5 s post-join check end calls that never connect. Hangup
 * requests go through doHangup, which runs once per call, reports quality, settles billing with
 * the server, and ends in clearCallState, which leaves the channel and resets the per-call fields.
 */
package com.qy.viso.agora.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.TextureView;
import android.view.WindowManager;
import android.widget.Toast;

import com.netease.nim.uikit.business.session.helper.RechargeHelper;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.qy.viso.R;
import com.qy.viso.VISOApplication;
import com.qy.viso.agora.summary.CallSummaryManager;
import com.qy.viso.agora.view.AgoraAVChatFloatingView;
import com.qy.viso.agora.view.IncomingCallView;
import com.qy.viso.agora.view.RechargeToast;
import com.qy.viso.base.activity.BaseActivity;
import com.qy.viso.base.view.dialog.DefaultDialog;
import com.qy.viso.common.bean.UserLoginInfo;
import com.qy.viso.common.bean.http.ImCheckResponse;
import com.qy.viso.common.net.HttpBaseResponse;
import com.qy.viso.common.utils.SoundPlayer;
import com.qy.viso.view.PanelHost;

import logging.Logger;
import analytics.Analytics;

import io.agora.rtc.IAudioFrameObserver;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoEncoderConfiguration;
import io.agora.vlive.AgoraContext;

import java.util.Random;

import app.beauty.CustomVideoSource;

import call.ui.AVChatLauncher;
import call.ui.BitmapCallback;
import call.ui.CallQualityReporter;
import call.ui.CallView;

import app.util.AppUtils;
import app.util.ScreenInfo;
import app.util.ThreadUtils;

import app.AppContext;
import core.SpUtils;

import app.location.PageJumper;
import lifecycle.ActivityTracker;

/**
 * Singleton whose fields mostly describe the current call, with callType 1 meaning audio and 2
 * meaning video. clearCallState resets the per-call fields, while the preview view, caller name,
 * channel name, note, rate and beauty values carry over to the next call.
 */
public class AgoraAVChatManager {
    private static final String TAG = "AgoraAVChatManager";

    private static AgoraAVChatManager instance;
    private int callType;
    private int callSource;
    protected TextureView previewView;
    private RtcEngine rtcEngine;
    private String callerName;

    private String callId;
    private String peerUid;
    private String sessionId;
    private int price;
    private String priceText;
    private int income;
    private int myCoin;
    private String hangupMessage;
    private long callStartTime;

    private String rtId;
    private int callRate;
    private DefaultDialog hangupDialog;
    private int illegalFlag;
    private boolean chargeable;
    private SpUtils beautyPrefs;
    private String channelName;
    private CallView callUiCallback;
    private BitmapCallback snapshotCallback;
    private String callNote;
    /**
     * INVALID means no call and AUDIO or VIDEO means connected; the other values are pre-connect
     * states such as the incoming calling ones. It is volatile so engine callback threads see
     * updates, and the move out of the ringing states happens under stateLock.
     */
    private volatile AgoraAVChatState callState = AgoraAVChatState.INVALID;
    /**
     * Serializes the connect transition in onUserJoined with trySetCallState and with the start of
     * ringing in playRing. Because of this, a ring cannot start after the peer is already
     * connected.
     */
    private final Object stateLock = new Object();


    /**
     * Set by markJoinPending and cleared by initCall and clearCallState; this class only exposes
     * it through isJoinPending.
     */
    private volatile boolean joinPending = false;

    /**
     * Holds the last speaker and mic-mute choices. They are stored only while an engine exists. On
     * connect, onUserJoined refreshes speakerphoneOn from the engine and reapplies
     * localAudioMuted. A clear restores both to speaker on and unmuted.
     */
    boolean speakerphoneOn = true;
    boolean localAudioMuted = false;

    /**
     * Becomes true after joinChannel gets result 0 with a UI attached; it blocks repeat joins and
     * makes abandonAcceptedInvite skip the call.
     */
    private boolean joinedChannel = false;
    /**
     * True while the pre-hangup mission check is outstanding; it drops duplicate hangup requests
     * until the response or the timeout clears it.
     */
    private boolean hangupPending = false;

    /**
     * endEvent keeps the first specific end reason, endEventSet freezes it, and hangupHandled lets
     * doHangup run only once per call. resetCallState resets all three together.
     */
    private CallEndEvent endEvent = CallEndEvent.UNKNOWN;
    private boolean endEventSet = false;
    private boolean hangupHandled = false;

    /**
     * Beauty levels read by loadBeautyParams, each defaulting to 0.5 when nothing is stored.
     */
    float beautyGrind = 0;
    float beautyWhite = 0;
    float beautyRed = 0;
    float beautyThinFace = 0;
    float beautyBigEye = 0;
    /**
     * Created lazily on the main thread at the first connect and reused across calls;
     * clearCallState only calls reset on it.
     */
    private AgoraAVChatControl callRecorder;
    /**
     * Re-entry guard for showFloatingWindow, cleared when that method finishes and on clear.
     */
    private boolean floatingWindowAdding = false;
    private AgoraAVChatFloatingView floatingView = null;
    /**
     * Created when a connected call hangs up, and handed to CallSummaryManager once the channel
     * has been left.
     */
    private CallSummaryManager.Session callSummary;
    /**
     * The local camera texture. It is kept so a floating window created later can show the same
     * preview.
     */
    private TextureView localPreviewView;

    private AgoraAVChatManager() {
    }

    /**
     * Posted 5 s after a successful join on an incoming call. If the peer has not arrived by then,
     * the state is still not AUDIO or VIDEO, and the call is ended as an RTC error. onUserJoined
     * and clearCallState cancel it.
     */
    private Runnable inCallCheckRunnable = new Runnable() {
        @Override
        public void run() {
            Log.e(TAG, "joinChannel:" + isConnected() + "inCallCheckRunnable");
            if (!isConnected()) {
                AppUtils.showToast(R.string.other_party_join_fail);
                Analytics.trackEventValue("analy_chart_hungup_type", "connect_fail_other");
                hangupWithEvent(true, "加入不了频道", 251, CallEndEvent.RTC_ERROR);
            }
        }
    };


    private PanelHost.BeautyChangeListener beautyChangeListener = new PanelHost.BeautyChangeListener() {
        @Override
        public void onBeautyChanged(int type, int progress, boolean isShowing) {
        }
    };

    /**
     * Registered with the shared engine context in initEngine and removed in clearCallState.
     * Quality callbacks are forwarded only while callState is not INVALID.
     */
    private final IRtcEngineEventHandler engineEventHandler = new IRtcEngineEventHandler() {
        @Override
        public void onConnectionStateChanged(int state, int reason) {
            super.onConnectionStateChanged(state, reason);
            if (isInCall()) {
                CallQualityReporter.setConnectionState(state, reason);
            }
        }

        @Override
        public void onError(int err) {
            if (isInCall()) {
                CallQualityReporter.setRtcError(err);
            }
        }

        @Override
        public void onFirstRemoteAudioFrame(int uid, int elapsed) {
            Log.e(TAG, "onFirstRemoteAudioFrame");
            // First remote frames are always marked for the quality report, but the UI is told
            // only once the call counts as connected.
            CallQualityReporter.markRemoteAudio();
            if (isConnected()) {
                if (callUiCallback != null) {
                    callUiCallback.onNetworkStatus(uid, elapsed);
                }
            }
        }

        @Override
        public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
            Log.e(TAG, "onFirstRemoteVideoDecoded");
            CallQualityReporter.markRemoteVideo();
            if (isConnected()) {
                if (callUiCallback != null) {
                    callUiCallback.setVideoBounds(uid, width, height, elapsed);
                }
            }
        }

        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            super.onJoinChannelSuccess(channel, uid, elapsed);
        }

        @Override
        public void onLeaveChannel(RtcStats stats) {
            super.onLeaveChannel(stats);
        }

        @Override
        public void onLocalVideoStateChanged(int state, int error) {
            if (isInCall()) {
                CallQualityReporter.setLocalVideoState(state, error);
            }
        }

        @Override
        public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
            if (isInCall()) {
                CallQualityReporter.setNetQuality(uid, txQuality, rxQuality);
            }
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
            Analytics.trackEventValue("analy_chart_user_in", callState + "");
            Log.e(TAG, "onUserJoined:" + uid + ",callState=" + callState + " elapse: " + elapsed);
            // Only the expected peer counts. Engine uids are ints and peerUid is a string, so they
            // are compared as text; for example, uid 1234 matches "1234".
            if (String.valueOf(uid).equals(peerUid)) {
                RtcEngine tmpRTCEngine = null;
                // The connected check and the state change happen together under stateLock, so
                // only one caller performs the transition. The engine reference is captured there,
                // and the engine and UI calls below run after the lock is released, only in the
                // thread that made the transition.
                synchronized (stateLock) {
                    if (!isConnected() && rtcEngine != null) {
                        tmpRTCEngine = rtcEngine;

                        // The peer has arrived, so the 5 s join check and all ringing are no
                        // longer needed.
                        ThreadUtils.cancelMainTask(inCallCheckRunnable);
                        CallQualityReporter.markConnected();
                        if (AgoraAVChatManager.getInstance().isAudioCall()) {
                            setCallState(AgoraAVChatState.AUDIO);
                        } else {
                            setCallState(AgoraAVChatState.VIDEO);
                            Log.e(TAG, "onUserJoined:" + uid + ",等待视频=" + callState);

                        }
                        stopAllRinging();
                    }
                }
                if (tmpRTCEngine != null) {
                    // Reads the speaker routing the engine currently uses and reapplies the mic
                    // mute the user chose before connecting.
                    speakerphoneOn = tmpRTCEngine.isSpeakerphoneEnabled();
                    tmpRTCEngine.muteLocalAudioStream(localAudioMuted);
                    if (callUiCallback != null) {
                        callUiCallback.onChatStateChanged(callState);
                    }
                    if (isVideoCall()) {
                        setupLocalPreview();
                    }
                }
            }

        }

        @Override
        public void onUserMuteVideo(int uid, boolean muted) {
            Log.e(TAG, "onUserMuteVideo");
            if (callUiCallback != null) {
                callUiCallback.onRemoteUserStatus(uid, muted);
            }
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            Log.e(TAG, "onUserOffline: " + uid + " reason " + reason);
            Analytics.trackEventValue("analy_chart_failed", "user_offline");
            // Only the peer leaving ends the call. The hangup runs on the main thread with
            // PEER_DISCONNECTED and a code picked by the local user's sex value: 11 when it is 1,
            // otherwise 12.
            if (String.valueOf(uid).equals(peerUid)) {
                ThreadUtils.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        Analytics.trackEventValue("analy_chart_hungup_type", "user_offline");
                        hangupWithEvent(false, "接通 挂断", UserLoginInfo.getInstance().getSex() == 1 ? 11 : 12, CallEndEvent.PEER_DISCONNECTED);

                    }
                });
            }
        }
    };

    /**
     * Fired by playRing's 30 s timer. It goes through playRing(NO_RESPONSE), which ends the call
     * unless the call connected in the meantime.
     */
    private Runnable noResponseRunnable = new Runnable() {
        @Override
        public void run() {
            playRing(AgoraAVChatRing.NO_RESPONSE);
        }
    };


    private void showToast(String text) {
        // Any exception while building or showing the toast is logged and swallowed.
        try {
            RechargeToast.makeRechargeToast(text, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Logger.getInstance().logException(e);
        }
    }

    private void doHangup(boolean ownHangup, String hangupReason, int type, CallEndEvent hangupEvent) {
        // Computed before markHangupOnce. A hangup that arrives after clearCallState already ran,
        // with no state and no UI, only clears again, without reporting or billing. clearCallState
        // re-arms the once-guard, so such a late hangup does pass markHangupOnce.
        boolean late = callState == AgoraAVChatState.INVALID && callUiCallback == null;
        // Only the first hangup of a call gets past here, and it also fixes the end event.
        if (!markHangupOnce(hangupEvent)) {
            return;
        }
        if (late) {
            Log.i(TAG, "late hangup after clear: " + hangupReason + " code: " + type);
            clearCallState(false);
            return;
        }
        // Read after markHangupOnce, so it is the first specific event set for this call, or
        // UNKNOWN's value if none was set.
        int endCode = getEndEventCode();
        CallQualityReporter.report(rtId, isAudioCall(), sessionId, ownHangup, endCode, type);
        // For a connected call, the server is asked for the session cost, which also creates the
        // summary session. For a call still ringing, the server is told it was refused with cost
        // 0. With no call, neither is done.
        if (isConnected()) {
            checkSessionCostBeforeHangup(ownHangup, hangupReason, type, endCode);
        } else if (isInCall()) {
            new RechargeHelper().refuseFastIM(peerUid, isVideoCall() ? AgoraAVChatType.VIDEO : AgoraAVChatType.AUDIO, sessionId, 0, rtId, hangupReason, type);
        }
        if (callUiCallback != null) {
            callUiCallback.onCallReset();
        }
        Log.i(TAG, "hangupownHangup " + ownHangup + " reason: " + hangupReason + " code: " + type);
        // Camera capture is stopped only when ownHangup is false; own hangups leave capture
        // running.
        clearCallState(!ownHangup);
    }

    /**
     * Clears the reference even when the dialog is not showing, so isHangupDialogShowing turns
     * false.
     */
    private void dismissHangupDialog() {
        if (hangupDialog != null) {
            if (hangupDialog.isShowing()) {
                hangupDialog.dismiss();
            }
            hangupDialog = null;
        }
    }

    /**
     * Synchronized like setEndEvent and markHangupOnce, so the code it reads matches their writes.
     */
    private synchronized int getEndEventCode() {
        return endEvent.getValue();
    }

    /**
     * Double-checked lazy creation; all callers share the one instance.
     */
    public static AgoraAVChatManager getInstance() {
        if (instance == null) {
            synchronized (AgoraAVChatManager.class) {
                if (instance == null) {
                    instance = new AgoraAVChatManager();
                }
            }
        }
        return instance;
    }

    /**
     * Stops both ring players and dismisses any incoming-call view.
     */
    private void stopAllRinging() {
        playRing(AgoraAVChatRing.STOP);
        SoundPlayer.getInstance().stopRingingOnMainThread();
        IncomingCallView.dismissActive();
    }

    /**
     * The pre-hangup mission check applies only when the local user ends a connected call, the
     * user's sex value is 2, and an rt id exists.
     */
    private boolean shouldRechargeOnHangup(boolean ownHangup) {
        return ownHangup && isConnected()
                && UserLoginInfo.getInstance().getSex() == 2
                && !TextUtils.isEmpty(rtId);
    }

    /**
     * Reads from the "beauty_file" preferences through the application context, falling back to
     * 0.5 for each value.
     */
    private void loadBeautyParams(Context context) {
        beautyPrefs = SpUtils.getInstance(AppContext.getContext(), "beauty_file");
        beautyGrind = (float) beautyPrefs.get("beauty_grind", 0.5f);
        beautyWhite = (float) beautyPrefs.get("beauty_white", 0.5f);
        beautyRed = (float) beautyPrefs.get("beauty_red", 0.5f);
        beautyThinFace = (float) beautyPrefs.get("beauty_thin_face", 0.5f);
        beautyBigEye = (float) beautyPrefs.get("beauty_big_eye", 0.5f);
    }

    private void showHangupConfirm(String msg, boolean ownHangup, String hangupReason, int type, CallEndEvent event) {
        // With no live top activity there is nowhere to ask, so the call is hung up at once.
        Activity activity = ActivityTracker.getTopActivity();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            doHangup(ownHangup, hangupReason, type, event);
            return;
        }
        // Replaces any older dialog. The new one cannot be cancelled by back or outside taps, so
        // the user must choose: Cancel keeps the call going, and Hangup ends it with the original
        // arguments. An empty server message falls back to a default prompt.
        dismissHangupDialog();
        if (TextUtils.isEmpty(msg)) {
            msg = "确认挂断？";
        }
        hangupDialog = new DefaultDialog(activity);
        hangupDialog.addTextContent(msg);
        hangupDialog.setCancelable(false);
        hangupDialog.setCanceledOnTouchOutside(false);
        hangupDialog.setNegativeButtonText(AppUtils.getStringRes(R.string.cancel), v -> dismissHangupDialog());
        hangupDialog.setPositiveButtonText(AppUtils.getStringRes(R.string.hangup), v -> {
            dismissHangupDialog();
            doHangup(ownHangup, hangupReason, type, event);
        });
        hangupDialog.show();
    }

    private boolean isHangupDialogShowing() {
        return hangupDialog != null && hangupDialog.isShowing();
    }

    private void leaveAgoraChannel() {
        // Called from clearCallState before callSummary and rtId are cleared, so it sees the
        // current call's session.
        CallSummaryManager.Session summarySession = callSummary;
        if (summarySession != null && rtcEngine != null) {
            // Hand the summary over once the channel is left; the handler is dropped after 10 s at the latest
            Handler mainHandler = new Handler(Looper.getMainLooper());
            IRtcEngineEventHandler leaveHandler = new IRtcEngineEventHandler() {
                @Override
                public void onLeaveChannel(RtcStats stats) {
                    mainHandler.post(() -> {
                        AgoraContext.getInstance().removeHandler(this);
                        CallSummaryManager.getInstance().onHostReady(summarySession);
                    });
                }
            };
            // The temporary handler is registered before leaveChannel is called, so its
            // onLeaveChannel is not missed. If that callback never arrives before the 10 s
            // removal, the summary is not handed over.
            AgoraContext.getInstance().addHandler(leaveHandler);
            mainHandler.postDelayed(() -> AgoraContext.getInstance().removeHandler(leaveHandler), 10000L);
        } else if (summarySession != null) {
            CallSummaryManager.getInstance().onHostReady(summarySession);
        }
        if (rtcEngine != null) {
            Log.e(TAG, "开始挂断");
            rtcEngine.leaveChannel();
        }
    }

    private void hangupAfterRechargeCheck(boolean ownHangup, String hangupReason, int type, CallEndEvent event) {
        // Requests that arrive while a check is running or the confirmation dialog is up are
        // dropped.
        if (hangupPending || isHangupDialogShowing()) {
            return;
        }
        hangupPending = true;
        // Hangs up anyway if the mission check does not answer within 1.2 s
        Runnable timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                if (!hangupPending) {
                    return;
                }
                // Whichever runs first, the timeout or the server response, clears hangupPending;
                // the other then returns without acting.
                hangupPending = false;
                doHangup(ownHangup, hangupReason, type, event);
            }
        };
        RechargeHelper rechargeHelper = new RechargeHelper();
        rechargeHelper.setRechargeResultListener(new RechargeHelper.RechargeResultListener() {
            @Override
            public void result(HttpBaseResponse resultObj) {
                if (!hangupPending) {
                    return;
                }
                ThreadUtils.cancelMainTask(timeoutRunnable);
                hangupPending = false;
                // A non-null response whose result is not 1 puts the server message into a
                // confirmation dialog. A null response or result 1 hangs up directly.
                if (resultObj != null && resultObj.getResult() != 1) {
                    showHangupConfirm(resultObj.getMsg(), ownHangup, hangupReason, type, event);
                } else {
                    doHangup(ownHangup, hangupReason, type, event);
                }
            }
        });
        rechargeHelper.checkMissionBeforeHangup(rtId);
        // Posted after the request starts; a response that arrives first cancels it.
        ThreadUtils.postDelayed(timeoutRunnable, 1200L);
    }

    private void checkSessionCostBeforeHangup(boolean ownHangup, String hangupReason, int type, int endCode) {
        // Stored in callSummary so that leaveAgoraChannel, reached later in the same doHangup
        // through clearCallState, can hand it over after leaving the channel.
        CallSummaryManager.Session summarySession = CallSummaryManager.getInstance().create(rtId);
        callSummary = summarySession;
        RechargeHelper rechargeHelper = new RechargeHelper();
        rechargeHelper.setRechargeResultListener(new RechargeHelper.RechargeResultListener() {
            @Override
            public void result(HttpBaseResponse resultObj) {
                if (resultObj == null) {
                    CallSummaryManager.getInstance().cancel(summarySession);
                    AppUtils.showToast(R.string.fail_to_net);
                    return;
                }
                ImCheckResponse data = (ImCheckResponse) resultObj;
                if (data.getResult() == 1) {
                    // If request returns false, the toast is shown now; otherwise the toast is
                    // passed along as the callback to run later.
                    if (!CallSummaryManager.getInstance().request(summarySession, () -> showToast(data.getMsg()))) {
                        showToast(data.getMsg());
                    }
                } else {
                    CallSummaryManager.getInstance().cancel(summarySession);
                    AppUtils.showMessage(resultObj.getMsg());
                }
            }
        });
        // The type argument is 3 for audio and 4 for video, and the own flag is 1 for an own
        // hangup and 0 otherwise.
        rechargeHelper.getSessionCost(peerUid, isAudioCall() ? 3 : 4, ownHangup ? 1 : 0, sessionId, rtId, hangupReason, type, endCode);
    }

    /**
     * setEndEvent runs before hangupHandled is set, because it ignores events once a hangup is
     * handled. Since the first event wins, a TIMEOUT stored earlier through setEndEvent survives a
     * later markHangupOnce(RTC_ERROR).
     */
    private synchronized boolean markHangupOnce(CallEndEvent eventToSave) {
        if (hangupHandled) {
            return false;
        }
        setEndEvent(eventToSave);
        hangupHandled = true;
        return true;
    }

    /**
     * Re-arms the once-guard; it runs in initCall and as the last step of clearCallState.
     */
    private synchronized void resetCallState() {
        endEvent = CallEndEvent.UNKNOWN;
        endEventSet = false;
        hangupHandled = false;
    }

    private void setupLocalVideo() {
        // Runs only for video calls with an engine, and switches the engine to the app's
        // CustomVideoSource.
        if (rtcEngine != null && isVideoCall()) {
            rtcEngine.setVideoSource(new CustomVideoSource());
            rtcEngine.enableLocalVideo(true);
            rtcEngine.muteLocalVideoStream(false);
        }
    }

    public void setCallUiCallback(CallView callUiCallback) {
        this.callUiCallback = callUiCallback;
    }

    public void showFloatingWindow() {
        Analytics.trackEvent("analy_chart_float_window_add");
        // The current full-screen UI is notified and detached first. The overlay is built only for
        // a connected call; otherwise this just detaches the UI.
        if (floatingWindowAdding) {
            return;
        }
        floatingWindowAdding = true;
        if (this.callUiCallback != null) {
            this.callUiCallback.onHeadsetChanged();
            this.callUiCallback = null;
        }
        if (isConnected()) {
            WindowManager windowManager = (WindowManager) AppContext.getContext().getSystemService(Context.WINDOW_SERVICE);
            AgoraAVChatFloatingView agoraAVChatFloatingView = new AgoraAVChatFloatingView(AppContext.getContext());
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            params.format = 1;
            params.flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            params.gravity = Gravity.LEFT | Gravity.TOP;
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.x = (int) ScreenInfo.screenWidth;
            params.y = 0;
            agoraAVChatFloatingView.setWindowParams(params);
            // An exception from addView or from feeding the video is logged. floatingView is
            // assigned only after addView succeeds.
            try {
                windowManager.addView(agoraAVChatFloatingView, params);
                floatingView = agoraAVChatFloatingView;
                setCallUiCallback(agoraAVChatFloatingView.getAgoraAVChatStateListener());
                if (isVideoCall()) {
                    if (callUiCallback != null) {
                        callUiCallback.setVideoTexture(localPreviewView);
                        // peerUid is parsed as an int, so a non-numeric id throws and lands in the
                        // catch.
                        callUiCallback.setVideoBounds(Integer.valueOf(peerUid), 0, 0, 0);
                    }
                }
            } catch (Exception e) {
                Logger.getInstance().logException(e);
            }
        }
        // Cleared on every path, connected or not.
        floatingWindowAdding = false;
    }

    public void registerAudioObserver(IAudioFrameObserver observer) {
        if (rtcEngine != null) {
            rtcEngine.registerAudioFrameObserver(observer);
            // Recording frames are requested at 16000 Hz, one channel, 1024 samples per callback.
            // Without an engine nothing is registered.
            rtcEngine.setRecordingAudioFrameParameters(16000, 1, 0, 1024);
        }
    }

    public void setCallState(AgoraAVChatState state) {
        callState = state;
        // Entering AUDIO or VIDEO stamps the start time and starts the recorder on the main
        // thread. This is not locked, so callers that race with onUserJoined use trySetCallState
        // instead.
        if (state == AgoraAVChatState.AUDIO || state == AgoraAVChatState.VIDEO) {
            callStartTime = System.currentTimeMillis();
            ThreadUtils.runOnMain(new Runnable() {
                @Override
                public void run() {
                    if (callRecorder == null) {
                        callRecorder = new AgoraAVChatControl();
                    }
                    callRecorder.start(AgoraAVChatManager.getInstance(), isIllegalCall());
                }
            });
        }
    }

    /**
     * Refuses once connected. For example, a late incoming-calling state after onUserJoined set
     * VIDEO returns false and leaves VIDEO in place.
     */
    public boolean trySetCallState(AgoraAVChatState state) {
        synchronized (stateLock) {
            if (!isConnected()) {
                setCallState(state);
                return true;
            }
            Log.w(TAG, "setCallState " + state + " ignored, already connected");
            return false;
        }
    }

    public AgoraAVChatFloatingView getFloatingView() {
        return floatingView;
    }

    public void initCall(String peerId, int callType, int callSrc, final ImCheckResponse.ImCheck response, String rtId, boolean isChargeable) {
        // Re-arms the once-guard and clears summaries before loading the new call.
        resetCallState();
        CallSummaryManager.getInstance().reset();
        joinPending = false;
        peerUid = peerId;
        this.callType = callType;
        callSource = callSrc;
        // With a null response, prices and ids stay as the last clear left them. The sessionId
        // field takes the rtId parameter, while the rtId field comes from the response.
        if (response != null) {
            price = response.getPrice();
            this.priceText = response.getPrice_txt();
            income = response.getIncome();
            myCoin = response.get_mycoin();
            sessionId = rtId;
            hangupMessage = response.get_hangup_msg();
            this.rtId = response.getRt_id();
            illegalFlag = response.getIllegal();
        }
        chargeable = isChargeable;
        CallQualityReporter.reset(this.rtId);
        Random random = new Random();
        int randNum = random.nextInt(100) + 1;
        long millis = System.currentTimeMillis();
        // This local shadows the field and only builds callId: the uid, then the date and time
        // strings, then a random number from 1 to 100.
        String sessionId = TimeUtil.getDateString(millis) + TimeUtil.getTimeString(millis);
        callId = UserLoginInfo.getInstance().getUid() + sessionId + randNum;
    }

    public CallView getCallUiCallback() {
        return callUiCallback;
    }

    public void muteLocalAudio(boolean mute) {
        // The mute choice is stored only while an engine exists.
        if (rtcEngine != null) {
            localAudioMuted = mute;
            rtcEngine.muteLocalAudioStream(mute);
        }
    }

    public void setCallerName(String callerName) {
        this.callerName = callerName;
    }


    public long getCallStartTime() {
        return callStartTime;
    }

    /**
     * True once the current call has reached AUDIO or VIDEO (callStartTime is set then, and is 0
     * or -1 before the first connect and after a clear).
     */
    public boolean wasCallAnswered() {
        return callStartTime > 0;
    }


    public void setCallRate(int callRate) {
        this.callRate = callRate;
    }

    public AgoraAVChatState getCallState() {
        return callState;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public int getCallType() {
        return callType;
    }

    public void setCallNote(String callNote) {
        this.callNote = callNote;
    }

    public String getCallId() {
        return callId;
    }

    public void configureVideoEncoder() {
        RtcEngine tmpRTCEngine = rtcEngine;
        if (tmpRTCEngine == null) {
            return;
        }
        // Also enables audio and forces the speaker on. The encoder is set to 840x480 at 15 fps,
        // standard bitrate, fixed portrait. Without an engine this does nothing.
        tmpRTCEngine.enableVideo();
        tmpRTCEngine.enableAudio();
        if (!tmpRTCEngine.isSpeakerphoneEnabled()) {
            tmpRTCEngine.setEnableSpeakerphone(true);
        }
        tmpRTCEngine.setVideoEncoderConfiguration(new VideoEncoderConfiguration(VideoEncoderConfiguration.VD_840x480,
                VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15, VideoEncoderConfiguration.STANDARD_BITRATE,
                VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT));

    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSpeakerphoneEnabled(boolean on) {
        if (rtcEngine != null) {
            speakerphoneOn = on;
            rtcEngine.setEnableSpeakerphone(on);
        }
    }

    public void setMyCoin(int myCoin) {
        this.myCoin = myCoin;
    }


    public String getCallerName() {
        return callerName;
    }


    public String getPriceText() {
        return priceText;
    }

    public void showBeautyDialog() {
        Analytics.trackEvent("analy_show_beauty_dialog");
        if (this.callUiCallback != null) {
            this.callUiCallback.setLocalRender(beautyChangeListener);
        }
    }

    public String getPeerUid() {
        return peerUid;
    }

    public String getRtId() {
        return rtId;
    }

    void showRechargeDialog() {
        // Skipped when the user's sex value is 2 or when there is no top activity.
        if (UserLoginInfo.getInstance().getSex() == 2) return;
        BaseActivity activity = (BaseActivity) ActivityTracker.getTopActivity();
        if (activity == null) return;
        PageJumper.openPayDialog();
    }

    public RtcEngine getRtcEngine() {
        return rtcEngine;
    }

    public void showGiftDialog() {
        Analytics.trackEvent("analy_show_gift_dialog");
        if (this.callUiCallback != null) {
            this.callUiCallback.onCallConnected();
        }
    }

    public int getCallRate() {
        return callRate;
    }

    void notifyAudioMuteChanged(boolean muted) {
        if (this.callUiCallback != null) {
            this.callUiCallback.setSpeakerOn(muted);
        }
    }

    public int getCallSource() {
        return callSource;
    }

    public String getChannelName() {
        return channelName;
    }

    public void takeSnapshot(BitmapCallback callback) {
        Analytics.trackEvent("analy_chat_take_snap");
        snapshotCallback = callback;
        if (this.callUiCallback != null) {
            this.callUiCallback.onSwitchCamera();
        }
    }

    public String getCallNote() {
        return callNote;
    }

    public void onSnapshotTaken(Bitmap bitmap) {
        // A one-shot caller callback takes precedence and is cleared after use; otherwise the
        // bitmap goes to the recorder.
        if (snapshotCallback != null) {
            snapshotCallback.onBitmapReady(bitmap);
            snapshotCallback = null;
        } else if (callRecorder != null) {
            callRecorder.onSnapshotTaken(bitmap);
        }
    }

    public String getHangupMessage() {
        return hangupMessage;
    }

    public void setMyCoinAmount(int myCoin) {
        this.myCoin = myCoin;
    }

    public void hangup(boolean ownHangup, String hangupReason, int type) {
        // UNKNOWN never overwrites an end event, so any specific event set earlier stays the
        // reported one.
        hangupWithEvent(ownHangup, hangupReason, type, CallEndEvent.UNKNOWN);
    }

    public void hangupWithEvent(boolean ownHangup, String hangupReason, int type, CallEndEvent trueIfOwnInitiate) {
        // Only LOCAL_USER_HANGUP can take the pre-hangup check path; every other event hangs up
        // directly.
        if (trueIfOwnInitiate == CallEndEvent.LOCAL_USER_HANGUP && shouldRechargeOnHangup(ownHangup)) {
            hangupAfterRechargeCheck(ownHangup, hangupReason, type, trueIfOwnInitiate);
            return;
        }
        doHangup(ownHangup, hangupReason, type, trueIfOwnInitiate);
    }

    public TextureView getPreviewView() {
        // Created once, lazily, and kept across calls, since clearCallState does not drop it.
        if (previewView == null) {
            previewView = RtcEngine.CreateTextureView(AppContext.getContext());
            Log.d(TAG, "xdf surface texture: " + previewView.getSurfaceTexture());
        }
        return previewView;
    }

    public void initEngine() {
        // Reuses the held engine, otherwise takes the shared one. Must run before joinChannel,
        // because clearCallState drops the engine and removes the handler.
        RtcEngine engine = rtcEngine;
        if (engine == null) {
            engine = AgoraContext.getInstance().rtcEngine();
            this.rtcEngine = engine;
        }
        AgoraContext.getInstance().addHandler(engineEventHandler);
    }

    public boolean isJoinPending() {
        return joinPending;
    }

    public void abandonAcceptedInvite(String targetRtId, String reason, int code, CallEndEvent event) {
        // Acts only on a pre-connect call with the same rt id and no successful join yet, ending
        // it as an own hangup with the given code and event.
        if (!isInCall() || !isSameRtId(targetRtId) || isConnected() || joinedChannel) {
            Log.w(TAG, "abandonAcceptedInvite skipped rt_id=" + targetRtId + " callState=" + callState);
            return;
        }
        Log.w(TAG, "abandonAcceptedInvite rt_id=" + targetRtId + " reason=" + reason + " code=" + code);
        hangupWithEvent(true, reason, code, event);
    }

    public boolean isAudioCall() {
        return callType == 1;
    }

    public boolean isConnected() {
        return callState == AgoraAVChatState.VIDEO || callState == AgoraAVChatState.AUDIO;
    }

    public boolean isLocalAudioMuted() {
        return localAudioMuted;
    }

    public boolean isSameRtId(String targetRtId) {
        // False when either id is null.
        return this.rtId != null && targetRtId != null && this.rtId.equals(targetRtId);
    }

    public boolean hasFloatingView() {
        return floatingView != null;
    }

    public boolean isInCall() {
        return callState != AgoraAVChatState.INVALID;
    }

    public boolean isVideoCall() {
        return callType == 2;
    }

    public boolean isSpeakerphoneEnabled() {
        return speakerphoneOn;
    }

    public void joinChannel() {
        // Runs at most once per call through joinedChannel, and needs the engine from initEngine.
        if (!joinedChannel) {
            if (isVideoCall()) {
                configureVideoEncoder();
            }
            // Leaves any earlier channel before the local video and role are set up for this join.
            rtcEngine.leaveChannel();
            setupLocalVideo();
            rtcEngine.setClientRole(IRtcEngineEventHandler.ClientRole.CLIENT_ROLE_BROADCASTER);
            rtcEngine.enableLocalAudio(true);
            CallQualityReporter.markJoinStart();
            // The channel name is the rt id, the token is null, and the local uid comes from the
            // login info.
            int res = rtcEngine.joinChannel(null, rtId, "", UserLoginInfo.getInstance().getUid());
            Log.e(TAG, "joinChannel:" + res + "," + "rt_id:" + rtId);
            Log.e(TAG, "joinChannel:" + (callUiCallback != null) + "");
            // The result is acted on only while a UI callback is attached.
            if (callUiCallback != null) {
                if (res == 0) {
                    joinedChannel = true;
                    callUiCallback.setMicMuted(true);
                    // The 5 s check applies only to incoming states; outgoing calls rely on the 30
                    // s no-response timer.
                    if (callState == AgoraAVChatState.INCOMING_AUDIO_CALLING || callState == AgoraAVChatState.INCOMING_VIDEO_CALLING) {
                        ThreadUtils.postDelayed(inCallCheckRunnable, 5000);
                    }
                } else {
                    AppUtils.showToast(R.string.other_party_hang_up);
                    Analytics.trackEventValue("analy_chart_hungup_type", "other_hangup");
                    hangupWithEvent(true, "加入频道失败", 251, CallEndEvent.RTC_ERROR);
                }
            }
        }
    }

    public void markJoinPending() {
        joinPending = true;
    }

    public boolean isIllegalCall() {
        // True only for video calls whose flag is 1. The flag comes from initCall and is refreshed
        // by checkBalanceAndReceive.
        return isVideoCall() && illegalFlag == 1;
    }

    public void setupLocalPreview() {
        // Posted to the main thread. It loads the beauty values and gives the shared preview
        // texture to the UI and to the camera capture when present.
        ThreadUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                loadBeautyParams(AppContext.getContext());
                localPreviewView = getPreviewView();
                if (callUiCallback != null) {
                    callUiCallback.setVideoTexture(localPreviewView);
                }
                if (VISOApplication.getInstance().getCameraCapture() != null) {
                    VISOApplication.getInstance().getCameraCapture().setLocalPreview(localPreviewView);
                }
            }
        });

    }

    public void checkBalanceAndReceive() {
        if (!isInCall()) {
            return;
        }
        // A non-chargeable call for a user whose sex value is not 2 is refused locally, with no
        // server request.
        if (!chargeable && UserLoginInfo.getInstance().getSex() != 2) {
            hangupWithEvent(true, "余额不足 无法接听", 24, CallEndEvent.INSUFFICIENT_BALANCE);
            Analytics.trackEventValue("analy_chart_hungup_type", "showpay");
            showRechargeDialog();
            return;
        }
        RechargeHelper rechargeHelper = new RechargeHelper();
        rechargeHelper.setRechargeResultListener(new RechargeHelper.RechargeResultListener() {
            @Override
            public void result(HttpBaseResponse resultObj) {
                if (resultObj == null) {
                    Analytics.trackEventValue("analy_chart_hungup_type", "net_error");
                    hangupWithEvent(true, "接口异常挂断", 29, CallEndEvent.RTC_ERROR);
                    AppUtils.showToast(R.string.fail_to_net);
                } else {
                    // Result 1 refreshes the illegal flag, then joins, so the recorder started at
                    // connect sees the latest value. Result -5 ends the call as
                    // INSUFFICIENT_BALANCE and opens recharge. Result -10008 ends it with code 25
                    // and opens recharge. Any other result ends it with code 25 and shows the
                    // server message.
                    if (resultObj.getResult() == 1) {
                        ImCheckResponse response = (ImCheckResponse) resultObj;
                        illegalFlag = response.getData().getIllegal();
                        joinChannel();
                    } else if (resultObj.getResult() == -5) {
                        Analytics.trackEventValue("analy_chart_hungup_type", "coin_less_-5");
                        hangupWithEvent(true, "余额不足 无法接听", 24, CallEndEvent.INSUFFICIENT_BALANCE);
                        showRechargeDialog();
                    } else if (resultObj.getResult() == -10008) {
                        Analytics.trackEventValue("analy_chart_hungup_type", "coin_less_3min");
                        hangup(true, "其他", 25);
                        showRechargeDialog();
                    } else {
                        Analytics.trackEventValue("analy_chart_hungup_type", "coin_less_other");
                        hangup(true, "其他", 25);
                        AppUtils.showMessage(resultObj.getMsg());
                    }
                }
            }
        });
        rechargeHelper.receiveAVChat(peerUid, AgoraAVChatType.typeOfValue(callType), sessionId, rtId);
    }

    public synchronized void setEndEvent(CallEndEvent event) {
        // The first specific event wins. Null and UNKNOWN are ignored, and nothing changes once a
        // hangup has been handled.
        if (hangupHandled) {
            return;
        }
        if (endEventSet || event == null || event == CallEndEvent.UNKNOWN) {
            return;
        }
        endEvent = event;
        endEventSet = true;
    }

    void reportCallDuration() {
        // Reports milliseconds since connect; for example, a start at 1000000 and a current time
        // of 1065000 give a tick of 65000. Nothing is reported before connect, when the start time
        // is 0 or -1, or when no UI is attached.
        if (callUiCallback == null) {
            return;
        }
        if (callStartTime > 0) {
            long tick = System.currentTimeMillis() - callStartTime;
            callUiCallback.onDurationTick(tick);
            if (callRecorder != null) {
                callRecorder.onCallTick(tick);
            }
        }
    }

    public void removeFloatingWindow() {
        Analytics.trackEvent("analy_chart_float_window_remove");
        WindowManager windowManager = (WindowManager) AppContext.getContext().getSystemService(Context.WINDOW_SERVICE);
        // Only an existing overlay is removed, and the reference is cleared even when the
        // WindowManager is null.
        if (getFloatingView() != null) {
            if (windowManager != null) {
                windowManager.removeView(getFloatingView());
            }
            floatingView = null;
        }
    }

    public void minimizeToFloatingWindow() {
        Analytics.trackEvent("analy_chart_float_window_back");
        // Marks the source as 3, detaches the UI, removes the overlay, then relaunches the call
        // screen with source 3 for the same peer, type and session id.
        callSource = 3;
        if (this.callUiCallback != null) {
            this.callUiCallback.onHeadsetChanged();
            this.callUiCallback = null;
        }
        removeFloatingWindow();

        AgoraAVChatType type = isVideoCall() ? AgoraAVChatType.VIDEO : AgoraAVChatType.AUDIO;
        AVChatLauncher.startAVChat(peerUid, type.getValue(), 3, null, AgoraAVChatManager.getInstance().getSessionId());
    }

    public void clearCall() {
        clearCallState(true);
    }

    public void clearCallState(boolean stopCapture) {
        Log.d(TAG, "xdf clear agora stop " + stopCapture);
        ThreadUtils.cancelMainTask(inCallCheckRunnable);
        playRing(AgoraAVChatRing.STOP);
        // Set before leaving, so engine callbacks during teardown see no call: quality forwarding
        // stops and rings are refused.
        callState = AgoraAVChatState.INVALID;
        joinPending = false;
        if (callRecorder != null) {
            callRecorder.reset();
        }
        // Must run before rtId and callSummary are cleared below, because leaveAgoraChannel reads
        // them.
        if (!TextUtils.isEmpty(rtId)) {

            leaveAgoraChannel();
        }

        peerUid = null;
        callType = 0;
        sessionId = null;
        price = 0;
        priceText = "";
        income = 0;
        // Set to -1 so wasCallAnswered and reportCallDuration treat the manager as not connected.
        callStartTime = -1;
        myCoin = 0;
        hangupMessage = null;
        rtId = null;
        callSummary = null;
        illegalFlag = 0;
        chargeable = false;
        callSource = 0;
        callId = null;

        floatingView = null;

        joinedChannel = false;
        hangupPending = false;
        dismissHangupDialog();

        speakerphoneOn = true;
        localAudioMuted = false;
        if (stopCapture && VISOApplication.getInstance().getCameraCapture() != null) {
            VISOApplication.getInstance().getCameraCapture().stopCapture();
        }

        RtcEngine tmpRTCEngine = rtcEngine;
        if (tmpRTCEngine != null) {
            // The engine is shared with the next call, so its audio is returned to unmuted and
            // enabled.
            tmpRTCEngine.muteLocalAudioStream(false);
            tmpRTCEngine.enableLocalAudio(true);
        }

        // After this, initEngine must run again before the next join.
        AgoraContext.getInstance().removeHandler(engineEventHandler);
        rtcEngine = null;
        callUiCallback = null;
        floatingWindowAdding = false;
        // Re-arms the once-guard last, after every teardown step has run.
        resetCallState();
    }

    public void playRing(AgoraAVChatRing ring) {
        if (ring == AgoraAVChatRing.OUT_TO || ring == AgoraAVChatRing.RING || ring == AgoraAVChatRing.ANSWERING) {
            // Ignored when connected or when there is no call. The check uses the same lock as
            // onUserJoined, so no ring starts after the connect.
            synchronized (stateLock) {
                if (isConnected() || !isInCall()) {
                    Log.w(TAG, "ring " + ring + " ignored, callState=" + callState);
                    return;
                }

                // OUT_TO and RING start the ringtone; ANSWERING does not.
                if (ring != AgoraAVChatRing.ANSWERING) {
                    AVChatSoundPlayer.getInstance().startRinging(AVChatSoundPlayer.RingerTypeEnum.RING);
                }

                // OUT_TO and ANSWERING re-arm the 30 s timer, cancelling first so only one stays
                // pending.
                if (ring != AgoraAVChatRing.RING) {
                    ThreadUtils.cancelMainTask(noResponseRunnable);
                    ThreadUtils.postDelayed(noResponseRunnable, 30 * 1000);
                }
            }
        } else if (ring == AgoraAVChatRing.NO_RESPONSE) {
            // If the call connected before the timer fired, ringing just stops. Otherwise the user
            // is told and the call ends as TIMEOUT.
            if (isConnected()) {
                playRing(AgoraAVChatRing.STOP);
            } else {
                AppUtils.showToast(R.string.avchat_call_no_response);
                Analytics.trackEventValue("analy_chart_hungup_type", "noanswering");
                hangupWithEvent(true, "超时", 23, CallEndEvent.TIMEOUT);
            }
        } else if (ring == AgoraAVChatRing.STOP) {
            synchronized (stateLock) {
                // Stops the ringtone and cancels the no-response timer together.
                AVChatSoundPlayer.getInstance().stopRinging();
                ThreadUtils.cancelMainTask(noResponseRunnable);
            }
        }
    }
}
