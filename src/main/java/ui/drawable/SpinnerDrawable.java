/*
 * Draws twelve rounded spokes around the centre with rising opacity. Once started, the whole wheel
 * turns in 30-degree jumps, driven by a looping value animator that calls invalidateSelf on each
 * update.
 */
package ui.drawable;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.view.animation.LinearInterpolator;

/**
 * @Desc spinner drawable
 */
public class SpinnerDrawable extends TintedDrawable implements Animatable, ValueAnimator.AnimatorUpdateListener {

    protected int lastWidth = 0, lastHeight = 0;
    protected Path path;
    protected ValueAnimator animator;
    protected int rotation = 0;

    /**
     * 构建新的Spinner
     */
    public SpinnerDrawable() {
        super();
        path = new Path();

        // Values from 30 to 3600 over ten seconds rise linearly by 357 per second and restart
        // endlessly; onAnimationUpdate snaps them to steps of 30.
        animator = ValueAnimator.ofInt(30, 3600);
        animator.setDuration(10000);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
    }

    /**
     * draw drawable
     *
     * @param canvas canvas
     */
    @Override
    public void draw(Canvas canvas) {
        Rect rect = getBounds();
        int width = rect.width(), height = rect.height();

        // Spoke radius is width/22 but at least 1. Width 220 gives 10, so each spoke is a bar from
        // x 170 to 210 with round ends reaching 160 to 220.
        float len = Math.max(1, width / 22.0f);
        if (lastWidth != width || lastHeight != height) {
            path.reset();
            path.addCircle(width - len, height / 2f, len, Path.Direction.CW);
            path.addRect(width - 5 * len, height / 2f - len, width - len, height / 2f + len, Path.Direction.CW);
            path.addCircle(width - 5 * len, height / 2f, len, Path.Direction.CW);
            lastWidth = width;
            lastHeight = height;
        }

        canvas.save();
        canvas.rotate(rotation, width / 2f, height / 2f);
        for (int i = 0; i < 12; i++) {
            // This overwrites the paint alpha on every spoke. Opacity rises with i: i=0 gives 79,
            // i=5 gives 159, i=11 gives 255.
            paint.setAlpha(0xff * (i + 5) / 16);
            canvas.rotate(30, width / 2f, height / 2f);
            canvas.drawPath(path, paint);
        }
        canvas.restore();
    }

    /**
     * 判定动画是否正在播放
     * @return 播放状态
     */
    @Override
    public boolean isRunning() {
        return animator.isRunning();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Integer division floors to a multiple of 30; for example, 95 becomes 90, so the wheel
        // moves one spoke position at a time.
        rotation = ((Integer) animation.getAnimatedValue()) / 30 * 30;
        invalidateSelf();
    }

    @Override
    public void start() {
        if (!animator.isRunning()) {
            // The listener is added only when the animator is not running, so repeated start calls
            // do not register it twice.
            animator.addUpdateListener(this);
            animator.start();
        }
    }

    @Override
    public void stop() {
        if (animator.isRunning()) {
            // Listeners are removed before cancel, so the last rotation stays, and the next start
            // registers this drawable again.
            animator.removeAllListeners();
            animator.removeAllUpdateListeners();
            animator.cancel();
        }
    }
}
