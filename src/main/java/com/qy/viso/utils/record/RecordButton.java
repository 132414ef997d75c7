/*
 * A clickable custom view that flips between two states on every click, redraws itself and passes
 * the new state to a registered RecordStateListener. performClick toggles the state field and
 * invalidates, then onDraw reads that field to choose the inner shape drawn inside a white stroked
 * ring.
 */
package com.qy.viso.utils.record;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import record.RecordStateListener;

/**
 * Round record button: each click switches between recording (state 1, drawn as a red square)
 * and stopped (state 0, a red dot) and reports the new state.
 */
public class RecordButton extends View {

    private static final int STATE_STOPPED = 0;
    private static final int STATE_RECORDING = 1;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint corePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF square = new RectF();
    private int state = STATE_STOPPED;
    private RecordStateListener listener;

    public RecordButton(Context context) {
        this(context, null);
    }

    public RecordButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ringPaint.setStyle(Paint.Style.STROKE);
        // The stroke is 4 dp converted to pixels; onDraw subtracts it from the radius so the ring
        // stays inside the view bounds.
        ringPaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        ringPaint.setColor(Color.WHITE);
        corePaint.setColor(Color.parseColor("#FF4D6A"));
        // Makes taps on the view reach performClick through the normal click handling.
        setClickable(true);
    }

    public void setOnRecordStateChangedListener(RecordStateListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean performClick() {
        // The state flips before the listener call, so the listener gets the state just entered;
        // for example, the first click reports 1.
        state = state == STATE_RECORDING ? STATE_STOPPED : STATE_RECORDING;
        invalidate();
        // Runs any OnClickListener set on the view and passes its handled result back unchanged.
        boolean handled = super.performClick();
        if (listener != null) {
            listener.onRecordStateChanged(state);
        }
        return handled;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Example: a 100x80 view at density 2 gives cx 50, cy 40 and a stroke of 8, so the radius
        // is 40 - 8 = 32.
        float radius = Math.min(cx, cy) - ringPaint.getStrokeWidth();
        canvas.drawCircle(cx, cy, radius, ringPaint);
        if (state == STATE_RECORDING) {
            // The square's half side is 0.4 of the radius and its corner radius is a quarter of
            // that; a radius of 32 gives a half side of 12.8 and corners of 3.2.
            float half = radius * 0.4f;
            square.set(cx - half, cy - half, cx + half, cy + half);
            canvas.drawRoundRect(square, half / 4, half / 4, corePaint);
        } else {
            canvas.drawCircle(cx, cy, radius * 0.75f, corePaint);
        }
    }
}
