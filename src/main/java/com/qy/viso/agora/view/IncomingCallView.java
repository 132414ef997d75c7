/*
 * Shows an incoming-call card inside a caller-supplied FrameLayout, vibrates while it is up, and
 * turns the user's accept or hang-up tap into call-manager state plus a permission-gated accept
 * path. show() inflates one of two layouts by gender, binds avatar and price, and for gender 2 can
 * play a muted looping video preview with a still image covering it until rendering starts.
 * Accepting checks microphone permission, and camera permission for video, then asks
 * RechargeHelper to receive the call; RechargeResultHandler handles the server answer. A static
 * weak reference to the last shown card lets dismissActive() close it from elsewhere, and
 * dismiss(), detaching and a 60-second timer all end in releaseResources().
 */
package com.qy.viso.agora.view;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYMediaPlayer;
import com.ksyun.media.player.KSYTextureView;
import com.netease.nim.uikit.business.session.helper.RechargeHelper;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.support.permission.AndPermissionCheck;
import com.qy.viso.R;
import com.qy.viso.agora.activity.AgoraChatCallActivity;
import com.qy.viso.agora.helper.AgoraAVChatManager;
import com.qy.viso.agora.helper.AgoraAVChatState;
import com.qy.viso.agora.helper.AgoraAVChatType;
import com.qy.viso.agora.helper.CallEndEvent;
import com.qy.viso.base.view.dialog.DefaultDialog;
import com.qy.viso.common.bean.UserLoginInfo;
import com.qy.viso.common.bean.http.ImCheckResponse;
import com.qy.viso.common.utils.SoundPlayer;

import app.AppContext;
import logging.Logger;
import app.util.ThreadUtils;
import app.ui.common.RoundOutlineProvider;
import app.util.AppUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Child view fields are looked up again whenever contentView is re-inflated, which happens after
 * dismiss() has set contentView to null.
 */
public class IncomingCallView extends RelativeLayout {

    private TextView priceText;
    private TextView contentText;

    private ImageView photoView;
    private ImageView hangupButton;
    private ImageView acceptButton;
    private ImageView screenshotView;

    private FrameLayout container;
    private View contentView;
    /**
     * True from show() until dismiss() or detach; the click handlers and dismissActive() do
     * nothing once it is false, so a late second tap is ignored.
     */
    private boolean showing = false;
    /**
     * Reset to null on dismiss and on detach, so matchesRtId() is false for a closed card.
     */
    private String rtId; // rt_id of the call shown in this box
    /**
     * At most one countdown exists: show() cancels any earlier one before starting a new one, and
     * releaseResources() cancels it and sets it to null.
     */
    private CountDownTimer timeoutTimer;
    /**
     * Fetched lazily in startVibration() from the application context and reused for later
     * cancels.
     */
    private Vibrator vibrator;

    /**
     * Weak so this static field does not keep a removed card and its Context alive; only the card
     * from the latest show() is tracked.
     */
    private static WeakReference activeView;

    public IncomingCallView(Context context) {
        this(context, null);
    }

    public IncomingCallView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IncomingCallView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Kept in a package-visible field because RechargeResultHandler builds its dialog with it.
        this.context = context;
    }

    /**
     * Stops everything that keeps running after the card is gone: the countdown, the repeating
     * vibration, the ring and the video player. The timer and video steps null their fields, so a
     * second call skips them.
     */
    private void releaseResources() {

        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
        cancelVibration();
        stopMedia();
    }

    /**
     * Throwable is swallowed so a failing system vibrator never breaks click handling or
     * dismissal.
     */
    private void cancelVibration() {
        try {
            if (vibrator != null) {
                vibrator.cancel();
            }
        } catch (Throwable ignore) {
        }
    }

    private RechargeHelper rechargeHelper;
    /**
     * Returns early when container is null, when a call is already running, or when the card
     * layout is already inside container; check must be non-null because its price text is read
     * unconditionally.
     */
    public void show(final FrameLayout container, final String uid, final int callType,
                     final int gender, String avatarUrl, String bgUrl, String dynamicBgUrl,
                     final ImCheckResponse.ImCheck check, final String callRtId, final String callSource,
                     final int callRate, final boolean chargeable) {
        if (container == null) {
            return;
        }
        // Prevents a second invitation from covering a call that is already in progress.
        if (AgoraChatCallActivity.callActive || AgoraAVChatManager.getInstance().isInCall()) {
            Log.d("IncomingCallView", "xdf live incoming call box skipped: call in progress, rt_id " + callRtId);
            return;
        }
        // container is stored before the check so isLayoutAttached() searches the new container;
        // if a card is found there, nothing else changes, including rtId.
        this.container = container;
        if (isLayoutAttached()) {
            return;
        }

        // A view that still has a parent cannot be added again, so it is cleared and detached
        // first; nulling contentView forces a fresh inflate below.
        if (getParent() instanceof ViewGroup) {
            removeAllViews();
            this.contentView = null;
            ((ViewGroup) getParent()).removeView(this);
        }

        this.rtId = callRtId;
        showing = true;
        container.addView(this);

        // Replaces any earlier card as the one dismissActive() will close.
        activeView = new WeakReference(this);

        // Selects the ring type on the shared SoundPlayer; the click handlers and stopMedia() call
        // stop() on that same player.
        SoundPlayer.getInstance().setRingerType(SoundPlayer.RingerTypeEnum.VIDEO_PA_RING);

        // Any earlier vibration is cancelled before the repeating pattern is started again.
        cancelVibration();
        startVibration();

        // Gender 1 gets the first layout and any other value the second, but only gender 2 looks
        // up the video and screenshot views; for other values those fields stay unset here, so the
        // preview block below is skipped.
        if (contentView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            if (gender == 1) {
                contentView = inflater.inflate(R.layout.mission_incoming_boy_layout, this, true);
            } else {
                contentView = inflater.inflate(R.layout.mission_incoming_girl_layout, this, true);
            }

            // FrameLayout params because the card lives in a FrameLayout: wrapped size, pinned
            // right, 3 dp below the top.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.RIGHT;
            layoutParams.topMargin = ScreenUtil.dip2px(3);
            setLayoutParams(layoutParams);

            photoView = contentView.findViewById(R.id.mission_incoming_photo);
            contentText = contentView.findViewById(R.id.mission_incoming_content);
            priceText = contentView.findViewById(R.id.mission_incoming_price);
            hangupButton = contentView.findViewById(R.id.mission_incoming_hangup);
            acceptButton = contentView.findViewById(R.id.mission_incoming_accept);
            if (gender == 2) {
                videoView = contentView.findViewById(R.id.mission_incoming_texture_view);
                // Clips the video surface to a rounded outline with a 5 dp radius.
                videoView.setOutlineProvider(new RoundOutlineProvider(ScreenUtil.dip2px(5)));
                videoView.setClipToOutline(true);
                screenshotView = contentView.findViewById(R.id.mission_incoming_screenshot);
            }
        }
        // The empty listener makes the card clickable so taps on it are consumed instead of
        // reaching views underneath in the container.
        contentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Gender 1 shows a circular avatar; any other gender shows it through the placeholder
        // loader.
        if (gender == 1) {
            AppUtils.loadCircleImage(context.getApplicationContext(), avatarUrl, R.drawable.default_circle_bg, photoView);
        } else {
            AppUtils.loadPlaceholderImage(context.getApplicationContext(), avatarUrl, R.drawable.default_circle_bg, photoView);
        }
        priceText.setText(check.getPrice_txt());

        // Order matters: ring and vibration stop first, handleAnswer(false) hangs up through the
        // call manager, then dismiss() removes the card and releases the rest.
        hangupButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Guards against a tap that arrives after the card has already been dismissed.
                if (!showing) {
                    return;
                }

                SoundPlayer.getInstance().stop();
                cancelVibration();
                handleAnswer(false, callType, uid, check, callRtId, callRate, callSource, chargeable);
                dismiss();
            }
        });

        // callType 1 shows the audio icon and every other value the video icon, while handleAnswer
        // treats only 2 as video.
        if (callType == 1) {
            acceptButton.setImageResource(R.drawable.mission_incoming_audio_icon);
        } else {
            acceptButton.setImageResource(R.drawable.mission_incoming_video_icon);
        }
        acceptButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!showing) {
                    return;
                }
                SoundPlayer.getInstance().stop();
                cancelVibration();
                handleAnswer(true, callType, uid, check, callRtId, callRate, callSource, chargeable);
                dismiss();
            }
        });


        // The preview needs both URLs: if either is empty, the video and the still are hidden.
        if (gender == 2) {
            if (videoView != null && screenshotView != null) {
                if (TextUtils.isEmpty(bgUrl) || TextUtils.isEmpty(dynamicBgUrl)) {
                    videoView.setVisibility(GONE);
                    screenshotView.setVisibility(GONE);
                } else {
                    videoView.setVisibility(VISIBLE);
                    screenshotView.setVisibility(VISIBLE);
                    // The still image is loaded into screenshotView; the listener resizes the view
                    // in fitScreenshot and returns false, so Glide still sets the drawable.
                    Glide.with(AppContext.get())
                            .load(bgUrl)
                            .apply(
                                    new RequestOptions()
                                            .placeholder(0)
                                            .priority(Priority.HIGH)
                                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                            )
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    return fitScreenshot(resource, model, target, dataSource, isFirstResource);
                                }
                            })
                            .into(screenshotView);
                    // The preview loops muted with hardware decoding; the prepared listener starts
                    // it, the info listener hides the still once frames render, and the error
                    // listener hides both views.
                    videoView.setLooping(true);
                    videoView.setOnPreparedListener(preparedListener);
                    videoView.setOnInfoListener(infoListener);
                    videoView.setOnErrorListener(errorListener);
                    videoView.setScreenOnWhilePlaying(true);
                    videoView.setTimeout(5, 30);
                    videoView.setBufferTimeMax(6f);
                    videoView.setBufferSize(15);
                    videoView.setVolume(0, 0);
                    videoView.setDecodeMode(KSYMediaPlayer.KSYDecodeMode.KSY_DECODE_MODE_HARDWARE);
                    // An IOException from setDataSource is only printed; prepareAsync() is called
                    // regardless.
                    try {
                        videoView.setDataSource(dynamicBgUrl);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    videoView.prepareAsync();
                }
            }
        }

        // Cancelled again here because this path is reached even when the card is shown a second
        // time on the same instance.
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
        // Runs 60 000 ms and ticks every 1 000 ms: each tick closes the card as soon as a call
        // screen is active, and after the full minute it closes anyway.
        timeoutTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onFinish() {
                Log.d("IncomingCallView", "xdf live incoming call box fallback timeout");
                dismiss();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                if (AgoraChatCallActivity.callActive) {
                    Log.d("IncomingCallView", "xdf live incoming call box closed: call already in progress");
                    dismiss();
                }
            }
        }.start();

    }

    /**
     * Stops the ring and stops and releases the player, then nulls videoView so later listener
     * callbacks and the delayed runnable see null and do nothing.
     */
    private void stopMedia() {
        SoundPlayer.getInstance().stop();
        if (videoView != null) {
            videoView.stop();
            videoView.release();
            videoView = null;
        }
    }
    /**
     * Once prepared, the video size is logged, scaling mode 1 is set, and playback starts; the
     * null check covers a player released before preparation finished.
     */
    private IMediaPlayer.OnPreparedListener preparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer iMediaPlayer) {
            if (null != videoView) {
                int mVideoWidth = videoView.getVideoWidth();
                int mVideoHeight = videoView.getVideoHeight();
                Logger.getInstance().d("mVideoWidth:" + mVideoWidth + ",mVideoHeight:" + mVideoHeight);
                videoView.setVideoScalingMode(1);
                videoView.start();
            }
        }
    };
    private IMediaPlayer.OnErrorListener errorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            Logger.getInstance().d("OnErrorListener, Error:" + what + ",extra:" + extra);
            videoView.setVisibility(GONE);
            screenshotView.setVisibility(GONE);
            return false;
        }
    };

    /**
     * On rendering start, the ratio is the card's target width over the video width, for example
     * 148 dp at density 3 is 444 px, and a 720 px video gives 444/720 ≈ 0.617. After 100 ms the
     * still is hidden and that scale is applied around the centre of the 148 × 220 dp target; the
     * inner null check covers a release during the delay.
     */
    public IMediaPlayer.OnInfoListener infoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            // 3: video rendering started
            if (what == 3) {
                final int targetWidth = ScreenUtil.dip2px(148);
                final int targetHeight = ScreenUtil.dip2px(220);
                final float ratio = (float) targetWidth / videoView.getVideoWidth();
                Logger.getInstance().d("totalRatio:" + ratio);
                ThreadUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        screenshotView.setVisibility(GONE);
                        if (null != videoView) {
                            videoView.setVideoScaleRatio(ratio, targetWidth / 2, targetHeight / 2);
                        }
                    }
                }, 100);
            }
            return false;
        }
    };

    /**
     * Forces FIT_XY and sets the view height so the image keeps its aspect ratio at the view's
     * current width: content width 300 px and a 600 × 900 drawable give scale 0.5 and height 450
     * px plus vertical padding. Returns false so Glide still delivers the drawable.
     */
    private boolean fitScreenshot(Drawable drawable, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        if (screenshotView == null) {
            return false;
        }

        ImageView.ScaleType sT = screenshotView.getScaleType();
        if (sT != ImageView.ScaleType.FIT_XY) {
            screenshotView.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        ViewGroup.LayoutParams lp = screenshotView.getLayoutParams();
        int viewWidth = screenshotView.getWidth()
                - screenshotView.getPaddingLeft() - screenshotView.getPaddingRight();
        float scale = (float) viewWidth / drawable.getIntrinsicWidth();
        int viewHeight = Math.round(drawable.getIntrinsicHeight() * scale);
        lp.height = viewHeight + screenshotView.getPaddingTop() + screenshotView.getPaddingBottom();
        screenshotView.setLayoutParams(lp);

        return false;
    }

    /**
     * True when any view with the card's root id is inside the container, whether or not it
     * belongs to this instance.
     */
    private boolean isLayoutAttached() {
        return container != null && container.findViewById(R.id.mission_incoming_layout) != null;
    }

    Context context;
    private KSYTextureView videoView;
    DefaultDialog rechargeDialog;

    /**
     * Package-visible so RechargeResultHandler can end the call; a null check sends a null rt_id
     * to the manager.
     */
    final void reportCallEnd(final ImCheckResponse.ImCheck check, String error, int reason, CallEndEvent event) {
        AgoraAVChatManager.getInstance().abandonAcceptedInvite(check == null ? null : check.getRt_id(), error, reason, event);
    }

    /**
     * Both outcomes first register the call with the manager and set an incoming state, video when
     * callType is 2 and audio otherwise; a non-empty callRtId overwrites the rt_id stored in
     * check.
     */
    private void handleAnswer(boolean accept, int callType, String uid,
                              final ImCheckResponse.ImCheck check, String callRtId, int callRate, String callSource, boolean chargeable) {
        Log.d("IncomingCallView", "xdf accept " + accept + " uid " + uid);
        if (!TextUtils.isEmpty(callRtId)) {
            check.setRt_id(callRtId);
        }
        AgoraAVChatManager.getInstance().initCall(uid, callType, callRate, check, callSource, chargeable);
        if (callType == 2) {
            AgoraAVChatManager.getInstance().setCallState(AgoraAVChatState.INCOMING_VIDEO_CALLING);
        } else {
            AgoraAVChatManager.getInstance().setCallState(AgoraAVChatState.INCOMING_AUDIO_CALLING);
        }

        if (accept) {
            boolean isVideoCall = callType == 2;

            boolean recordAudioAuthed = ContextCompat.checkSelfPermission(context,
                    Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;

            // Camera permission counts only for video calls; for audio this term is always true.
            boolean videoCapturePermissionsAuth = !isVideoCall
                    || ContextCompat.checkSelfPermission(context,
                    Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;

            boolean hasPermission = recordAudioAuthed && videoCapturePermissionsAuth;

            // With permissions present, the accept still goes through the permission helper before
            // receiveCall(). Without them the call is hung up at once, with 22 when the user's sex
            // is 1 and 21 otherwise, and the permissions are then requested; the success callback
            // is empty, so granting them does not resume this call.
            if (hasPermission) {
                requestPermissionsAndAccept(callType, uid, check);
            } else {
                AgoraAVChatManager.getInstance().hangup(true, UserLoginInfo.getInstance().getSex() == 1 ? "" : "",
                        UserLoginInfo.getInstance().getSex() == 1 ? 22 : 21);
                AndPermissionCheck permissionCheck = new AndPermissionCheck(new AndPermissionCheck.AndPermissionCheckListener() {

                    @Override
                    public void onSucceed(int requestCode, List grantedPermissions) {
                    }

                    @Override
                    public void onFailed(int requestCode, List deniedPermissions) {
                        com.yanzhenjie.permission.AndPermission.defaultSettingDialog(context).show();
                    }
                });
                permissionCheck.checkPermission(context, 200, isVideoCall ? new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO} : new String[]{Manifest.permission.RECORD_AUDIO});
            }
        } else {
            // Declining uses the same hangup arguments as the missing-permission branch.
            AgoraAVChatManager.getInstance().hangup(true, UserLoginInfo.getInstance().getSex() == 1 ? "" : "",
                    UserLoginInfo.getInstance().getSex() == 1 ? 22 : 21);
        }
    }

    /**
     * Callable from any thread: the close is posted to the main looper, and showing is checked
     * again when it runs because the card may have closed in the meantime.
     */
    public static void dismissActive() {
        final IncomingCallView active = activeView == null ? null : (IncomingCallView) activeView.get();
        if (active == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!active.showing) {
                return;
            }
            Log.d("IncomingCallView", "xdf live incoming call box closed: call connected");
            active.dismiss();
        });
    }

    /**
     * callType 2 needs camera and microphone and receives a VIDEO call, 1 needs the microphone and
     * receives an AUDIO call, and any other value does nothing. A denial ends the call with code
     * 252 and PERMISSION_DENIED, then opens the system settings dialog.
     */
    private void requestPermissionsAndAccept(int callType, final String uid, final ImCheckResponse.ImCheck check) {
        if (callType == 2) {
            AndPermissionCheck permissionCheck = new AndPermissionCheck(new AndPermissionCheck.AndPermissionCheckListener() {
                @Override
                public void onSucceed(int requestCode, List grantedPermissions) {
                    receiveCall(AgoraAVChatType.VIDEO, uid, check);
                }

                @Override
                public void onFailed(int requestCode, List deniedPermissions) {
                    reportCallEnd(check, "\u6ca1\u6709\u6743\u9650\uff0c\u6302\u65ad", 252, CallEndEvent.PERMISSION_DENIED);
                    com.yanzhenjie.permission.AndPermission.defaultSettingDialog(context).show();
                }
            });
            permissionCheck.checkPermission(context, 200, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO});
        } else if (callType == 1) {
            AndPermissionCheck permissionCheck = new AndPermissionCheck(new AndPermissionCheck.AndPermissionCheckListener() {
                @Override
                public void onSucceed(int requestCode, List grantedPermissions) {
                    receiveCall(AgoraAVChatType.AUDIO, uid, check);
                }

                @Override
                public void onFailed(int requestCode, List deniedPermissions) {
                    reportCallEnd(check, "\u6ca1\u6709\u6743\u9650\uff0c\u6302\u65ad", 252, CallEndEvent.PERMISSION_DENIED);
                    com.yanzhenjie.permission.AndPermission.defaultSettingDialog(context).show();
                }
            });
            permissionCheck.checkPermission(context, 200, Manifest.permission.RECORD_AUDIO);
        }
    }

    /**
     * showing is cleared first so the click handlers ignore further taps. The card is detached
     * from its current parent, or from the stored container if the card layout is still found
     * there, and resources are then released.
     */
    private void dismiss() {
        showing = false;
        rtId = null;
        if (getParent() instanceof ViewGroup) {
            removeAllViews();
            this.contentView = null;
            ((ViewGroup) getParent()).removeView(this);
        } else if (container != null && isLayoutAttached()) {
            removeAllViews();
            this.contentView = null;
            container.removeView(this);
        }
        releaseResources();
    }

    /**
     * dismiss() touches views, so off the main thread it is posted to the main looper instead of
     * being run directly.
     */
    public void dismissSafely() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dismiss();
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> dismiss());
    }

    /**
     * Requires a parent as well, so a card detached without dismiss() reports false.
     */
    public boolean isShowing() {
        return showing && getParent() != null;
    }

    /**
     * Covers removal by someone else, such as the container being torn down; skipped when showing
     * is already false, because dismiss() has then released everything.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (showing) {
            showing = false;
            rtId = null;
            releaseResources();
        }
    }

    /**
     * A null or empty rtId never matches, even when the argument is also null.
     */
    public boolean matchesRtId(String callRtId) {
        return !TextUtils.isEmpty(rtId) && rtId.equals(callRtId);
    }

    /**
     * With no network, shows a toast and ends the call with code 29 and NETWORK_DISCONNECTED.
     * Otherwise one RechargeHelper per card is reused, and its listener is replaced on each accept
     * so the answer goes to a handler holding this call's check, account and type.
     */
    private void receiveCall(AgoraAVChatType type, String account, final ImCheckResponse.ImCheck check) {
        if (NetworkUtil.isNetAvailable(context)) {
            if (rechargeHelper == null) {
                rechargeHelper = new RechargeHelper();
            }
            rechargeHelper.setRechargeResultListener(new RechargeResultHandler(this, check, account, type));
            rechargeHelper.receiveAVChat(account, type, null, check.getRt_id());
        } else {
            AppUtils.showToast(R.string.fail_to_net);
            reportCallEnd(check, "\u65e0\u7f51\u7edc \u65e0\u6cd5\u63a5\u542c", 29, CallEndEvent.NETWORK_DISCONNECTED);
        }
    }

    /**
     * Does nothing in silent ringer mode or without a vibrator. The waveform starts at once,
     * vibrates 800 ms, pauses 1 200 ms, and repeat index 0 loops that 2-second cycle until
     * cancel().
     */
    private void startVibration() {
        try {
            AudioManager manager = (AudioManager) context
                    .getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            if (manager != null && manager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
                return;
            }

            if (vibrator == null) {
                vibrator = (Vibrator) context.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
            }
            if (vibrator == null || !vibrator.hasVibrator()) {
                return;
            }

            long[] pattern = {0, 800, 1200};
            vibrator.vibrate(VibrationEffect.createWaveform(pattern, 0));
        } catch (Throwable tr) {
            Log.w("IncomingCallView", "vibrate failed", tr);
        }
    }
}
