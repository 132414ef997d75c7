package anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.view.View;

/**
 * Small animator builders for the gift banners.
 */
public abstract class AnimUtils {

    /**
     * Moves the view vertically (translationY) from one offset to another after a delay.
     */
    public static ObjectAnimator slide(View view, float fromY, float toY, long duration, long startDelay) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", fromY, toY);
        animator.setDuration(duration);
        animator.setStartDelay(startDelay);
        return animator;
    }

    /**
     * Moves the view horizontally (translationX), e.g. in from the left edge.
     */
    public static ObjectAnimator slideIn(View view, float fromX, float toX, long duration,
                                         TimeInterpolator interpolator) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", fromX, toX);
        animator.setDuration(duration);
        animator.setInterpolator(interpolator);
        return animator;
    }

    /**
     * Starts the animators together and returns the running set.
     */
    public static AnimatorSet playTogether(Animator... animators) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        set.start();
        return set;
    }

    /**
     * Flashes the light over the gift: shown, then faded out and hidden.
     */
    public static void hideLight(final View light) {
        light.setVisibility(View.VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(light, "alpha", 1f, 0f);
        animator.setDuration(800);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                light.setVisibility(View.INVISIBLE);
                light.setAlpha(1f);
            }
        });
        animator.start();
    }
}
