/*
 * Implements a draggable floating call window that shows either a remote video feed or an audio
 * call timer. Which one it shows is chosen once, at construction, from the call type the call
 * manager reports. Call events arrive through the listener returned by
 * getAgoraAVChatStateListener, whose callbacks share the videoView, cameraLayout and
 * surfaceTextureHelper fields with the outer view. The owner must pass in the window's layout
 * params with setWindowParams before the first drag, since each move writes the new position into
 * them. A tap, as opposed to a drag, calls the manager's minimizeToFloatingWindow.
 */
package com.qy.viso.agora.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.qy.viso.R;
import com.qy.viso.agora.helper.AgoraAVChatManager;

import call.ui.EmptyCallView;
import io.agora.rtc.mediaio.AgoraTextureView;
import io.agora.rtc.mediaio.MediaIO;
import io.agora.rtc.mediaio.SurfaceTextureHelper;
import app.util.ThreadUtils;

import java.lang.reflect.Field;

public class AgoraAVChatFloatingView extends RelativeLayout {
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;

    /**
     * posX and posY hold the latest finger position on screen, with the status bar height taken
     * off Y; the offsets are where inside this view the finger went down, and downRawX and
     * downRawY keep the press position for the tap test.
     */
    private float posX;
    private float posY;
    private float touchOffsetY;
    private float touchOffsetX;
    private float downRawX;
    private float downRawY;

    private Context context;

    private AgoraTextureView videoView;
    private FrameLayout cameraLayout;
    private ViewGroup audioLayout;
    private TextView audioTimeView;

    /**
     * Cached status bar height in pixels; 0 means not yet found, so a failed lookup is tried again
     * on the next call.
     */
    private int statusBarHeight;

    private EmptyCallView agoraStateListener;

    /**
     * Created on the first setVideoBounds and reused after that; videoView is initialised with its
     * EGL context.
     */
    private SurfaceTextureHelper surfaceTextureHelper;

    public AgoraAVChatFloatingView(Context context) {
        super(context);
        initViews(context);
    }

    public AgoraAVChatFloatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public AgoraAVChatFloatingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        // The callbacks read the outer fields when they run, so the listener can be built before
        // the views are looked up.
        this.agoraStateListener = new EmptyCallView() {
            @Override
            public void setVideoBounds(final int uid, final int x, final int y, final int size) {
                ThreadUtils.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        // videoView is null after onHeadsetChanged in a video call, and from then
                        // on no renderer is attached.
                        if (videoView == null) {
                            return;
                        }
                        if (surfaceTextureHelper == null) {
                            surfaceTextureHelper = SurfaceTextureHelper.create("TexCamThread", null);
                        }
                        // Sets the view up for I420 frames passed as byte arrays and registers it
                        // as the renderer for the given uid; x, y and size are not used.
                        videoView.init(surfaceTextureHelper.getEglContext());
                        videoView.setBufferType(MediaIO.BufferType.BYTE_ARRAY);
                        videoView.setPixelFormat(MediaIO.PixelFormat.I420);
                        AgoraAVChatManager.getInstance().getRtcEngine().setRemoteVideoRenderer(uid, videoView);
                    }
                });
            }

            @Override
            public void setVideoTexture(TextureView textureView) {
                final TextureView videoView = textureView;
                ThreadUtils.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        // Replaces any earlier texture so cameraLayout holds at most one child.
                        if (cameraLayout.getChildCount() >= 1) {
                            cameraLayout.removeAllViews();
                        }

                        cameraLayout.addView(videoView);
                    }
                });
            }

            @Override
            public void onCallReset() {
                if (cameraLayout.getChildCount() >= 1) {
                    cameraLayout.removeAllViews();
                }

                AgoraAVChatManager.getInstance().removeFloatingWindow();
            }

            @Override
            public void onHeadsetChanged() {
                // Dropping the video view here makes later setVideoBounds and onSwitchCamera calls
                // do nothing.
                if (AgoraAVChatManager.getInstance().isVideoCall()) {
                    videoView = null;
                    cameraLayout.removeAllViews();
                }
            }

            @Override
            public void onSwitchCamera() {
                ThreadUtils.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        if (videoView != null) {
                            AgoraAVChatManager.getInstance().onSnapshotTaken(videoView.getBitmap(480, 640));
                        }
                    }
                });
            }

            @Override
            public void onDurationTick(final long duration) {
                // The timer text belongs to the audio layout, so ticks outside an audio call are
                // ignored.
                if (!AgoraAVChatManager.getInstance().isAudioCall()) {
                    return;
                }

                ThreadUtils.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        audioTimeView.setText(TimeUtil.formatTime(duration));
                    }
                });
            }
        };

        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        LayoutInflater.from(context).inflate(R.layout.agora_avchat_floating_window, this);

        cameraLayout = (FrameLayout)findViewById(R.id.agora_avchat_float_window_video_camera_layout);
        videoView = (AgoraTextureView)findViewById(R.id.agora_avchat_float_window_video_view);

        audioLayout = (ViewGroup)findViewById(R.id.agora_avchat_float_window_audio_layout);
        audioTimeView = (TextView)findViewById(R.id.agora_avchat_float_window_audio_time);

        if (AgoraAVChatManager.getInstance().isVideoCall()) {
            cameraLayout.setVisibility(View.VISIBLE);
            videoView.setVisibility(View.VISIBLE);
            audioLayout.setVisibility(View.GONE);
        } else {
            cameraLayout.setVisibility(View.GONE);
            videoView.setVisibility(View.GONE);
            audioLayout.setVisibility(View.VISIBLE);
        }
    }

    private void updateLayoutPosition() {
        // Subtracting the in-view touch offset keeps the grabbed point under the finger. A press
        // at (20, 30) in the view, then a move to raw (350, 560) with a 60 px status bar, puts the
        // window at (330, 470).
        layoutParams.x = (int) (posX - touchOffsetX);
        layoutParams.y = (int) (posY - touchOffsetY);
        windowManager.updateViewLayout(this, layoutParams);
    }

    private int getStatusBarHeight() {
        // Reads the platform's internal status_bar_height dimen id by reflection and resolves it
        // to pixels; on any failure the value stays 0 and Y is not shifted.
        if (statusBarHeight == 0) {
            try {

                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object o = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = (Integer) field.get(o);
                statusBarHeight = getResources().getDimensionPixelSize(x);

            } catch (Exception e1) {

                e1.printStackTrace();
            }
        }
        return statusBarHeight;
    }

    public void setWindowParams(WindowManager.LayoutParams params) {
        this.layoutParams = params;
    }

    public EmptyCallView getAgoraAVChatStateListener() {
        return agoraStateListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchOffsetX = event.getX();
                touchOffsetY = event.getY();
                downRawX = event.getRawX();
                downRawY = event.getRawY() - getStatusBarHeight();
                posX = downRawX;
                posY = downRawY;
                break;
            case MotionEvent.ACTION_MOVE:
                posX = event.getRawX();
                posY = event.getRawY() - getStatusBarHeight();
                updateLayoutPosition();
                break;
            case MotionEvent.ACTION_UP:
                // posX and posY still hold the last DOWN or MOVE position, because UP does not
                // update them.
                float deltaX = Math.abs(downRawX - posX);
                float deltaY = Math.abs(downRawY - posY);
                // Movement under 5 px on both axes counts as a tap, and the manager call is posted
                // to the main looper instead of running inside touch dispatch.
                if (deltaX < 5 && deltaY < 5) {
                    Handler backToIntentHandler = new Handler(context.getMainLooper());
                    backToIntentHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            AgoraAVChatManager.getInstance().minimizeToFloatingWindow();
                        }
                    });
                }
                break;
        }
        // Consuming every event, DOWN included, is what lets the view receive the MOVE and UP
        // events that follow.
        return true;
    }
}
