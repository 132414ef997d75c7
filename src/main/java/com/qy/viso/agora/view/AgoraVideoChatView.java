/*
 * Runs the video-call screen. It binds the call views, keeps the local preview in a container that
 * starts as a quarter-size corner view, and renders the remote stream in a large texture view; the
 * user can swap which one fills the screen. Several fields (own camera closed, peer camera closed,
 * which view is large, camera facing) feed layoutSmallCover, which decides when the corner cover
 * and a toast appear. Call events arrive through the overridden callbacks, and the chat-related
 * ones are forwarded to an AgoraVideoChatMessagePanel built in bindViews. setupRemoteVideo
 * attaches the renderer only once, and onCallEnded clears the corner view and any pending cover
 * timer.
 */
package com.qy.viso.agora.view;

import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.qy.viso.R;
import com.qy.viso.VISOApplication;
import com.qy.viso.agora.helper.AgoraAVChatManager;
import com.qy.viso.common.bean.UserLoginInfo;

import app.beauty.BeautyPreprocessor;
import app.util.AppUtils;

import io.agora.framework.modules.processors.IPreprocessor;
import io.agora.rtc.mediaio.AgoraTextureView;
import io.agora.rtc.mediaio.MediaIO;
import io.agora.rtc.mediaio.SurfaceTextureHelper;

public class AgoraVideoChatView extends AgoraChatBaseView {
    private static final String TAG = "j";

    /**
     * Taken from the camera manager in setSmallView; while it is null, toggleCameraFacing skips
     * it.
     */
    private BeautyPreprocessor videoPreprocessor;

    private AgoraVideoChatMessagePanel chatPanel;

    // cameraClosed用于本地显示
    private boolean cameraClosed = false;
    // remoteCameraClosed用于视频通话的UI显示
    private boolean remoteCameraClosed = false;
    /**
     * True while smallContainer, which holds the local preview, is the quarter-size corner view
     * and largeVideoView fills the screen; toggleLargeAndSmallViews flips it.
     */
    private boolean localInLarge = true;
    /**
     * Starts false and is flipped on each switch, without reading the camera's actual facing.
     */
    private boolean frontCamera;
    private AgoraTextureView largeVideoView;
    private FrameLayout smallContainer;

    private View switchCameraView;
    private ImageView closeCameraView;
    private ImageView beautyView;
    /**
     * Set only at the end of a full setupRemoteVideo, so an early return there allows a later
     * retry, while a finished setup blocks repeats.
     */
    private boolean remoteSetup = false;
    /**
     * Kept as one Runnable so onCallEnded can cancel the same task that setupRemoteVideo posted.
     */
    private Runnable hideCoverTask = this::hideLargeCover;

    private View largeCoverView;
    private View smallCoverView;
    
    /**
     * The view fields used here must already be set when super returns, since only bindViews
     * assigns them. Java runs this class's field initializers after super returns, so a field
     * assigned in bindViews must not get an initializer here, or it would be reset.
     */
    public AgoraVideoChatView(View baseView) {
        super(baseView);
        /*
         * video chat views
         */

        closeCameraView.setOnClickListener(this);
        beautyView.setOnClickListener(this);
        switchCameraView.setOnClickListener(this);
        smallContainer.setOnClickListener(this);
    }

    /**
     * The facing flag flips even when there is no camera manager; the beauty processor, if
     * present, gets the new value.
     */
    private void toggleCameraFacing() {
        if (VISOApplication.getInstance().getCameraManager() != null) {
            VISOApplication.getInstance().getCameraManager().switchCamera();
        }
        frontCamera = !frontCamera;

        if (videoPreprocessor != null) {
            videoPreprocessor.setFrontCamera(frontCamera);
        }
    }

    /**
     * Sizes the corner cover to a quarter of the display, for example 270 by 480 on a 1080 by 1920
     * screen. It shows the cover when the stream in the corner is off: the own camera is closed
     * while the local preview is in the corner, or the peer camera is closed while the remote view
     * is in the corner.
     */
    private void layoutSmallCover() {
        FrameLayout.LayoutParams lP2 = (FrameLayout.LayoutParams) smallCoverView.getLayoutParams();
        lP2.width = ScreenUtil.getDisplayWidth()/4;
        lP2.height = ScreenUtil.getDisplayHeight()/4;
        smallCoverView.setLayoutParams(lP2);

        // 本地所在界面和需显示的界面不匹配时会显示小黑框
        if ((cameraClosed && localInLarge) || (remoteCameraClosed && !localInLarge)) {
            smallCoverView.setVisibility(View.VISIBLE);
        } else {
            smallCoverView.setVisibility(View.GONE);
        }

        // 由于对方关闭摄像头，本地会提示
        if (remoteCameraClosed && localInLarge) {
            // While the remote view is large and the peer camera is off, this toast appears on
            // every call of the method in that state.
            AppUtils.showToast(R.string.other_close_camera);
        }
    }

    /**
     * Swaps the two video views by rewriting their layout params. The view going to the corner
     * gets a quarter of the display, right and top alignment with 16 dp and 94 dp margins, and the
     * click listener, so a tap on the corner swaps back. The other view fills the parent and loses
     * its listener, and bringToFront keeps the corner view drawn above it.
     */
    private void toggleLargeAndSmallViews() {
        if (localInLarge) {
            // Without the large view nothing is swapped and localInLarge is left alone, so the
            // flag still matches the layout.
            if (largeVideoView == null) {
                return;
            }
            RelativeLayout.LayoutParams lP = (RelativeLayout.LayoutParams) smallContainer.getLayoutParams();
            lP.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            lP.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            lP.rightMargin = 0;
            lP.topMargin = 0;
            smallContainer.setLayoutParams(lP);

            smallContainer.setOnClickListener(null);
            RelativeLayout.LayoutParams lP0 = (RelativeLayout.LayoutParams) largeVideoView.getLayoutParams();
            lP0.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lP0.addRule(RelativeLayout.ALIGN_PARENT_TOP);

            lP0.width = ScreenUtil.getDisplayWidth()/4;
            lP0.height = ScreenUtil.getDisplayHeight()/4;
            lP0.rightMargin = ScreenUtil.dip2px(16);
            lP0.topMargin = ScreenUtil.dip2px(94);
            largeVideoView.setLayoutParams(lP0);
            largeVideoView.setOnClickListener(this);

            largeVideoView.bringToFront();
        } else {
            if (largeVideoView == null) {
                return;
            }
            RelativeLayout.LayoutParams lP = (RelativeLayout.LayoutParams) smallContainer.getLayoutParams();
            lP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lP.addRule(RelativeLayout.ALIGN_PARENT_TOP);

            lP.width = ScreenUtil.getDisplayWidth()/4;
            lP.height = ScreenUtil.getDisplayHeight()/4;
            lP.rightMargin = ScreenUtil.dip2px(16);
            lP.topMargin = ScreenUtil.dip2px(94);
            smallContainer.setLayoutParams(lP);
            smallContainer.setOnClickListener(this);

            RelativeLayout.LayoutParams lP0 = (RelativeLayout.LayoutParams) largeVideoView.getLayoutParams();
            lP0.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            lP0.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            lP0.rightMargin = 0;
            lP0.topMargin = 0;
            largeVideoView.setLayoutParams(lP0);
            largeVideoView.getParent().requestLayout();

            largeVideoView.setOnClickListener(null);
            smallContainer.bringToFront();
        }
        // The flag flips only after a completed swap, and layoutSmallCover then re-evaluates the
        // cover for the new arrangement.
        localInLarge = !localInLarge;
        layoutSmallCover();
    }

    @Override
    protected void bindViews(View baseView) {
        audioLayout = baseView.findViewById(R.id.agora_avchat_video_layout);
        waitLayout = baseView.findViewById(R.id.agora_avchat_video_wait_layout);
        waitNickname = baseView.findViewById(R.id.agora_avchat_video_wait_nickname);
        waitAvatar = baseView.findViewById(R.id.agora_avchat_video_wait_talnevia);
        waitTip = baseView.findViewById(R.id.agora_avchat_video_wait_tip);
        chattingLayout = baseView.findViewById(R.id.agora_avchat_video_chatting);
        smallerButton = baseView.findViewById(R.id.agora_chat_video_smaller);

        closeCameraView = baseView.findViewById(R.id.agora_chat_video_close_camera);
        beautyView = baseView.findViewById(R.id.agora_chat_video_beauty);
        sendGiftButton = baseView.findViewById(R.id.agora_avchat_video_send_gift);
        hangupButton = baseView.findViewById(R.id.agora_chat_video_hangup);

        switchCameraView = baseView.findViewById(R.id.agora_avchat_video_camera);
        largeVideoView = baseView.findViewById(R.id.agora_avchat_video_large_view);
        largeCoverView = baseView.findViewById(R.id.agora_avchat_video_large_cover);
        smallContainer = baseView.findViewById(R.id.agora_avchat_video_small_container);
        smallCoverView = baseView.findViewById(R.id.agora_avchat_video_small_cover);
        // The first corner size is a quarter of the display, the same size the swap uses.
        RelativeLayout.LayoutParams lP2 = (RelativeLayout.LayoutParams) smallContainer.getLayoutParams();
        lP2.width = ScreenUtil.getDisplayWidth()/4;
        lP2.height = ScreenUtil.getDisplayHeight()/4;
        smallContainer.setLayoutParams(lP2);

        // The panel is created here, so chatPanel is null until the views are bound; the chat
        // callbacks check for that.
        chatPanel = new AgoraVideoChatMessagePanel(AgoraAVChatManager.getInstance().getPeerUid(), context, baseView.findViewById(R.id.im_chat_layout));
    }

    @Override
    void onStateChanged() {
        super.onStateChanged();
        // An illegal call keeps the large cover shown over the remote video.
        if (AgoraAVChatManager.getInstance().isIllegalCall()) {
            largeCoverView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    void onCallEnded() {
        // Drops the local preview and cancels any pending cover-hiding task so it cannot run after
        // the call ends.
        smallContainer.removeAllViews();
        largeCoverView.removeCallbacks(hideCoverTask);
    }

    @Override
    public void onMessageReceived(IMMessage message) {
        super.onMessageReceived(message);

        // The panel posts the message to the main thread itself, so this may be called from any
        // thread.
        chatPanel.addMessageOnMain(message);
    }

    @Override
    public void onChannelUpdate(String text, long id, boolean isFinal, int type) {
        if (chatPanel != null) {
            // Channel updates go to the peer as chat messages: isFinal picks the subtype, and type
            // 1 lets the receiver replace earlier text that has the same id.
            chatPanel.sendMessage(text, id, isFinal, type);
        }
    }

    @Override
    public void onUserIdChanged(String uid) {
        if(chatPanel != null) {
            chatPanel.setTranslationText(uid);
        }
    }

    @Override
    public void onMuteChanged(boolean mute) {
        if(chatPanel != null) {
            chatPanel.setTranslationVisible(mute);
        }
    }

    void hideLargeCover() {
        largeCoverView.setVisibility(View.GONE);
    }

    void onRemoteCameraChanged(int uid, boolean mute) {
        // Events for the logged-in user's own uid are ignored; only the peer's camera state drives
        // the cover.
        if (uid != UserLoginInfo.getInstance().getUid()) {
            remoteCameraClosed = mute;
            layoutSmallCover();
        }
    }

    void setSmallView(TextureView textureView) {
        // The container holds at most the one preview view.
        if (smallContainer.getChildCount() >= 1) {
            smallContainer.removeAllViews();
        }
        smallContainer.setVisibility(View.VISIBLE);

        if (textureView != null) {
            // A view can have only one parent, and addView throws for a view that still has one,
            // so the texture view is first detached from its old parent.
            if (textureView.getParent() instanceof ViewGroup) {
                ((ViewGroup) textureView.getParent()).removeView(textureView);
            }
        }
        if (textureView != null) {
            smallContainer.addView(textureView);
        }
        // 本地视图创建后更新美颜状态
        if (VISOApplication.getInstance().getCameraManager() != null) {
            // Once the local view exists, the camera manager's preprocessor is kept, but only if
            // it is a BeautyPreprocessor.
            IPreprocessor preprocessor = VISOApplication.getInstance().getCameraManager().getPreprocessor();
            if (preprocessor instanceof BeautyPreprocessor) {
                videoPreprocessor = (BeautyPreprocessor) preprocessor;
            }
        }
    }

    void setupRemoteVideo(int uid) {
        Log.d(TAG, "xdf setupRemoteVideo: " + uid + ", " + remoteSetup);
        if (remoteSetup) {
            Log.w(TAG, "xdf setupRemoteVideo already setup");
            return;
        }
        switchCameraView.setVisibility(View.VISIBLE);
        if (largeVideoView == null) {
            Log.w(TAG, "xdf setupRemoteVideo mLargeVideoView is null");
            return;
        }
        largeVideoView.setVisibility(View.VISIBLE);

        // The helper supplies the EGL context the large view renders with; if it cannot be
        // created, setup stops with remoteSetup still false.
        SurfaceTextureHelper surfaceTextureHelper = SurfaceTextureHelper.create("TexCamThread", null);
        if (surfaceTextureHelper == null) {
            // Cannot create SurfaceTextureHelper
            Log.w(TAG, "xdf setupRemoteVideo mSurfaceTextureHelper is null");
            return;
        }
        largeVideoView.init(surfaceTextureHelper.getEglContext());
        // The renderer takes I420 frames delivered as byte arrays.
        largeVideoView.setBufferType(MediaIO.BufferType.BYTE_ARRAY);
        largeVideoView.setPixelFormat(MediaIO.PixelFormat.I420);
        if (AgoraAVChatManager.getInstance().getRtcEngine() != null) {
            Log.i(TAG, "xdf setupRemoteVideo setRemoteVideoRenderer: " + largeVideoView);
            AgoraAVChatManager.getInstance().getRtcEngine().setRemoteVideoRenderer(uid, largeVideoView);
        }

        // Call source 3 hides the cover at once. Otherwise an illegal call shows the cover and
        // schedules hideCoverTask to hide it after 3000 ms, and any other call leaves the cover as
        // it is.
        if (AgoraAVChatManager.getInstance().getCallSource() == 3) {
            Log.i(TAG, "xdf setupRemoteVideo hide mLargeVideoView");
            largeCoverView.setVisibility(View.GONE);
        } else if (AgoraAVChatManager.getInstance().isIllegalCall()) {
            Log.i(TAG, "xdf setupRemoteVideo show mLargeVideoView");
            largeCoverView.postDelayed(hideCoverTask, 3000);
            largeCoverView.setVisibility(View.VISIBLE);
        }

        remoteSetup = true;
        Log.w(TAG, "xdf setupRemoteVideo end");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        int id = v.getId();
        if (id == R.id.agora_chat_video_close_camera) {
            // Users whose sex value is 2 cannot close the camera and only get a toast.
            if (UserLoginInfo.getInstance().getSex() == 2) {
                AppUtils.showToast(R.string.girl_no_close_camera);
                return;
            }
            // Flips the local mute state, passes it to the engine when one exists, swaps the
            // button icon and updates the corner cover.
            cameraClosed = !cameraClosed;
            if (AgoraAVChatManager.getInstance().getRtcEngine() != null) {
                AgoraAVChatManager.getInstance().getRtcEngine().muteLocalVideoStream(cameraClosed);
            }
            if (cameraClosed) {
                closeCameraView.setImageResource(R.drawable.chating_video_close_camera);
            } else {
                closeCameraView.setImageResource(R.drawable.chating_video_open_camera);
            }
            layoutSmallCover();
        } else if (id == R.id.agora_chat_video_beauty) {
            // When the local preview is in the corner, it is first swapped to full size, then the
            // beauty dialog opens.
            if (localInLarge) {
                toggleLargeAndSmallViews();
            }
            AgoraAVChatManager.getInstance().showBeautyDialog();
        } else if (v.getId() == R.id.agora_avchat_video_camera) {
            toggleCameraFacing();
        } else if (v.getId() == R.id.agora_avchat_video_small_container || v.getId() == R.id.agora_avchat_video_large_view) {
            // Only the view currently in the corner has this listener, so a tap here swaps the
            // views.
            toggleLargeAndSmallViews();
        }
    }

    void captureSnapshot() {
        // Grabs a 480 by 640 bitmap of the large view's current frame and hands it to the call
        // manager.
        AgoraAVChatManager.getInstance().onSnapshotTaken(largeVideoView.getBitmap(480, 640));
    }
}
