/*
 * A draggable floating window that hosts the video-match preview. init inflates the layout, adds
 * the preview view from GirlVideoMatchHelper to the inner frame, and makes the close button stop
 * matching. setWindowParams must be called before any drag, because each move writes the new x and
 * y into those params and passes them to updateViewLayout. onTouchEvent records the finger's
 * offset inside the view on down and moves the window on each move. On up, a movement under 5 px
 * on both axes counts as a tap that starts matching on the main thread.
 */
package com.qy.viso.mission.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.luck.picture.lib.tools.DoubleUtils;
import com.qy.viso.R;

import java.lang.reflect.Field;

import logging.Logger;

import live.girlmatch.GirlVideoMatchHelper;

/**
 * 视频匹配的悬浮小窗口，显示预览画面，可拖动
 */
public class GirlVideoMatchFloatingView extends RelativeLayout {
    private FrameLayout floatParent;
    private ImageView closeButton;

    /**
     * Latest raw touch point; y has the status bar height subtracted so it is in the same frame as
     * the layout params.
     */
    private float currentRawX, currentRawY;
    /**
     * Touch point inside this view at ACTION_DOWN; subtracting it keeps the finger over the same
     * spot of the window while dragging.
     */
    private float touchOffsetX, touchOffsetY;
    private Context context;
    private WindowManager.LayoutParams layoutParams;
    private WindowManager windowManager;
    /**
     * Raw point at ACTION_DOWN, compared with the last point on ACTION_UP to tell a tap from a
     * drag.
     */
    private float downRawX, downRawY;

    public GirlVideoMatchFloatingView(Context context) {
        super(context);
        init(context);
    }

    public GirlVideoMatchFloatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GirlVideoMatchFloatingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        LayoutInflater.from(context).inflate(R.layout.girl_video_match_floating_window, this);
        floatParent = (FrameLayout) findViewById(R.id.girl_video_match_float_window_parent);
        closeButton = (ImageView) findViewById(R.id.girl_video_match_float_window_close);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                GirlVideoMatchHelper.getInstance().stopMatch(true);
            }
        });
        // Any exception from getting or adding the preview is only logged, which leaves the window
        // without a preview instead of failing construction.
        try {
            floatParent.addView(GirlVideoMatchHelper.getInstance().getPreviewView());
        } catch (Exception e) {
            Logger.getInstance().logException(e);
        }
    }

    private void updateWindowPosition() {
        // Requires setWindowParams first. For example, a finger 40 px into the view at raw (300,
        // 500) with a 60 px status bar gives x = 300 - 40 = 260 and y = 440 - 40 = 400.
        layoutParams.x = (int) (currentRawX - touchOffsetX);
        layoutParams.y = (int) (currentRawY - touchOffsetY);
        windowManager.updateViewLayout(this, layoutParams);
    }

    /**
     * Zero means not yet found; the lookup runs again on every call while the value stays zero,
     * including after a failed lookup.
     */
    private int cachedStatusBarHeight;

    private int getStatusBarHeight() {
        if (cachedStatusBarHeight == 0) {
            try {
                // Reads the internal status_bar_height dimension id by reflection and resolves it
                // to pixels; any failure leaves the height at 0, so touch y is not adjusted.
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object o = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = (Integer) field.get(o);
                cachedStatusBarHeight = getResources().getDimensionPixelSize(x);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return cachedStatusBarHeight;
    }

    /**
     * Detaches every child of the frame, including the match preview added in init.
     */
    public void clearFloatViews() {
        floatParent.removeAllViews();
    }

    public void setWindowParams(WindowManager.LayoutParams lp) {
        this.layoutParams = lp;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touchOffsetX = event.getX();
                touchOffsetY = event.getY();
                downRawX = event.getRawX();
                // The status bar height is subtracted on both down and move, so the tap test and
                // the window y use one frame.
                downRawY = event.getRawY() - getStatusBarHeight();
                currentRawX = downRawX;
                currentRawY = downRawY;
                break;
            case MotionEvent.ACTION_MOVE:
                currentRawX = event.getRawX();
                currentRawY = event.getRawY() - getStatusBarHeight();
                updateWindowPosition();
                break;
            case MotionEvent.ACTION_UP:
                // A release that DoubleUtils reports as a fast repeat is ignored and does not
                // start matching.
                if (!DoubleUtils.isFastDoubleClick()) {
                    // For example, after a down at (300, 500), a release at (303, 502) starts
                    // matching, but one at (310, 500) does not.
                    if (Math.abs(downRawX - currentRawX) < 5 && Math.abs(downRawY - currentRawY) < 5) {
                        Handler handler = new Handler(context.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                GirlVideoMatchHelper.getInstance().startMatch();
                            }
                        });
                    }
                }
                break;
        }
        // Every event is consumed, so this view keeps receiving the rest of the gesture.
        return true;
    }
}
