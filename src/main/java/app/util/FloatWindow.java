/*
 * Shows a small draggable overlay with a live room owner's avatar above other apps. A quick tap on
 * the overlay opens the room's activity. The close button removes the overlay and posts a
 * leave-room request to the server. The window manager, layout parameters, room info and
 * readyToShow flag are static and shared through the singleton. show must run before any touch or
 * close. closeFloatWindow sets windowManager back to null, so the next show inflates and wires a
 * fresh layout.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.loopj.android.http.RequestParams;
import com.qy.viso.R;
import com.qy.viso.common.constant.ApiDomains;
import com.qy.viso.common.net.HttpRestClient;
import com.qy.viso.common.net.JsonResponseHandler;
import com.qy.viso.live.activity.LiveRoomActivity;

import io.agora.rtc.RtcEngine;
import io.agora.vlive.protocol.model.response.EnterRoomResponse;
import io.agora.vlive.protocol.model.response.LeaveRoomResponse;

import java.util.Map;

public class FloatWindow implements View.OnTouchListener {

    /**
     * Non-null means the views and layout parameters have been built; show builds them only while
     * this is null.
     */
    private static WindowManager windowManager;

    /**
     * True from addView until close removes the view; closeFloatWindow does nothing unless it is
     * set.
     */
    private boolean showing = false;

    private static WindowManager.LayoutParams layoutParams;

    private static FloatWindow instance;
    private static Context context;

    private static String tag = "浮窗";

    /**
     * Gates addView so repeated show calls do not add rootView a second time; closing sets it back
     * to true.
     */
    public static boolean readyToShow = true;
    /**
     * The room the overlay stands for; openLiveRoom reads it, and the leave-room callbacks compare
     * it against their snapshot.
     */
    public static EnterRoomResponse.RoomInfo roomInfo;

    /**
     * Press start and end times, used in onTouch to tell a tap from a drag.
     */
    private long downTime;
    private long upTime;

    private View rootView;

    /**
     * Raw screen coordinates of the previous touch event, so each move shifts the window by the
     * delta since the last event.
     */
    private int lastTouchX;
    private int lastTouchY;

    /**
     * initialY is the starting vertical offset from screen centre; maxY caps the offset when the
     * window snaps to the right edge.
     */
    private int initialY;
    private int maxY;

    private ImageView avatarView;

    private RtcEngine rtcEngine;

    public static FloatWindow getInstance() {
        if (instance == null) {
            instance = new FloatWindow();
        }
        return instance;
    }

    /**
     * Does nothing while roomInfo is null; otherwise opens the room as a viewer, not the owner,
     * passing the room name and id as extras.
     */
    public static void openLiveRoom(Context appContext) {
        if (roomInfo != null) {
            Intent intent = new Intent();
            intent.setClass(appContext, LiveRoomActivity.class);
            intent.putExtra("is-room-owner", false);
            intent.putExtra("room-name", roomInfo.roomName);
            intent.putExtra("room-id", roomInfo.roomId);
            // started from the application context, outside any task
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appContext.startActivity(intent);
        }
    }

    /**
     * Acts only while the overlay is on screen; a failed removeView is logged and ignored, so the
     * state is still reset and the leave request still goes out.
     */
    public void closeFloatWindow() {
        if (windowManager != null && rootView != null && showing) {
            try {
                windowManager.removeView(rootView);
            } catch (Exception e) {
                Log.w(tag, "remove view exception");
            }
            showing = false;
            windowManager = null;
            readyToShow = true;

            // Snapshot of the room being closed; if show sets another room before the server
            // answers, roomInfo no longer matches and the callbacks leave it alone.
            final EnterRoomResponse.RoomInfo closedRoom = roomInfo;
            Map params = AppUtils.buildAuthParams();
            params.put("roomId", closedRoom.roomId);
            params.put("reason", "float_window_close");

            // The request body is the authentication parameters plus the room id and a fixed close
            // reason.
            HttpRestClient.post(ApiDomains.getApiUrl("/live/party/leave_room"),
                    new RequestParams(AppUtils.textParams(params)), new JsonResponseHandler(LeaveRoomResponse.class) {
                        // roomInfo is cleared only after the server answers, and the RTC channel
                        // is left only on success, and only while no other room has been shown.
                        public void handleLeaveResponse(LeaveRoomResponse response) {
                            if (roomInfo != closedRoom) {
                                return;
                            }
                            roomInfo = null;
                            if (rtcEngine != null){
                                rtcEngine.leaveChannel();
                            }
                        }
                        // On failure roomInfo is still cleared if it is unchanged, but the RTC
                        // channel is not left.
                        @Override
                        public void onFailure(Throwable throwable) {
                            if (roomInfo == closedRoom) {
                                roomInfo = null;
                            }
                        }

                        @Override
                        public void onSuccess(Object user) {
                            handleLeaveResponse((LeaveRoomResponse) user);
                        }
                    });
        }
    }

    /**
     * context and engine are stored even when info is null, and the method then returns. Views are
     * built once per windowManager lifetime, so the avatar is loaded only then. Later calls only
     * replace roomInfo and re-add the view when readyToShow is set.
     */
    public void show(Context appContext, EnterRoomResponse.RoomInfo info, RtcEngine engine, View.OnClickListener clickListener) {
        context = appContext;
        rtcEngine = engine;
        if (info == null){
            return;
        }
        roomInfo = info;
        if (windowManager == null) {
            windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
            rootView = LayoutInflater.from(context).inflate(R.layout.view_float, null);
            final RelativeLayout floatLayout = rootView.findViewById(R.id.float_root_view);
            final ImageView closeButton = rootView.findViewById(R.id.iv_float_close);
            avatarView = rootView.findViewById(R.id.iv_float_img);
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
            // The image is loaded with Glide only when roomInfo.owner.talnevia is a non-empty
            // string.
            if (roomInfo != null && roomInfo.owner != null && !TextUtils.isEmpty(roomInfo.owner.talnevia)) {
                Glide.with(context)
                        .load(roomInfo.owner.talnevia).into(avatarView);
            }
            // Not focusable, so key input goes to whatever is beneath. Gravity END with
            // CENTER_VERTICAL makes x a distance from the right edge and y an offset from the
            // screen's vertical centre.
            layoutParams = new WindowManager.LayoutParams();
            layoutParams.type = overlayWindowType();
            layoutParams.format = PixelFormat.RGBA_8888;
            layoutParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION | WindowManager.LayoutParams.FLAG_FULLSCREEN |
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
            layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.END;
            layoutParams.width = DeviceInfo.dpToPx(78);
            layoutParams.height = DeviceInfo.dpToPx(68);
            // For example, with a screen height of 2000, and dpToPx(275) and dpToPx(185) returning
            // 800 and 540, initialY is 1000 - 800 = 200 and maxY is 1000 - 540 = 460.
            initialY = DeviceInfo.getScreenHeight(context) / 2 - DeviceInfo.dpToPx(275);
            maxY = DeviceInfo.getScreenHeight(context) / 2 - DeviceInfo.dpToPx(185);
            layoutParams.y = initialY;
            // Both the root layout and the avatar forward touches here, so dragging works on
            // either.
            floatLayout.setOnTouchListener(this);
            avatarView.setOnTouchListener(this);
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
            // The avatar is made non-clickable on every down and move; a tap is detected by timing
            // on release instead.
            case MotionEvent.ACTION_DOWN:
                avatarView.setClickable(false);
                downTime = System.currentTimeMillis();
                lastTouchX = (int) event.getRawX();
                lastTouchY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                avatarView.setClickable(false);
                int dx = (int) (event.getRawX() - lastTouchX);
                int dy = (int) (event.getRawY() - lastTouchY);
                // x counts from the right edge, so moving the finger right by dx must shrink x,
                // while y grows downward with the finger.
                layoutParams.x -= dx;
                layoutParams.y += dy;
                if (windowManager != null) {
                    windowManager.updateViewLayout(rootView, layoutParams);
                }
                lastTouchX = (int) event.getRawX();
                lastTouchY = (int) event.getRawY();
                break;
            // Releasing on the right half snaps flush to the right edge (x = 0) and caps y at
            // maxY. Releasing on the left half sets x to the display width minus 86 dp, which puts
            // the window near the left edge. For example, on a 1080-wide display a release at raw
            // x 700 is past 540 and snaps right.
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
     * The window type of a floating window over other apps: TYPE_APPLICATION_OVERLAY from
     * Android 8, TYPE_PHONE before it.
     */
    static int overlayWindowType() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
    }
}
