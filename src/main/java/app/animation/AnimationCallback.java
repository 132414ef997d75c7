/*
 * Callback for status text changes and per-frame animation updates.
 */
package app.animation;

import android.animation.ValueAnimator;

public interface AnimationCallback {
    void onStatusChanged(int status, String statusText);
    void onAnimationFrame(ValueAnimator animation);
}
