package com.qy.viso.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.LinkedList;

/**
 * Recording progress over a fixed total time, in sections. While the state is START the bar runs
 * on from the last breakpoint in real time; PAUSE stops it. Each finished section adds a
 * breakpoint (a running total in milliseconds), drawn as a gap in the bar.
 */
public class SectionProgressBar extends View {

    public enum State {
        START, PAUSE
    }

    public interface ProgressListener {
        void onProgressChanged(float currentTime);
    }

    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint breakPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final LinkedList<Long> breakPoints = new LinkedList<>();
    private final float breakWidth;

    private long totalTime = 1;
    private State state = State.PAUSE;
    private float currentTime;
    private long lastFrameTime;
    private ProgressListener progressListener;

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            if (state != State.START) {
                return;
            }
            long now = SystemClock.uptimeMillis();
            currentTime = Math.min(totalTime, currentTime + (now - lastFrameTime));
            lastFrameTime = now;
            notifyProgress();
            invalidate();
            if (currentTime < totalTime) {
                postOnAnimation(this);
            }
        }
    };

    public SectionProgressBar(Context context) {
        this(context, null);
    }

    public SectionProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SectionProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        progressPaint.setColor(Color.parseColor("#FF4D6A"));
        breakPaint.setColor(Color.WHITE);
        breakWidth = 2 * getResources().getDisplayMetrics().density;
    }

    public void setTotalTime(Context context, long totalTime) {
        this.totalTime = Math.max(1, totalTime);
        invalidate();
    }

    public void setProgressListener(ProgressListener listener) {
        this.progressListener = listener;
    }

    public void setCurrentState(State state) {
        this.state = state;
        removeCallbacks(ticker);
        if (state == State.START) {
            lastFrameTime = SystemClock.uptimeMillis();
            postOnAnimation(ticker);
        }
    }

    /**
     * Marks the end of a section; the bar continues from there on the next START.
     */
    public void addBreakPointTime(long time) {
        breakPoints.add(time);
        currentTime = Math.min(totalTime, time);
        notifyProgress();
        invalidate();
    }

    /**
     * Drops the last section: the bar goes back to the breakpoint before it, or to 0.
     */
    public void removeLastBreakPointTime() {
        if (!breakPoints.isEmpty()) {
            breakPoints.removeLast();
        }
        currentTime = breakPoints.isEmpty() ? 0 : breakPoints.getLast();
        notifyProgress();
        invalidate();
    }

    public float getCurrentTime() {
        return currentTime;
    }

    private void notifyProgress() {
        if (progressListener != null) {
            progressListener.onProgressChanged(currentTime);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        canvas.drawRect(0, 0, w * currentTime / totalTime, h, progressPaint);
        for (Long point : breakPoints) {
            float x = w * point / totalTime;
            canvas.drawRect(x - breakWidth, 0, x, h, breakPaint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(ticker);
    }
}
