/*
 * Shapes animation progress into two bumps: a hop peaking at 0.6 over the first quarter and a
 * smaller 0.3 hop over 0.5 to 0.75, with 0 everywhere else.
 */
package app.animation;

import android.view.animation.Interpolator;

/**
 * 跳动动画
 */
public class BounceInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float input) {
        if (input < 0.25f) {
            // The parabola is 0 at both ends, for example input 0 gives -38.4 × 0.015625 + 0.6 =
            // 0.
            return -38.4f * (float) Math.pow(input - 0.125, 2) + 0.6f;
        } else if (input >= 0.5 && input < 0.75f) {
            return -19.2f * (float) Math.pow(input - 0.625, 2) + 0.3f;
        } else {
            return 0;
        }
    }
}
