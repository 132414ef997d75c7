/*
 * An image view that draws three expanding, fading filled circles behind its image while it is
 * attached and visible. updateAnimation creates or cancels a repeating 0..1 ValueAnimator whose
 * updates write phase and invalidate. onDraw turns phase into ring sizes and alphas, then draws
 * the image on top.
 */
package com.qy.viso.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image (an avatar while waiting) with rings that keep spreading out from behind it and fading,
 * for as long as the view is shown.
 */
public class RippleImageView extends AppCompatImageView {

    private static final int RINGS = 3;
    /**
     * Each ring takes 2.4 s to grow from the inner radius to the edge before starting again.
     */
    private static final long PERIOD_MS = 2400;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float phase;

    public RippleImageView(Context context) {
        this(context, null);
    }

    public RippleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RippleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.parseColor("#FF4D6A"));
    }

    private void updateAnimation() {
        // The view must be both attached and VISIBLE; INVISIBLE or GONE stops the animator.
        boolean shown = isAttachedToWindow() && getVisibility() == VISIBLE;
        // The null check keeps repeated attach or visibility callbacks from starting a second
        // animator.
        if (shown && animator == null) {
            animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(PERIOD_MS);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(animation -> {
                phase = (float) animation.getAnimatedValue();
                invalidate();
            });
            animator.start();
        } else if (!shown && animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels without any condition, so the endless animator stops when the view leaves the
        // window.
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Only the view's own visibility is checked, matching the getVisibility test in
        // updateAnimation.
        if (changedView == this) {
            updateAnimation();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float maxRadius = Math.min(cx, cy);
        float innerRadius = maxRadius * 0.5f;
        // Rings appear only while an animator exists, so a hidden or detached view draws just the
        // image.
        if (animator != null) {
            for (int i = 0; i < RINGS; i++) {
                // Rings are offset by thirds of a cycle: phase 0.5 gives f values of 0.5, 0.833
                // and 0.167. In a 200-pixel view, f 0.5 gives radius 50 + 50 * 0.5 = 75 and alpha
                // 60.
                float f = (phase + (float) i / RINGS) % 1f;
                paint.setAlpha((int) (120 * (1f - f)));
                canvas.drawCircle(cx, cy, innerRadius + (maxRadius - innerRadius) * f, paint);
            }
        }
        // Drawn after the rings, so the image covers their centres.
        super.onDraw(canvas);
    }
}
