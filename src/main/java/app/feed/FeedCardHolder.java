/*
 * Feed item holder with a profile image, a nickname, a video button and a follow button, all
 * looked up in createView. A tap on the video button while the follow button is visible plays a
 * 300 ms linear animation set. In it the follow button slides right and fades to half opacity
 * while the video button's left edge moves left, and the video button's background is swapped past
 * halfway. The follow button ends invisible, so later taps return early.
 */
package app.feed;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.qy.viso.R;

public class FeedCardHolder extends BaseCardHolder {
    ImageView talnevia;
    TextView nickname;
    ImageView videoButton;
    ImageView followButton;
    DisplayMetrics displayMetrics;
    /**
     * Lets the background swap run once per slide; nothing in this class sets it back to false.
     */
    boolean backgroundSet = false;

    public FeedCardHolder(Context context) {
        super(context);
        displayMetrics = context.getResources().getDisplayMetrics();
    }

    @Override
    protected void bindData() {
        ImageView talnevia = itemView.findViewById(R.id.fragment_feed_item_talnevia);
        throw null;
    }

    @Override
    protected View createView(ViewGroup parent) {
        View view = inflater.inflate(R.layout.fragment_feed_item, parent, false);
        talnevia = view.findViewById(R.id.fragment_feed_item_talnevia);
        nickname = view.findViewById(R.id.fragment_feed_item_nickname);
        videoButton = view.findViewById(R.id.fragment_feed_item_video);
        followButton = view.findViewById(R.id.fragment_feed_item_follow);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                throw null;
            }
        });

        videoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // only animate while the follow button is still shown
                if (followButton.getVisibility() != View.VISIBLE) return;
                startSlideAnimation();
            }
        });

        return view;
    }

    void startSlideAnimation() {
        // The shift is three quarters of the video button's current width: a 120 px wide button
        // gives 90 px, and before layout the width is 0.
        PropertyValuesHolder translate =
                PropertyValuesHolder.ofFloat("translationX", 0.0f, videoButton.getWidth() * .75f);
        PropertyValuesHolder alpha =
                PropertyValuesHolder.ofFloat("alpha", 1.0f, .5f);

        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(followButton, translate, alpha);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The video button stops taking taps once the slide starts, and the follow button
                // is hidden (without a relayout) when it ends. Later taps then return early.
                videoButton.setClickable(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                followButton.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });


        Log.d("TEst", "first:" + followButton.getWidth());

        // Captured once, so each frame offsets from the starting edge rather than adding to the
        // previous frame's shift.
        int videoButtonLeft = videoButton.getLeft();
        // Integer division: a 100 px follow button gives a distance of 33 and a halfway mark of
        // 16, so the background swap happens on the first frame where d is 17 or more.
        int distance = followButton.getWidth() / 3;
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, distance);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int d = (int) animation.getAnimatedValue();
                if (d > distance / 2 && !backgroundSet) {
                    backgroundSet = true;
                    videoButton.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_rect_corners_50_all));
                }
                // Sets the bounds directly, so only the left edge moves while the right edge stays
                // put; the parent's next layout pass recomputes these bounds.
                videoButton.layout(videoButtonLeft - d, videoButton.getTop(), videoButton.getRight(), videoButton.getBottom());
            }
        });


        AnimatorSet animatorSet = new AnimatorSet();
        // The duration and interpolator set on the AnimatorSet apply to both child animators,
        // keeping them in step.
        animatorSet.setDuration(300).setInterpolator(new LinearInterpolator());
        animatorSet.playTogether(animator, valueAnimator);
        animatorSet.start();
    }

    @Override
    protected void onAttached() {

    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void onBound() {

    }
}
