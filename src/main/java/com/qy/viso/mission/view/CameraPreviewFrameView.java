/*
 * A GL camera preview surface that sends every touch event through a pinch detector and a tap
 * detector. It forwards single taps and pinch scale factors to the one Listener set with
 * setListener. While no listener is set, touches get the default GLSurfaceView handling and the
 * detectors are skipped.
 */
package com.qy.viso.mission.view;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Camera preview surface that reports taps and pinch zoom to its listener.
 */
public class CameraPreviewFrameView extends GLSurfaceView {

    public interface Listener {
        boolean onSingleTapUp(MotionEvent e);

        boolean onScale(float scaleFactor);
    }

    /**
     * Adds no methods, so a PreviewScaleListener is accepted by setListener like any Listener.
     */
    public interface PreviewScaleListener extends Listener {
    }

    private Listener listener;
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;

    public CameraPreviewFrameView(Context context) {
        this(context, null);
    }

    public CameraPreviewFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return listener != null && listener.onSingleTapUp(e);
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The factor is relative to the last accepted scale event: fingers going from 200
                // px to 220 px apart give 1.1. Returning false makes the detector keep measuring
                // from that last accepted span.
                return listener != null && listener.onScale(detector.getScaleFactor());
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener == null) {
            return super.onTouchEvent(event);
        }
        // Both detectors see every event of the gesture. Returning true keeps the rest of the
        // touch stream coming to this view.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }
}
