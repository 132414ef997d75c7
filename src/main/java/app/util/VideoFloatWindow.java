/*
 * Shows a draggable overlay above other apps that plays the room owner's live video. When its
 * views are built, it joins the room's RTC channel as audience through the shared Agora context.
 * An event handler registered there waits for the owner's uid to join. On the main thread, the
 * handler then puts a remote-video surface into the container. Closing or pausing leaves the
 * channel, and onResume rejoins it. A quick tap closes the overlay and opens the room activity.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;


import com.qy.viso.R;
import com.qy.viso.common.bean.UserLoginInfo;
import com.qy.viso.live.activity.LiveRoomActivity;

import io.agora.capture.video.camera.VideoModule;
import io.agora.framework.RtcVideoConsumer;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;
import io.agora.vlive.AgoraContext;
import io.agora.vlive.protocol.model.response.EnterRoomResponse;

public class VideoFloatWindow implements View.OnTouchListener {

    /**
     * Non-null means the views are built and the channel has been joined; close resets it and
     * rootView to null, so the next show rebuilds both.
     */
    private static WindowManager windowManager;

    private boolean showing = false;

    private static WindowManager.LayoutParams layoutParams;

    private static VideoFloatWindow instance;
    private static Context context;

    private static String tag = "浮窗";

    /**
     * Gates addView so repeated show calls do not add rootView twice; reset to true on close.
     */
    public static boolean readyToShow = true;
    /**
     * The room being watched; its channel name, owner id, name and id drive the join, the owner
     * check and the activity extras.
     */
    public static EnterRoomResponse.RoomInfo roomInfo;

    private long downTime;
    private long upTime;

    private View rootView;

    private int lastTouchX;
    private int lastTouchY;

    private int initialY;
    private int maxY;

    private CardView cardView;
    private FrameLayout videoContainer;

    public static VideoFloatWindow getInstance() {
        if (instance == null) {
            instance = new VideoFloatWindow();
        }
        return instance;
    }

    /**
     * The handler is removed, the channel left and the view removed in one try block, so an
     * exception in an earlier step skips the later ones; either way the state is reset.
     */
    public void closeFloatWindow() {
        if (windowManager != null && rootView != null && showing) {
            try {
                AgoraContext.getInstance().removeHandler(rtcHandler);
                RtcEngine engine = AgoraContext.getInstance().rtcEngine();
                engine.leaveChannel();

                windowManager.removeView(rootView);
            } catch (Exception e) {
                Log.w(tag, "remove view exception");
            }
            showing = false;
            rootView = null;
            windowManager = null;
            readyToShow = true;
        }
    }

    /**
     * Returns after storing the context when info is null. Views are built and the channel joined
     * only while windowManager is null; later calls just replace roomInfo and re-add the view when
     * readyToShow is set.
     */
    public void show(Context appContext, EnterRoomResponse.RoomInfo info, View.OnClickListener clickListener) {
        Log.d(tag, "xdf create float");
        context = appContext;
        if (info == null){
            return;
        }
        roomInfo = info;
        if (windowManager == null) {
            windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
            rootView = LayoutInflater.from(context).inflate(R.layout.view_float_video, null);
            final RelativeLayout floatLayout = rootView.findViewById(R.id.float_root_view);
            final ImageView closeButton = rootView.findViewById(R.id.iv_float_close);
            cardView = rootView.findViewById(R.id.float_card_view);
            videoContainer = rootView.findViewById(R.id.owner_video_layout);
            // The caller's listener runs first, then the overlay closes unless no room is set.
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener !=null){
                        clickListener.onClick(v);
                    }
                    if (roomInfo == null){
                        return;
                    }
                    closeFloatWindow();
                }
            });
            // Leaving first makes the engine drop any channel it is already in before joining this
            // room as audience. The join uses no token, the room's channel name and the logged-in
            // user's uid. The handler is registered after the join call.
            RtcEngine engine = AgoraContext.getInstance().rtcEngine();
            engine.leaveChannel();
            engine.setClientRole(io.agora.rtc.Constants.CLIENT_ROLE_AUDIENCE);
            engine.setVideoSource(new RtcVideoConsumer(VideoModule.instance()));
            engine.joinChannel(null, roomInfo.channelName, null, UserLoginInfo.getInstance().getUid());
            AgoraContext.getInstance().addHandler(rtcHandler);

            // Same overlay setup as FloatWindow, but sized 100 by 168 dp for video.
            layoutParams = new WindowManager.LayoutParams();
            layoutParams.type = FloatWindow.overlayWindowType();
            layoutParams.format = PixelFormat.RGBA_8888;
            layoutParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION | WindowManager.LayoutParams.FLAG_FULLSCREEN |
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
            layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.END;
            layoutParams.width = DeviceInfo.dpToPx(100);
            layoutParams.height = DeviceInfo.dpToPx(168);
            // For example, with a screen height of 2000, and dpToPx(175) and dpToPx(185) returning
            // 500 and 540, initialY is 1000 - 500 = 500 and maxY is 1000 - 540 = 460, so the start
            // lies below the cap.
            initialY = DeviceInfo.getScreenHeight(context) / 2 - DeviceInfo.dpToPx(175);
            maxY = DeviceInfo.getScreenHeight(context) / 2 - DeviceInfo.dpToPx(185);
            layoutParams.y = initialY;
            // Both the root layout and the card forward touches here, so dragging works on either.
            floatLayout.setOnTouchListener(this);
            cardView.setOnTouchListener(this);
        }

        if (readyToShow) {
            windowManager.addView(rootView, layoutParams);
            showing = true;
            readyToShow = false;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            // The card is made non-clickable on every down and move; a tap is detected by timing
            // on release instead.
            case MotionEvent.ACTION_DOWN:
                cardView.setClickable(false);
                downTime = System.currentTimeMillis();
                lastTouchX = (int) event.getRawX();
                lastTouchY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                cardView.setClickable(false);
                int dx = (int) (event.getRawX() - lastTouchX);
                int dy = (int) (event.getRawY() - lastTouchY);
                // x counts from the right edge, so moving the finger right by dx must shrink x,
                // while y follows the finger downward.
                layoutParams.x -= dx;
                layoutParams.y += dy;
                if (windowManager != null) {
                    windowManager.updateViewLayout(rootView, layoutParams);
                }
                lastTouchX = (int) event.getRawX();
                lastTouchY = (int) event.getRawY();
                break;
            // Releasing past the display's horizontal midpoint snaps to the right edge and caps y
            // at maxY; otherwise x becomes the display width minus 86 dp, near the left edge.
            case MotionEvent.ACTION_UP:
                upTime = System.currentTimeMillis();
                if (windowManager != null) {
                    int width = (int) event.getRawX();
                    if (width > windowManager.getDefaultDisplay().getWidth() / 2) {
                        layoutParams.x = 0;
                        if (layoutParams.y > maxY){
                            layoutParams.y = maxY;
                        }
                    } else {
                        layoutParams.x = windowManager.getDefaultDisplay().getWidth() - DeviceInfo.dpToPx(86);
                    }
                    windowManager.updateViewLayout(rootView, layoutParams);
                }
                // a short press opens the live room
                if (upTime - downTime < 150) {
                    openLiveRoom(context);
                }
                break;
            default:
                break;
        }
        // Returning false lets the touched view's own handlers still receive each event.
        return false;
    }

    /**
     * Leaves the channel and unregisters the handler without checking whether the overlay is
     * showing; the view stays attached.
     */
    public void onPause(){
        Log.d(tag, "xdf on pause");
        AgoraContext.getInstance().rtcEngine().leaveChannel();
        AgoraContext.getInstance().removeHandler(rtcHandler);
    }

    /**
     * Repeats the join sequence from show; roomInfo must already be set by an earlier show, since
     * its channel name is read here.
     */
    public void onResume(){
        Log.d(tag, "xdf on resume");
        RtcEngine engine = AgoraContext.getInstance().rtcEngine();
        engine.leaveChannel();
        engine.setClientRole(io.agora.rtc.Constants.CLIENT_ROLE_AUDIENCE);
        engine.setVideoSource(new RtcVideoConsumer(VideoModule.instance()));
        engine.joinChannel(null, roomInfo.channelName, null, UserLoginInfo.getInstance().getUid());
        AgoraContext.getInstance().addHandler(rtcHandler);
    }

    /**
     * Registered with the shared Agora context only while this overlay is joined; close and
     * onPause remove it.
     */
    private IRtcEngineEventHandler rtcHandler = new IRtcEngineEventHandler() {
        @Override
        public void onUserJoined(final int uid, int elapsed) {
            super.onUserJoined(uid, elapsed);
            Log.e("mRtcHandler", "onUserJoined:" + uid);
            // Only the room owner's uid gets a surface. View changes are posted to the main thread
            // because Android views must be touched there.
            if (uid == roomInfo.ownerId) {
                ThreadUtils.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        SurfaceView mySurface = createRemoteSurface(uid);
                        if (mySurface != null) {
                            // Clearing the container first means a rejoin replaces the previous
                            // surface instead of stacking a second one.
                            videoContainer.removeAllViews();
                            videoContainer.addView(mySurface);
                        }
                    }
                });
            }
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            super.onUserOffline(uid, reason);
        }

        @Override
        public void onLeaveChannel(RtcStats stats) {
            super.onLeaveChannel(stats);
            Log.e("mRtcHandler", "onLeaveChannel");
        }

        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            super.onJoinChannelSuccess(channel, uid, elapsed);
            Log.e("mRtcHandler", "onJoinChannelSucce:" + channel + " uid:" + uid);
        }
    };

    /**
     * Creates a renderer view on the stored context and binds it to the uid through the shared
     * context in hidden render mode, which fills the view and crops any overflow.
     */
    protected SurfaceView createRemoteSurface(int uid) {
        Log.d(tag, "xdf setupRemoteSurfaceVideo " + uid);
        SurfaceView mRemoteSurface = RtcEngine.CreateRendererView(context);
        AgoraContext.getInstance().setupRemoteVideo(new VideoCanvas(mRemoteSurface, VideoCanvas.RENDER_MODE_HIDDEN, uid));
        return mRemoteSurface;
    }

    /**
     * Closes the overlay first, which leaves the channel, then opens the room as a viewer with its
     * name and id; it does nothing while roomInfo is null.
     */
    public void openLiveRoom(Context context) {
        if (roomInfo != null) {
            closeFloatWindow();
            Intent intent = new Intent();
            intent.setClass(context, LiveRoomActivity.class);
            intent.putExtra("is-room-owner", false);
            intent.putExtra("room-name", roomInfo.roomName);
            intent.putExtra("room-id", roomInfo.roomId);
            // started from the application context, outside any task
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

}
