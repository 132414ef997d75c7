/*
 * Draws a prize wheel and spins it with a ValueAnimator. A Builder holds the sectors' colours,
 * names, pictures, loop count and sector count. setConfig stores it and redraws, onDraw turns the
 * whole wheel by the current angle and then draws a fixed pointer at the top, and rotateTo
 * animates that angle. Each frame goes to the listener's onAnimationFrame, and a spin that is not
 * cancelled ends with onStatusChanged carrying the position and the name of the sector found under
 * the pointer.
 */
package com.qy.viso.live.view.wheelsruflibrary.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

import app.animation.AnimationCallback;

/**
 * Prize wheel: prizeCount equal sectors laid clockwise from the top, each in its colour with its
 * name and picture. rotateTo(position) spins the wheel clockwise through the configured loops so
 * that sector (position - 1) steps round ends under the pointer at the top; the listener gets
 * every frame and, at the end, the position and the prize name.
 */
public class WheelSurfView extends View {

    private static final long SPIN_MS_PER_LOOP = 1000;

    /**
     * Wheel settings, filled in chained calls and finished with build().
     */
    public static class Builder {
        Integer[] colors;
        String[] names;
        List<Bitmap> bitmaps;
        /**
         * Full turns before stopping; rotateTo treats any value below 1 as 1.
         */
        int loops = 1;
        /**
         * Number of sectors; while it is 0 only the pointer is drawn and rotateTo does nothing.
         */
        int prizeCount;

        public Builder setColors(Integer[] colors) {
            this.colors = colors;
            return this;
        }

        public Builder setNames(String[] names) {
            this.names = names;
            return this;
        }

        public Builder setBitmaps(List<Bitmap> bitmaps) {
            this.bitmaps = bitmaps;
            return this;
        }

        public Builder setLoops(int loops) {
            this.loops = loops;
            return this;
        }

        public Builder setPrizeCount(int prizeCount) {
            this.prizeCount = prizeCount;
            return this;
        }

        public Builder build() {
            return this;
        }
    }

    /**
     * Turns each prize picture to face outwards in its sector: picture i by i sector widths.
     */
    public static List<Bitmap> rotateBitmaps(List<Bitmap> bitmaps) {
        List<Bitmap> rotated = new ArrayList<>();
        int count = bitmaps.size();
        for (int i = 0; i < count; i++) {
            Bitmap source = bitmaps.get(i);
            Matrix matrix = new Matrix();
            // Example: with four pictures, picture 2 is turned 360 * 2 / 4 = 180 degrees.
            matrix.setRotate(360f * i / count);
            rotated.add(Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true));
        }
        return rotated;
    }

    private final Paint sectorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final RectF dst = new RectF();
    private final Path pointer = new Path();
    private Builder config;
    private AnimationCallback rotateListener;
    private ValueAnimator animator;
    /**
     * Current clockwise turn of the wheel in degrees; it grows past 360 during a spin, and onDraw
     * uses it as it is.
     */
    private float angle;

    public WheelSurfView(Context context) {
        this(context, null);
    }

    public WheelSurfView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelSurfView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        pointerPaint.setColor(Color.parseColor("#FFD54F"));
    }

    public void setConfig(Builder config) {
        this.config = config;
        invalidate();
    }

    public void setRotateListener(AnimationCallback listener) {
        this.rotateListener = listener;
    }

    private int prizeCount() {
        return config == null ? 0 : config.prizeCount;
    }

    /**
     * Spins to the 1-based position; nothing happens without a configured wheel.
     */
    public void rotateTo(final int position) {
        final int count = prizeCount();
        if (count <= 0) {
            return;
        }
        // A running spin is cancelled first; its cancel flag keeps it from reporting a result.
        if (animator != null) {
            animator.cancel();
        }
        float step = 360f / count;
        // Starting from the angle reduced below 360 leaves the wheel where it is on screen while
        // keeping the numbers from growing spin after spin.
        float start = angle % 360f;
        // Example: 8 sectors, loops 3 and position 3 give step 45 and end 1080 + 2 * 45 = 1170.
        // The double modulo keeps the offset in 0..count-1 for position 0 or below: position 0
        // gives 7 steps.
        float end = 360f * Math.max(1, config.loops) + ((position - 1) % count + count) % count * step;
        animator = ValueAnimator.ofFloat(start, end);
        // One second per loop plus two, e.g. 5000 ms for 3 loops; the decelerate interpolator
        // slows the wheel into its stop.
        animator.setDuration(SPIN_MS_PER_LOOP * Math.max(1, config.loops) + 2000);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(animation -> {
            angle = (float) animation.getAnimatedValue();
            invalidate();
            if (rotateListener != null) {
                rotateListener.onAnimationFrame(animation);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // Cancel is followed by onAnimationEnd, so this flag keeps a cancelled spin, including
            // one cut short on detach, from reporting a prize.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled || rotateListener == null) {
                    return;
                }
                // The canvas turns clockwise by the angle, so the sector under the pointer is
                // count minus the angle in steps. Continuing the example, 1170 mod 360 = 90, which
                // is 2 steps, giving sector (8 - 2) % 8 = 6.
                int sector = (count - Math.round((angle % 360f) / (360f / count))) % count;
                // A missing or null name is reported as an empty string.
                String name = config.names != null && sector < config.names.length ? config.names[sector] : null;
                rotateListener.onStatusChanged(position, name == null ? "" : name);
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = prizeCount();
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) * 0.95f;
        if (count > 0) {
            float step = 360f / count;
            oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
            canvas.save();
            // Everything up to the matching restore turns with the wheel; the pointer is drawn
            // afterwards and stays still.
            canvas.rotate(angle, cx, cy);
            for (int i = 0; i < count; i++) {
                // Sector i is centred at i steps clockwise from the top.
                float centre = -90f + i * step;
                sectorPaint.setColor(colorAt(i));
                canvas.drawArc(oval, centre - step / 2, step, true, sectorPaint);
                canvas.save();
                // Turning the canvas by the sector's angle lets every name be drawn at one spot
                // above the centre, at three quarters of the radius, and still land in its own
                // sector.
                canvas.rotate(i * step, cx, cy);
                if (config.names != null && i < config.names.length && config.names[i] != null) {
                    canvas.drawText(config.names[i], cx, cy - radius * 0.75f, textPaint);
                }
                canvas.restore();
                if (config.bitmaps != null && i < config.bitmaps.size()) {
                    // The pictures are already turned by rotateBitmaps, so only their place turns.
                    Bitmap bitmap = config.bitmaps.get(i);
                    // The picture is centred halfway out along the sector's middle line, in a
                    // square 0.3 radius wide.
                    double rad = Math.toRadians(centre);
                    float bx = cx + (float) (radius * 0.5f * Math.cos(rad));
                    float by = cy + (float) (radius * 0.5f * Math.sin(rad));
                    float half = radius * 0.15f;
                    dst.set(bx - half, by - half, bx + half, by + half);
                    canvas.drawBitmap(bitmap, null, dst, bitmapPaint);
                }
            }
            canvas.restore();
        }
        // The pointer is a downward triangle with its base just above the rim and its tip 1.5
        // sizes inside it, sized from a tenth of the view's smaller half.
        float size = Math.min(cx, cy) * 0.1f;
        pointer.reset();
        pointer.moveTo(cx - size, cy - radius - size * 0.2f);
        pointer.lineTo(cx + size, cy - radius - size * 0.2f);
        pointer.lineTo(cx, cy - radius + size * 1.5f);
        pointer.close();
        canvas.drawPath(pointer, pointerPaint);
    }

    private int colorAt(int i) {
        if (config.colors != null && i < config.colors.length && config.colors[i] != null) {
            return config.colors[i];
        }
        // Without a colour for the sector, even and odd sectors take two alternating defaults.
        return i % 2 == 0 ? Color.parseColor("#FF7A8C") : Color.parseColor("#FFB36B");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops a spin when the view leaves the window; the listener then gets no result.
        if (animator != null) {
            animator.cancel();
        }
    }
}
