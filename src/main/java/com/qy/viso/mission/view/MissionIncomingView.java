/*
 * Shows an incoming mission card inside a caller-supplied FrameLayout, lets the user accept or
 * refuse it, and reports the answer to the server. show inflates a boy or girl layout by the
 * user's sex and fills the photo, text and price. It may also play a muted looping preview video
 * under a screenshot, and it starts a timer that removes the card after the mission timeout. A
 * successful apply checks permissions by mission type, then runs a pre-call check whose reply goes
 * to CheckResultListener. Accept, refuse, reject, a matching dismissIfMissionMatches and the timer
 * all end in dismissView, which tears down the card and its state.
 */
package com.qy.viso.mission.view;

import android.Manifest;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.loopj.android.http.RequestParams;
import com.netease.nim.uikit.business.session.helper.RechargeHelper;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.support.permission.AndPermissionCheck;
import com.qy.viso.R;
import com.qy.viso.agora.helper.AgoraAVChatType;
import com.qy.viso.base.view.dialog.DefaultDialog;
import com.qy.viso.common.bean.http.MissionGetResponse;
import com.qy.viso.common.constant.ApiDomains;
import com.qy.viso.common.net.HttpBaseResponse;
import com.qy.viso.common.net.HttpRestClient;
import com.qy.viso.common.net.TypedJsonResponseHandler;
import com.qy.viso.common.utils.SoundPlayer;
import com.yanzhenjie.permission.AndPermission;

import logging.Logger;

import app.ui.common.RoundOutlineProvider;

import app.util.AppUtils;

import dialog.DialogFactory;
import app.ui.common.LoadingDialog;

import app.AppContext;

import app.util.ThreadUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

/**
 * 监听到通话后显示
 */
public class MissionIncomingView extends RelativeLayout {
    private FrameLayout container;
    private View contentView;
    private ImageView photoView;

    private TextView contentText;
    private TextView priceText;
    private ImageView hangupButton;
    private ImageView acceptButton;
    private KSYTextureView videoView;
    /**
     * Image kept over the video until rendering starts; like videoView, it is only looked up when
     * the layout is inflated for sex 2.
     */
    private ImageView screenshotView;

    /**
     * Set by show and reset to 0 by dismissView; it is sent as id in server requests and compared
     * in dismissIfMissionMatches.
     */
    private int missionId;
    private MissionGetResponse.MissionUserInfo userInfo;
    private CountDownTimer timeoutTimer;
    private RechargeHelper rechargeHelper;
    /**
     * Package-visible so CheckResultListener can create and reuse the recharge confirm dialog.
     */
    DefaultDialog confirmDialog;
    Context context;

    public MissionIncomingView(Context context) {
        this(context, null, 0);
    }

    public MissionIncomingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MissionIncomingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * Starts playback once preparation ends; the null check covers a player that stopRingAndVideo
     * already released.
     */
    private IMediaPlayer.OnPreparedListener preparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer iMediaPlayer) {
            if (videoView != null) {
                int mVideoWidth = videoView.getVideoWidth();
                int mVideoHeight = videoView.getVideoHeight();
                Logger.getInstance().debug("mVideoWidth:" + mVideoWidth + ",mVideoHeight:" + mVideoHeight);
                videoView.setVideoScalingMode(1);
                videoView.start();
            }
        }
    };

    /**
     * On a playback error, both the video and its screenshot are hidden; returning false does not
     * mark the error as handled.
     */
    private IMediaPlayer.OnErrorListener errorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer iMediaPlayer, int i, int i1) {
            Logger.getInstance().debug("OnErrorListener, Error:" + i + ",extra:" + i1);
            videoView.setVisibility(GONE);
            screenshotView.setVisibility(GONE);
            return false;
        }
    };

    public IMediaPlayer.OnInfoListener infoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer iMediaPlayer, int i, int i1) {
            switch (i) {
                // 视频开始渲染
                case 3: {
                    final int targetWidth = ScreenUtil.dip2px(148);
                    final int targetHeight = ScreenUtil.dip2px(220);
                    // Ratio of the 148 dp target width to the video width; at density 3 (444 px)
                    // with a 720 px wide video, it is about 0.617.
                    final float totalRatio = (float) targetWidth / videoView.getVideoWidth();
                    Logger.getInstance().debug("totalRatio:" + totalRatio);
                    // 延迟100ms后隐藏截图并缩放视频
                    ThreadUtils.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            screenshotView.setVisibility(GONE);
                            if (videoView != null) {
                                // Scales around the centre of the 148 by 220 dp box, for example
                                // (222, 330) px at density 3.
                                videoView.setVideoScaleRatio(totalRatio, targetWidth / 2, targetHeight / 2);
                            }
                        }
                    }, 100);
                    break;
                }
            }
            return false;
        }
    };

    /**
     * missionId is read when the map is built, so callers send this before dismissView resets it.
     * Apply sends the auth params and id; deny also sends self. A network failure shows a toast,
     * and a non-1 result shows the server message. Only a successful apply goes on to the
     * permission check and call.
     */
    private void sendMissionResponse(final boolean apply, final MissionGetResponse.MissionUserInfo userInfo, int self) {
        String host;
        HashMap<String, String> map = AppUtils.buildAuthParams();
        map.put("id", "" + missionId);
        if (apply) {
            host = ApiDomains.getApiUrl("/social/mission/apply");
        } else {
            host = ApiDomains.getApiUrl("/social/mission/deny");
            map.put("self", "" + self);
        }
        HttpRestClient.post(host, new RequestParams(map), new TypedJsonResponseHandler<HttpBaseResponse>(HttpBaseResponse.class) {
            @Override
            public void onFailure(Throwable error) {
                super.onFailure(error);
                AppUtils.showToast(R.string.fail_to_net);
            }

            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    if (apply) {
                        checkPermissionsAndCall(userInfo);
                    }
                } else {
                    AppUtils.showMessage(response.getMsg());
                }
            }
        });
    }

    /**
     * The card counts as shown while the container holds a descendant with the
     * mission_incoming_layout id. show uses this to skip duplicates, and reject uses it to send a
     * deny only for a displayed card.
     */
    private boolean isIncomingShown() {
        if (container != null) {
            View view = container.findViewById(R.id.mission_incoming_layout);
            return view != null;
        }
        return false;
    }

    /**
     * Type 4 asks for camera and microphone and starts a video call; type 3 asks only for the
     * microphone and starts an audio call. Any other type, or a null user, does nothing, and a
     * refused permission opens the settings dialog.
     */
    private void checkPermissionsAndCall(final MissionGetResponse.MissionUserInfo userInfo) {
        if (userInfo != null) {
            if (userInfo.getType() == 4) {
                new AndPermissionCheck(new AndPermissionCheck.AndPermissionCheckListener() {
                    @Override
                    public void onSucceed(int i, List<String> list) {
                        startAvCall(AgoraAVChatType.VIDEO, userInfo);
                    }

                    @Override
                    public void onFailed(int i, List<String> list) {
                        AndPermission.defaultSettingDialog(context).show();
                    }
                }).checkPermission(context, 200,
                        Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
            } else if (userInfo.getType() == 3) {
                // 判断麦克风和录音
                new AndPermissionCheck(new AndPermissionCheck.AndPermissionCheckListener() {
                    @Override
                    public void onSucceed(int i, List<String> list) {
                        startAvCall(AgoraAVChatType.AUDIO, userInfo);
                    }

                    @Override
                    public void onFailed(int i, List<String> list) {
                        AndPermission.defaultSettingDialog(context).show();
                    }
                }).checkPermission(context, 200,
                        Manifest.permission.RECORD_AUDIO);
            }
        }
    }

    /**
     * Stops the shared ringer and releases the player; videoView is set to null, so later
     * listener, background and foreground calls skip it.
     */
    private void stopRingAndVideo() {
        SoundPlayer.getInstance().stop();
        if (videoView != null) {
            videoView.stop();
            videoView.release();
            videoView = null;
        }
    }

    /**
     * Removes the card only while it is shown, but always cancels the timer, stops sound and
     * video, and resets the id and user. Clearing contentView makes the next show inflate a fresh
     * layout.
     */
    private void dismissView() {
        if (container != null && isIncomingShown()) {
            removeAllViews();
            contentView = null;
            container.removeView(this);
        }
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }

        stopRingAndVideo();
        missionId = 0;
        this.userInfo = null;
    }

    /**
     * Without a network only a toast is shown. Otherwise one RechargeHelper is reused for this
     * view, its listener is replaced with one for this user and call type, and the check runs
     * behind a non-cancelable loading dialog.
     */
    private void startAvCall(AgoraAVChatType avChatType, MissionGetResponse.MissionUserInfo userInfo) {
        if (NetworkUtil.isNetAvailable(context)) {
            if (rechargeHelper == null) {
                rechargeHelper = new RechargeHelper();
            }
            rechargeHelper.setRechargeResultListener(new CheckResultListener(this, userInfo, avChatType));
            LoadingDialog loadingDialog = DialogFactory.createLoadingDialog(context, AppUtils.getStringRes(R.string.loading1), false);
            rechargeHelper.avChatCheck(context, loadingDialog, String.valueOf(userInfo.getUid()), avChatType, null, "yueliao");
        } else {
            AppUtils.showToast(R.string.fail_to_net);
        }
    }

    /**
     * The container and ringer type are updated even when a card is already shown; in that case
     * the old card stays and nothing else changes.
     */
    public void show(FrameLayout container, final MissionGetResponse.MissionUserInfo info, int missionId) {
        this.container = container;
        SoundPlayer.getInstance().setRingerType(SoundPlayer.RingerTypeEnum.VIDEO_PA_RING);
        // 不要重复
        if (isIncomingShown()) {
            return;
        }

        container.addView(this);
        this.missionId = missionId;
        this.userInfo = info;
        // sex 1 gets the boy layout and any other value gets the girl layout; only sex 2 also gets
        // the video and screenshot views.
        if (contentView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            if (info.getSex() == 1) {
                contentView = inflater.inflate(R.layout.mission_incoming_boy_layout, this, true);
            } else {
                contentView = inflater.inflate(R.layout.mission_incoming_girl_layout, this, true);
            }
            // Places the card at the right of the frame with a 3 dp top margin.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.RIGHT;
            layoutParams.topMargin = ScreenUtil.dip2px(3);
            setLayoutParams(layoutParams);

            photoView = contentView.findViewById(R.id.mission_incoming_photo);

            contentText = contentView.findViewById(R.id.mission_incoming_content);
            priceText = contentView.findViewById(R.id.mission_incoming_price);
            hangupButton = contentView.findViewById(R.id.mission_incoming_hangup);
            acceptButton = contentView.findViewById(R.id.mission_incoming_accept);

            if (info.getSex() == 2) {
                videoView = contentView.findViewById(R.id.mission_incoming_texture_view);
                videoView.setOutlineProvider(new RoundOutlineProvider(ScreenUtil.dip2px(5)));
                videoView.setClipToOutline(true);
                screenshotView = contentView.findViewById(R.id.mission_incoming_screenshot);
            }
        }
        // 消费点击事件
        contentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // sex 1 shows the photo as a circle; other values use the placeholder loader with the same
        // default image.
        if (info.getSex() == 1) {
            AppUtils.loadCircleImage(context.getApplicationContext(), info.getTalnevia(), R.drawable.default_circle_bg, photoView);
        } else {
            AppUtils.loadPlaceholderImage(context.getApplicationContext(), info.getTalnevia(), R.drawable.default_circle_bg, photoView);
        }

        contentText.setText(info.getContent());
        priceText.setText(info.getPrice_content());
        hangupButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundPlayer.getInstance().stop();
                // Sends a deny with self 1 while missionId is still set, then removes the card.
                sendMissionResponse(false, info, 1);
                dismissView();
            }
        });
        if (info.getType() == 3) {
            acceptButton.setImageResource(R.drawable.mission_incoming_audio_icon);
        } else {
            acceptButton.setImageResource(R.drawable.mission_incoming_video_icon);
        }

        acceptButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundPlayer.getInstance().stop();
                // Sends apply and removes the card at once; the call itself starts later from the
                // server reply.
                sendMissionResponse(true, info, 0);
                dismissView();
            }
        });

        // The preview plays only when both the screenshot URL and the video URL are present;
        // otherwise both views are hidden.
        if (info.getSex() == 2 && videoView != null && screenshotView != null) {
            if (!TextUtils.isEmpty(info.getScreenshot()) && !TextUtils.isEmpty(info.getVerfy_video())) {
                videoView.setVisibility(VISIBLE);
                screenshotView.setVisibility(VISIBLE);
                Glide.with(AppContext.getContext()).load(info.getScreenshot()).apply(new RequestOptions()
                        .placeholder(0)
                        .priority(Priority.HIGH)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                        .listener(new RequestListener<Drawable>() {
                            // Fits the image to the view's content width and sets the height from
                            // its aspect ratio plus vertical padding. For example, a 300 px
                            // content width and a 600 by 900 image give 450 px plus padding.
                            // Returning false lets Glide still place the drawable.
                            private boolean resizeScreenshot(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                if (screenshotView == null) {
                                    return false;
                                }
                                if (screenshotView.getScaleType() != ImageView.ScaleType.FIT_XY) {
                                    screenshotView.setScaleType(ImageView.ScaleType.FIT_XY);
                                }
                                ViewGroup.LayoutParams params = screenshotView.getLayoutParams();
                                int vw = screenshotView.getWidth() - screenshotView.getPaddingLeft() - screenshotView.getPaddingRight();
                                float scale = (float) vw / (float) resource.getIntrinsicWidth();
                                int vh = Math.round(resource.getIntrinsicHeight() * scale) + screenshotView.getPaddingTop() + screenshotView.getPaddingBottom();
                                params.height = vh;
                                screenshotView.setLayoutParams(params);

                                return false;
                            }

                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                return resizeScreenshot(resource, model, target, dataSource, isFirstResource);
                            }
                        })
                        .into(screenshotView);

                // 设置循环播放
                videoView.setLooping(true);
                videoView.setOnPreparedListener(preparedListener);
                // 设置播放发生信息时的监听
                videoView.setOnInfoListener(infoListener);
                // 设置播放发生错误时的监听
                videoView.setOnErrorListener(errorListener);
                videoView.setScreenOnWhilePlaying(true);
                // 设置超时时间
                videoView.setTimeout(5, 30);
                // 设置播放前的缓冲时长
                videoView.setBufferTimeMax(6f);
                // 设置缓冲区大小
                videoView.setBufferSize(15);
                // 静音播放
                videoView.setVolume(0.0f, 0.0f);

                // 使用硬件解码
                videoView.setDecodeMode(KSYMediaPlayer.KSYDecodeMode.KSY_DECODE_MODE_HARDWARE);

                try {
                    // If the source cannot be set, the exception is only printed, and prepareAsync
                    // is still called.
                    videoView.setDataSource(info.getVerfy_video());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Preparation runs asynchronously, and playback starts in preparedListener.
                videoView.prepareAsync();
            } else {
                videoView.setVisibility(GONE);
                screenshotView.setVisibility(GONE);
            }
        }

        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
        // Any earlier timer is cancelled above. The timeout is given in seconds, so 30 gives 30000
        // ms; the product is computed as an int before widening. Ticks do nothing, and only
        // onFinish removes the card.
        timeoutTimer = new CountDownTimer(info.getTimeout() * 1000, 1000) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                dismissView();
            }
        };
        timeoutTimer.start();
    }

    /**
     * Stops sound and video right away, sends a deny with self 0 only when a card is displayed,
     * then tears the card down.
     */
    public void reject() {
        stopRingAndVideo();
        // Sent before dismissView, which removes the view and clears the mission id and info.
        if (isIncomingShown()) {
            sendMissionResponse(false, userInfo, 0);
        }
        dismissView();
    }

    /**
     * Puts the player into background mode if it has not been released.
     */
    public void moveVideoToBackground() {
        if (videoView != null) {
            videoView.runInBackground(true);
        }
    }

    /**
     * Dismisses only when the id equals the current missionId, which is 0 once the card has been
     * torn down.
     */
    public void dismissIfMissionMatches(int missionId) {
        if (missionId != this.missionId) {
            return;
        }
        dismissView();
    }

    /**
     * Returns the player to foreground mode if it has not been released.
     */
    public void moveVideoToForeground() {
        if (videoView != null) {
            videoView.runInForeground();
        }
    }

}
