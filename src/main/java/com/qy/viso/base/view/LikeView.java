/*
 * Draws an expanding, fading ring of dots while a checked toggle animates, and nothing otherwise.
 * The boolean checked and the 0..1 fraction are the only drawing state: toggle drives fraction
 * from 0 to 1 through a ValueAnimator, each update redraws, and onDraw turns fraction into dot
 * distance, size and alpha. setCheckedWithoutAnimator and the unchecked branch of toggle pin
 * fraction at 1, which onDraw treats as nothing to draw. Any running animator is cancelled before
 * state changes and on detach, so at most one burst runs.
 */
package com.qy.viso.base.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * The burst played over a like button: toggling to checked spreads a ring of dots outwards and
 * fades them; unchecked draws nothing.
 */
public class LikeView extends View {

    /**
     * Dots are spaced evenly: with 8, one every 45 degrees.
     */
    private static final int DOTS = 8;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean checked;
    /**
     * Progress of the burst; 1 means finished, so the default draws nothing until a burst runs.
     */
    private float fraction = 1f;
    private ValueAnimator animator;

    public LikeView(Context context) {
        this(context, null);
    }

    public LikeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LikeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.parseColor("#FF4D6A"));
    }

    /**
     * Sets the state at once, stopping any burst.
     */
    public void setCheckedWithoutAnimator(boolean checked) {
        if (animator != null) {
            animator.cancel();
        }
        this.checked = checked;
        // Forcing 1 makes onDraw skip the dots even when checked is true.
        fraction = 1f;
        invalidate();
    }

    /**
     * Flips the state; becoming checked plays the burst.
     */
    public void toggle() {
        checked = !checked;
        // Cancelling before starting a new animator keeps an older burst's updates from
        // overwriting fraction.
        if (animator != null) {
            animator.cancel();
        }
        if (checked) {
            animator = ValueAnimator.ofFloat(0f, 1f);
            // 600 ms with deceleration: the dots move fast at first and slow towards the edge.
            animator.setDuration(600);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.addUpdateListener(animation -> {
                fraction = (float) animation.getAnimatedValue();
                invalidate();
            });
            animator.start();
        } else {
            // Unchecking ends any burst at once rather than letting it play out.
            fraction = 1f;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Covers unchecked and a finished burst; the last animator value of 1 therefore clears the
        // dots.
        if (!checked || fraction >= 1f) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float maxRadius = Math.min(cx, cy);
        // The ring grows from 30% to 90% of the half-size: with a 100 px square view (maxRadius
        // 50), fraction 0.5 gives a distance of 30 px.
        float distance = maxRadius * (0.3f + 0.6f * fraction);
        // Dot radius shrinks linearly to 1 px; for maxRadius 50 it goes from 5 px at fraction 0 to
        // 3 px at 0.5.
        float dot = maxRadius * 0.08f * (1f - fraction) + 1f;
        // Alpha falls with the burst; fraction 0.5 gives 255 * 0.5 = 127.5, truncated to 127.
        paint.setAlpha((int) (255 * (1f - fraction)));
        for (int i = 0; i < DOTS; i++) {
            double angle = 2 * Math.PI * i / DOTS;
            canvas.drawCircle(cx + (float) (distance * Math.cos(angle)),
                    cy + (float) (distance * Math.sin(angle)), dot, paint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops updates that would otherwise keep invalidating a detached view.
        if (animator != null) {
            animator.cancel();
        }
    }
}
