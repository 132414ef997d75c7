/*
 * Shows an incoming appointment-chat invitation for one mission and lets the user accept or refuse
 * it; on accept it runs a server reply, runtime permissions and a call check before the call
 * starts. onCreate reads the mission from the Intent and hands it to showMissionIncoming, which
 * fills the views, wires both buttons, may start a muted looping preview video under a screenshot
 * cover, and arms a countdown that closes the screen. Accepting posts to the apply endpoint; a
 * result of 1 leads to requestCallPermission, then startAvChat, whose check reply goes to
 * RechargeResultCallback. The SoundPlayer ringer, the timer and the video player are shared state
 * that the exit paths and onDestroy stop or release.
 */
package com.qy.viso.agora.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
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
import com.qy.viso.base.activity.BaseActivity;
import com.qy.viso.base.view.dialog.DefaultDialog;
import com.qy.viso.base.view.imageview.RoundedImageView;
import com.qy.viso.common.bean.http.MissionGetResponse;
import com.qy.viso.common.constant.ApiDomains;
import com.qy.viso.common.net.HttpBaseResponse;
import com.qy.viso.common.net.HttpRestClient;
import com.qy.viso.common.net.TypedJsonResponseHandler;
import com.qy.viso.common.utils.SoundPlayer;

import app.ui.common.RoundOutlineProvider;
import app.util.AppUtils;
import app.util.ThreadUtils;
import logging.Logger;
import dialog.DialogFactory;
import app.ui.common.LoadingDialog;
import app.AppContext;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

public class AppointmentChatActivity extends BaseActivity{
    private ImageView photoImage;
    private TextView contentView;
    private TextView priceView;
    private ImageView hangupButton;
    private ImageView acceptButton;
    private KSYTextureView videoView;
    private RoundedImageView screenshotView;

    /**
     * Closes the screen when the invitation's timeout elapses; it is replaced each time
     * showMissionIncoming runs and is cancelled by accept, resetState and onDestroy.
     */
    private CountDownTimer timeoutTimer;
    /**
     * Created on the first startAvChat and then reused; each call replaces its result listener, so
     * the check reply is paired with the latest info and call type.
     */
    private RechargeHelper rechargeHelper;

    private MissionGetResponse.MissionUserInfo missionInfo;
    /**
     * Sent as the id parameter of both the apply and deny requests; read from the missionId extra
     * with 0 as default, and zeroed by resetState.
     */
    private int missionId;

    /**
     * Created lazily by RechargeResultCallback for the -10008 result and kept here so later
     * results reuse the same dialog.
     */
    DefaultDialog rechargeDialog;

    /**
     * Runs once prepareAsync has finished and starts the preview; it does nothing if the view was
     * released in the meantime.
     */
    private IMediaPlayer.OnPreparedListener preparedListener  = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer iMediaPlayer) {
            if (videoView != null) {
                int mVideoWidth = videoView.getVideoWidth();
                int mVideoHeight = videoView.getVideoHeight();
                Logger.getInstance().d("mVideoWidth:" + mVideoWidth + ",mVideoHeight:" + mVideoHeight);
                videoView.setVideoScalingMode(1);
                videoView.start();
            }
        }
    };

    /**
     * A playback error hides both the preview and its screenshot cover, so the rest of the
     * invitation shows without them.
     */
    private IMediaPlayer.OnErrorListener errorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer iMediaPlayer, int what, int i1) {
            Logger.getInstance().d("OnErrorListener, Error:" + what + ",extra:" + i1);
            videoView.setVisibility(View.GONE);
            screenshotView.setVisibility(View.GONE);
            return false;
        }
    };

    /**
     * On the first rendered frame, scales the video so its width fits 148 dp, pivoting on the
     * centre of a 148 by 220 dp box. For example, if 148 dp is 444 px and the video is 720 px
     * wide, ratio is 444 / 720, about 0.62, and the pivot x is 222.
     */
    public IMediaPlayer.OnInfoListener infoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer iMediaPlayer, int i, int i1) {
            if (i == KSYMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                int targetWidth = ScreenUtil.dip2px(148);
                final int targetHeight = ScreenUtil.dip2px(220);
                final float ratio =  ((float) targetWidth) / videoView.getVideoWidth();
                Logger.getInstance().d("totalRatio:" + ratio);
                // The 100 ms delay keeps the screenshot cover up a little after rendering starts;
                // videoView is checked again because it may have been released by then.
                ThreadUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        screenshotView.setVisibility(View.GONE);
                        if (videoView != null) {
                            videoView.setVideoScaleRatio(ratio, targetWidth/2, targetHeight/2);
                        }
                    }
                },100);
            }
            return false;
        }
    };

    /**
     * Type 4 asks for camera and microphone and starts a video call, and type 3 asks for the
     * microphone only and starts an audio call. Any other type, or a null info, does nothing. If
     * permission is denied, the permission settings dialog opens instead.
     */
    private void requestCallPermission(final MissionGetResponse.MissionUserInfo info) {
        if (info !=  null) {
            if (info.getType() == 4) {
                new AndPermissionCheck(new AndPermissionCheck.AndPermissionCheckListener() {
                    @Override
                    public void onSucceed(int requestCode, List grantPermissions) {
                        startAvChat(AgoraAVChatType.VIDEO, info);
                    }

                    @Override
                    public void onFailed(int requestCode, List deniedPermissions) {
                        com.yanzhenjie.permission.AndPermission.defaultSettingDialog(AppointmentChatActivity.this).show();
                    }
                }).checkPermission(this, 200, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
            }else if (info.getType() == 3) {
                new AndPermissionCheck(new AndPermissionCheck.AndPermissionCheckListener() {
                    @Override
                    public void onSucceed(int requestCode, List grantPermissions) {
                        startAvChat(AgoraAVChatType.AUDIO, info);
                    }

                    @Override
                    public void onFailed(int requestCode, List deniedPermissions) {
                        com.yanzhenjie.permission.AndPermission.defaultSettingDialog(AppointmentChatActivity.this).show();
                    }
                }).checkPermission(this, 200, Manifest.permission.RECORD_AUDIO);
            }
        }
    }

    /**
     * Without network, only a toast is shown. Otherwise the call check runs behind a
     * non-cancelable loading dialog, with the peer uid as a string and the yueliao tag, and its
     * reply arrives in RechargeResultCallback.
     */
    private void startAvChat(AgoraAVChatType type, MissionGetResponse.MissionUserInfo info) {
        if (NetworkUtil.isNetAvailable(this)) {
            if (rechargeHelper == null) {
                rechargeHelper = new RechargeHelper();
            }
            rechargeHelper.setRechargeResultListener(new RechargeResultCallback(this, info, type));
            LoadingDialog loadingDialog = DialogFactory.createLoadingDialog(this, AppUtils.getStringRes(R.string.loading1) , false);
            rechargeHelper.avChatCheck(this, loadingDialog,String.valueOf(info.getUid()), type, null,"yueliao");

        }else {
            AppUtils.showToast(R.string.fail_to_net);
        }
    }

    /**
     * Accept posts to apply, and refuse posts to deny with the extra self flag; both send
     * missionId as id. Only an accept answered with result 1 moves on to the permission request.
     * Any other result shows the server message, and a request failure shows a network toast.
     */
    private void sendInviteResponse(boolean accept, MissionGetResponse.MissionUserInfo info, int self) {
        HashMap<String, String> params = AppUtils.buildAuthParams();
        params.put("id", missionId + "");
        String api;
        if (accept) {
            api = ApiDomains.getApiUrl("/social/mission/apply");
        }else {
            api = ApiDomains.getApiUrl("/social/mission/deny");
            params.put("self", self + "");
        }
        HttpRestClient.post(api, new RequestParams(params), new TypedJsonResponseHandler(HttpBaseResponse.class) {
            @Override
            public void onFailure(Throwable throwable) {
                super.onFailure(throwable);
                AppUtils.showToast(R.string.fail_to_net);
            }

            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    if (accept) {
                        requestCallPermission(info);
                    }
                } else {
                    AppUtils.showMessage(response.getMsg());
                }
            }
        });
    }

    /**
     * Nulls the field after release, so later callbacks and repeat calls skip the player.
     */
    private void releaseVideo() {
        if (videoView != null) {
            videoView.release();
            videoView = null;
        }
    }

    /**
     * Cancels the countdown, releases the player and clears the mission, so no stale id or info
     * remains.
     */
    private void resetState() {
        // 清除倒计时
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
        // 清除视频资源
        releaseVideo();

        missionId = 0;
        missionInfo = null;

    }
    /**
     * Releases the player and stops the ringer before resetState clears the timer and the mission.
     */
    public void cleanup() {
        releaseVideo();
        SoundPlayer.getInstance().stop();

        resetState();
    }
    /**
     * Called from onPause; the player stays in background mode until onResume brings it back to
     * the foreground.
     */
    public void pauseVideo() {
        if (videoView != null) {
            videoView.runInBackground(true);
        }
    }

    /**
     * Requires the chatData extra, because getSex is read from it before any view exists. A value
     * of 1 picks the boy layout and any other value picks the girl layout, so both layouts must
     * hold every view id looked up below.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent =  getIntent();
        missionInfo = (MissionGetResponse.MissionUserInfo) intent.getSerializableExtra("chatData");
        missionId = intent.getIntExtra("missionId", 0);
        if (missionInfo.getSex() == 1) {
            setContentView(R.layout.mission_incoming_boy_layout);
        } else {
            setContentView(R.layout.mission_incoming_girl_layout);
        }
        // 初始化控件
        photoImage = this.findViewById(R.id.mission_incoming_photo);
        contentView = this.findViewById(R.id.mission_incoming_content);
        priceView = this.findViewById(R.id.mission_incoming_price);
        hangupButton = this.findViewById(R.id.mission_incoming_hangup);
        acceptButton = this.findViewById(R.id.mission_incoming_accept);
        RelativeLayout layout = this.findViewById(R.id.mission_incoming_layout);
        videoView = this.findViewById(R.id.mission_incoming_texture_view);
        screenshotView = this.findViewById(R.id.mission_incoming_screenshot);

        // The views must be bound before this call, since it fills them and configures the player.
        showMissionIncoming(missionInfo, missionId);

        // The ringer start is posted to the layout's message queue, so it runs after onCreate
        // returns.
        layout.post(new Runnable() {
            @Override
            public void run() {
                SoundPlayer.getInstance().setRingerType(SoundPlayer.RingerTypeEnum.VIDEO_PA_RING);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stops the ringer, cancels the timer and clears state however the screen closed: refusal,
        // timeout or a started call.
        super.onDestroy();
        SoundPlayer.getInstance().stop();
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
        SoundPlayer.getInstance().stop();
        resetState();
        cleanup();
    }
    @Override
    protected void onPause() {
        super.onPause();
        pauseVideo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the ringer on every return to the foreground, and resumes the player only if it
        // has not been released.
        SoundPlayer.getInstance().setRingerType(SoundPlayer.RingerTypeEnum.VIDEO_PA_RING);
        if (videoView != null) {
            videoView.runInForeground();
        }
    }

    /**
     * The id argument is not read here; the requests use the missionId field instead. Any earlier
     * countdown is cancelled before a new one starts, so calling this again never leaves two
     * timers running.
     */
    public void showMissionIncoming(final MissionGetResponse.MissionUserInfo info, int id) {
        // Only sex 2 gets the 5 dp rounded clipping, matching the preview block below, which also
        // runs only for sex 2.
        if (info.getSex() == 2) {
            videoView.setOutlineProvider(new RoundOutlineProvider(ScreenUtil.dip2px(5)));
            videoView.setClipToOutline(true);
        }
        if (info.getSex() == 1) {
            // Sex 1 gets a circular photo and every other value gets the placeholder-style load,
            // both falling back to default_circle_bg.
            AppUtils.loadCircleImage(this, info.getTalnevia(), R.drawable.default_circle_bg, photoImage);
        }else {
            AppUtils.loadPlaceholderImage(this, info.getTalnevia(), R.drawable.default_circle_bg, photoImage);
        }

        contentView.setText(info.getContent());
        priceView.setText(info.getPrice_content());
        /**
         * 拒绝通话功能*/
        hangupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Refusing sends deny with self set to 1 and closes the screen at once, without
                // waiting for the reply.
                SoundPlayer.getInstance().stop();
                sendInviteResponse(false, info, 1);
                releaseVideo();
                finish();
            }
        });
        // Type 3 shows the audio icon; every other type shows the video icon.
        if (info.getType() == 3) {
            acceptButton.setImageResource(R.drawable.mission_incoming_audio_icon);
        } else {
            acceptButton.setImageResource(R.drawable.mission_incoming_video_icon);
        }
        /**
         * 接受通话功能*/
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The ringer and preview stop at once, before the apply reply arrives.
                SoundPlayer.getInstance().stop();
                sendInviteResponse(true, info, 0);
                releaseVideo();
                // The screen stays until the call starts: the apply reply, the permission request
                // and the call check all run on it.
                if (timeoutTimer != null) {
                    timeoutTimer.cancel();
                }
            }
        });

        // The preview runs only for sex 2 and only when both the screenshot and the verification
        // video URL are non-empty; otherwise both views are hidden.
        if (info.getSex() == 2 && videoView != null && screenshotView != null) {
            if (!TextUtils.isEmpty(info.getScreenshot()) && !TextUtils.isEmpty(info.getVerfy_video())) {
                videoView.setVisibility(View.VISIBLE);
                screenshotView.setVisibility(View.VISIBLE);

                // The screenshot covers the video until the first frame renders. It is loaded
                // through the app context with high priority, and the decoded resource is cached
                // on disk.
                Glide.with(AppContext.getContext())
                        .load(info.getScreenshot())
                        .apply(new RequestOptions()
                                .placeholder(0)
                                .priority(Priority.HIGH)
                                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        )
                        .listener(new RequestListener() {
                            // Resizes the screenshot's height to keep the image's aspect ratio
                            public boolean adjustScreenshotHeight(Drawable resource, Object model, Target target, DataSource dataSource, boolean isFirstResource){
                                if (screenshotView == null) {
                                    return false;
                                }
                                if (screenshotView.getScaleType() != ImageView.ScaleType.FIT_XY) {
                                    screenshotView.setScaleType(ImageView.ScaleType.FIT_XY);
                                }

                                ViewGroup. LayoutParams params = screenshotView.getLayoutParams();
                                // Height is the view's content width divided by the image's
                                // intrinsic width, times the intrinsic height, plus vertical
                                // padding. For example, a 300 px wide view with 10 px side padding
                                // and a 560 by 800 image gives 280 / 560 = 0.5, so the height is
                                // 400 plus the top and bottom padding.
                                float ratio = (screenshotView.getWidth() - screenshotView.getPaddingLeft() - screenshotView.getPaddingRight()) / ((float) resource.getIntrinsicWidth());
                                params.height = Math.round(resource.getIntrinsicHeight() * ratio) + screenshotView.getPaddingTop() + screenshotView.getPaddingBottom();
                                screenshotView.setLayoutParams(params);
                                // Returning false lets Glide still set the image into
                                // screenshotView.
                                return false;
                            }

                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                                // The cast relies on load() without an as-type producing a
                                // Drawable.
                                return adjustScreenshotHeight((Drawable) resource, model, target, dataSource, isFirstResource);
                            }
                        })
                        .into(screenshotView);

                // Loops muted with the screen kept on; playback starts from preparedListener once
                // prepareAsync completes.
                videoView.setLooping(true);
                videoView.setOnPreparedListener(preparedListener);
                videoView.setOnInfoListener(infoListener);
                videoView.setOnErrorListener(errorListener);
                videoView.setScreenOnWhilePlaying(true);
                videoView.setTimeout(5, 30);
                videoView.setBufferTimeMax(6);
                videoView.setBufferSize(15);
                videoView.setVolume(0, 0);
                videoView.setDecodeMode(KSYMediaPlayer.KSYDecodeMode.KSY_DECODE_MODE_HARDWARE);
                // If setting the source throws, the error is only printed and prepareAsync still
                // runs.
                try {
                    videoView.setDataSource(info.getVerfy_video());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                videoView.prepareAsync();
            } else {
                videoView.setVisibility(View.GONE);
                screenshotView.setVisibility(View.GONE);
            }
        }

        if (timeoutTimer != null) {
            timeoutTimer.cancel();;
            timeoutTimer = null;
        }
        // getTimeout is taken as seconds, so a timeout of 30 gives 30000 ms. Each one-second tick
        // does nothing; onFinish stops the ringer, releases the player and closes the screen.
        timeoutTimer = new CountDownTimer(info.getTimeout() * 1000, 1000) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                SoundPlayer.getInstance().stop();
                releaseVideo();
                finish();
            }
        };
        timeoutTimer.start();
    }
}
