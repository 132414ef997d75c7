/*
 * Builds the bottom toolbar of a live room and decides which buttons show for the viewer's role,
 * the compact mode and several feature flags. initViews or initView must run first: it inflates
 * the layout, looks up every child and routes each click to the BottomViewListener, and most
 * setters dereference those children. setRole is the central pass that recomputes gift, call,
 * password, PK, game, close, join and more visibility from the stored flags, so setters such as
 * setCanPlayGames call it again. Two looping animators share the view's lifetime: a scale pulse on
 * the call icon while it is shown, and a bounce on the unread badge when the count rises. Both are
 * stopped on detach.
 */
package com.qy.viso.live.view;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.qy.viso.R;

public class LiveBottomView extends RelativeLayout {
    /**
     * Looked up in initViews and null until then, so setters that touch them directly throw a
     * NullPointerException if called earlier.
     */
    protected View messageInputHint, giftButton, closeButton, moreButton;
    protected View videoIcon;
    protected View gameButton, gameTips;
    private AppCompatTextView joinButton;
    private AppCompatImageView messageDialogButton;
    private TextView unreadView;
    private AppCompatImageView passwordButton;
    private AppCompatImageView pkButton;

    /**
     * Built lazily on the first pulse and then reused; cancel keeps the instance, so the next
     * start replays the same animator.
     */
    private ObjectAnimator pulseAnimator;
    /**
     * Unlike the pulse animator, this one is set back to null on reset and rebuilt on the next
     * bounce.
     */
    private ObjectAnimator unreadAnimator;
    /**
     * Found under the same id as videoIcon, so it is the same view: the capsule styling and the
     * pulse act on one widget.
     */
    private LinearLayout callCapsule;
    private AppCompatImageView callPhoneIcon;
    private AppCompatImageView callCoinIcon;
    private AppCompatTextView callPriceText;

    /**
     * -1 means no count has been set yet, so the first setUnreadMessageCount never triggers a
     * bounce.
     */
    private int unreadCount = -1;

    // 1: host, 2: audience, 3: neither
    private int role = 0;
    private boolean canPlayGames = false;
    private boolean compact = false;
    private boolean showJoinButton = false;
    private boolean showCallButton = true;
    private boolean showPkButton = true;
    private boolean showMsgButton = false;
    private boolean isParty = false;
    private boolean callPriceStyle = false;
    private boolean isManager = false;

    private BottomViewListener listener;

    public LiveBottomView(Context context) {
        super(context);
    }

    public LiveBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Applies a full visibility pass for the given role and must run after initViews. The compact
     * block comes last so it overrides what the role branches chose; for example, role 1 in
     * compact mode can still show the PK button but hides close, call, join and password. The
     * second if decides the final password state, so an audience member (2) ends with it hidden.
     */
    public void setRole(int role) {
        Log.d("xdf", "xdf role = " + role);
        this.role = role;
        if (this.role == 1 || this.role == 2) {
            giftButton.setVisibility(this.role == 2 ? View.VISIBLE : View.GONE);
            videoIcon.setVisibility(View.GONE);
            stopPulseAnimation();
            passwordButton.setVisibility(View.VISIBLE);
        }
        else {
            giftButton.setVisibility(View.VISIBLE);
            updateVideoIcon();
        }

        if (this.role == 1) {
            passwordButton.setVisibility(View.VISIBLE);
            // The PK button shows only for a host with PK enabled outside party mode.
            pkButton.setVisibility((!showPkButton || isParty)
                    ? View.GONE
                    : View.VISIBLE);
        }
        else {
            passwordButton.setVisibility(View.GONE);
            pkButton.setVisibility(View.GONE);
        }

        gameButton.setVisibility(canPlayGames ? View.VISIBLE : View.GONE);

        if (compact) {
            closeButton.setVisibility(View.GONE);
            videoIcon.setVisibility(View.GONE);
            stopPulseAnimation();
            joinButton.setVisibility(View.GONE);
            passwordButton.setVisibility(View.GONE);
        }

        updateMoreButton();
    }

    /**
     * Host wins when both flags are true, and neither flag maps to role 3.
     */
    public void setRole(boolean isHost, boolean isAudience) {
        setRole(isHost ? 1 : (isAudience ? 2 : 3));
    }

    /**
     * Rounds to the nearest pixel; at density 2.75, 32 dp gives 88 px.
     */
    private int dpToPx(int dp) {
        float density = getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }

    /**
     * For example, an audience member in compact mode gets no more button, while a role-3 viewer
     * gets it only as a manager outside compact mode.
     */
    private boolean isMoreVisible() {
        return !compact && (role == 1 || role == 2 || isManager);
    }

    /**
     * Hides the badge and clears any bounce when the count is zero or negative. Otherwise it shows
     * the count, but only while the message button is enabled. shouldAnimate can only start a
     * bounce; passing false leaves a running one alone.
     */
    private void updateUnreadBadge(boolean shouldAnimate) {
        if (unreadView == null) {
            return;
        }

        if (unreadCount <= 0) {
            unreadView.setVisibility(GONE);
            resetUnreadAnimation();
            return;
        }

        unreadView.setText(String.valueOf(unreadCount));
        unreadView.setVisibility(showMsgButton ? VISIBLE : GONE);
        if (shouldAnimate) {
            startUnreadAnimation();
        }
    }

    private void updateMoreButton() {
        moreButton.setVisibility(isMoreVisible() ? VISIBLE : GONE);
    }

    /**
     * Scales the icon down to 0.8, up to 0.9, down to 0.8 and back to full size by about 72% of
     * each 2 s cycle, then holds until the loop restarts. Both axes share the same keyframes, so
     * the icon shrinks uniformly.
     */
    private void startPulseAnimation() {
        if (videoIcon == null) {
            return;
        }

        if (pulseAnimator == null) {
            Keyframe scaleX0 = Keyframe.ofFloat(0f, 1f);
            Keyframe scaleX1 = Keyframe.ofFloat(0.17999999f, 0.8f);
            Keyframe scaleX2 = Keyframe.ofFloat(0.32999998f, 0.9f);
            Keyframe scaleX3 = Keyframe.ofFloat(0.48f, 0.8f);
            Keyframe scaleX4 = Keyframe.ofFloat(0.71999997f, 1f);
            Keyframe scaleX5 = Keyframe.ofFloat(1f, 1f);
            Keyframe scaleY0 = Keyframe.ofFloat(0f, 1f);
            Keyframe scaleY1 = Keyframe.ofFloat(0.17999999f, 0.8f);
            Keyframe scaleY2 = Keyframe.ofFloat(0.32999998f, 0.9f);
            Keyframe scaleY3 = Keyframe.ofFloat(0.48f, 0.8f);
            Keyframe scaleY4 = Keyframe.ofFloat(0.71999997f, 1f);
            Keyframe scaleY5 = Keyframe.ofFloat(1f, 1f);

            PropertyValuesHolder scaleXValuesHolder = PropertyValuesHolder.ofKeyframe(
                    "scaleX",
                    scaleX0,
                    scaleX1,
                    scaleX2,
                    scaleX3,
                    scaleX4,
                    scaleX5);
            PropertyValuesHolder scaleYValuesHolder = PropertyValuesHolder.ofKeyframe(
                    "scaleY",
                    scaleY0,
                    scaleY1,
                    scaleY2,
                    scaleY3,
                    scaleY4,
                    scaleY5);

            pulseAnimator = ObjectAnimator.ofPropertyValuesHolder(videoIcon, scaleXValuesHolder, scaleYValuesHolder);
            pulseAnimator.setDuration(2000);
            pulseAnimator.setRepeatCount(ValueAnimator.INFINITE);
            pulseAnimator.setRepeatMode(ValueAnimator.RESTART);
            pulseAnimator.setInterpolator(new LinearInterpolator());
        }

        // Avoids restarting from the first frame when updateVideoIcon runs again while the icon is
        // already pulsing.
        if (!pulseAnimator.isStarted()) {
            pulseAnimator.start();
        }
    }

    /**
     * Returns early while a bounce is running, so repeated count increases don't restart it.
     */
    private void startUnreadAnimation() {
        if (unreadView == null) {
            return;
        }
        if (unreadAnimator != null && unreadAnimator.isStarted()) {
            return;
        }

        // bounce height of the unread badge
        float distance = -8f * getResources().getDisplayMetrics().density;
        // Negative translationY moves the badge up. It rises the full distance by 20%, stays near
        // the top until 35% and lands at 55%. It then hops 30% as high at 65% and rests from 75%
        // until each 1.5 s cycle restarts.
        Keyframe y0 = Keyframe.ofFloat(0f, 0f);
        Keyframe y1 = Keyframe.ofFloat(0.20f, distance);
        Keyframe y2 = Keyframe.ofFloat(0.35f, distance * 0.95f);
        Keyframe y3 = Keyframe.ofFloat(0.55f, 0f);
        Keyframe y4 = Keyframe.ofFloat(0.65f, distance * 0.3f);
        Keyframe y5 = Keyframe.ofFloat(0.75f, 0f);
        Keyframe y6 = Keyframe.ofFloat(1f, 0f);

        PropertyValuesHolder yValuesHolder = PropertyValuesHolder.ofKeyframe(
                "translationY",
                y0,
                y1,
                y2,
                y3,
                y4,
                y5,
                y6);

        unreadAnimator = ObjectAnimator.ofPropertyValuesHolder(unreadView, yValuesHolder);
        unreadAnimator.setDuration(1500);
        unreadAnimator.setRepeatCount(ValueAnimator.INFINITE);
        unreadAnimator.setRepeatMode(ValueAnimator.RESTART);
        unreadAnimator.setInterpolator(new LinearInterpolator());
        unreadAnimator.start();
    }

    /**
     * cancel leaves the icon at whatever scale the current frame reached, so the scale is put back
     * to 1 explicitly.
     */
    private void stopPulseAnimation() {
        if (pulseAnimator != null) {
            pulseAnimator.cancel();
        }
        if (videoIcon != null) {
            videoIcon.setScaleX(1f);
            videoIcon.setScaleY(1f);
        }
    }

    // Switches the call button between the round icon and the capsule showing a price.
    private void updateCallCapsule() {
        // If any of these views is absent, as before initViews, the method does nothing.
        if (callCapsule == null
                || callPhoneIcon == null
                || callCoinIcon == null
                || callPriceText == null) {
            return;
        }

        ViewGroup.LayoutParams rawParams = callCapsule.getLayoutParams();
        // The size changes below only apply when the capsule sits in a ConstraintLayout; otherwise
        // the style is left unchanged.
        if (!(rawParams instanceof ConstraintLayout.LayoutParams)) {
            return;
        }

        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) rawParams;
        // Price style is a pill at least 96 dp wide and 32 dp tall that wraps the phone icon, coin
        // icon and price text.
        if (callPriceStyle) {
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = dpToPx(32);
            callCapsule.setMinimumWidth(dpToPx(96));
            callCapsule.setGravity(android.view.Gravity.CENTER_VERTICAL);
            callCapsule.setPadding(dpToPx(11), dpToPx(4), dpToPx(13), dpToPx(4));
            callCapsule.setBackgroundResource(R.drawable.bg_live_bottom_call_capsule);
            callPhoneIcon.setVisibility(View.VISIBLE);
            callCoinIcon.setVisibility(View.VISIBLE);
            callPriceText.setVisibility(View.VISIBLE);
        }
        else {
            // Round style is a square the size of the bar height that holds only the phone icon.
            int layoutSize = getResources().getDimensionPixelSize(R.dimen.live_bottom_layout_height);
            params.width = layoutSize;
            params.height = layoutSize;
            callCapsule.setMinimumWidth(0);
            callCapsule.setGravity(android.view.Gravity.CENTER);
            int padding = dpToPx(6);
            callCapsule.setPadding(padding, padding, padding, padding);
            callCapsule.setBackgroundResource(R.drawable.round_dark_gray_bg);
            callPhoneIcon.setVisibility(View.VISIBLE);
            callCoinIcon.setVisibility(View.GONE);
            callPriceText.setVisibility(View.GONE);
        }
        // Setting the changed params again makes the layout pick up the new size.
        callCapsule.setLayoutParams(params);
    }

    /**
     * Shows and pulses the call icon only for role 3, outside compact mode, with the call button
     * enabled; role 0, before setRole has run, keeps it hidden. The capsule style is reapplied on
     * every call.
     */
    private void updateVideoIcon() {
        if (videoIcon == null) {
            return;
        }

        boolean shouldShowCallIcon = !compact
                && showCallButton
                && role == 3;
        updateCallCapsule();
        videoIcon.setVisibility(shouldShowCallIcon ? View.VISIBLE : View.GONE);

        if (shouldShowCallIcon) {
            startPulseAnimation();
            return;
        }

        stopPulseAnimation();
    }

    public void initView() {
        initViews(false);
    }

    /**
     * Must run once before any setter that touches the child views. Each click handler checks the
     * listener at click time, so setLiveBottomViewListener may be called before or after this
     * method.
     */
    public void initViews(boolean compact) {
        this.compact = compact;
        // Attaches the inflated children directly to this view, which is why the findViewById
        // calls on this view below work.
        LayoutInflater.from(getContext()).inflate(R.layout.view_live_bottom, this, true);
        messageInputHint = findViewById(R.id.live_bottom_message_input_hint);
        messageInputHint.setOnClickListener(v -> {
            if (listener != null) {
                listener.onMessageInputClick();
            }
        });
        giftButton = findViewById(R.id.live_bottom_btn_gift);
        giftButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onGiftClick();
            }
        });
        closeButton = findViewById(R.id.live_bottom_btn_close);
        closeButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onCloseClick();
            }
        });
        moreButton = findViewById(R.id.live_bottom_btn_more);
        moreButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onMoreClick();
            }
        });

        videoIcon = findViewById(R.id.video_icon);
        callCapsule = findViewById(R.id.video_icon);
        callPhoneIcon = findViewById(R.id.live_bottom_call_phone_icon);
        callCoinIcon = findViewById(R.id.live_bottom_call_coin_icon);
        callPriceText = findViewById(R.id.live_bottom_call_price);
        videoIcon.setOnClickListener(v -> {
            if (listener != null) {
                listener.onVideoClick();
            }
        });
        // Starts the call button in whichever style callPriceStyle holds, which is round by
        // default.
        updateCallCapsule();

        gameButton = findViewById(R.id.live_bottom_btn_game);
        gameButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onGameClick();
            }
        });

        gameTips = findViewById(R.id.im_bottom_game_tips);

        joinButton = findViewById(R.id.join_btn);
        joinButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onJoinClick();
            }
        });
        joinButton.setVisibility(showJoinButton ? VISIBLE : GONE);

        messageDialogButton = findViewById(R.id.live_bottom_message_dialog);
        messageDialogButton.setOnClickListener(v -> {
            // Opening the message dialog stops the bounce but leaves the count and the badge in
            // place.
            resetUnreadAnimation();
            if (listener != null) {
                listener.onMessageClick();
            }
        });
        unreadView = findViewById(R.id.live_bottom_message_unread_view);
        // Applies any count stored by setUnreadMessageCount before the badge existed, without a
        // bounce.
        updateUnreadBadge(false);

        passwordButton = findViewById(R.id.live_bottom_password_dialog);
        passwordButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPasswordClick();
                }
            }
        });
        pkButton = findViewById(R.id.pk_btn);
        pkButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onPkClick();
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        // Both animators repeat forever, so they are stopped here when the view leaves the window.
        stopPulseAnimation();
        resetUnreadAnimation();
        super.onDetachedFromWindow();
    }

    public void setCallButtonPriceStyle(boolean priceStyle) {
        callPriceStyle = priceStyle;
        updateCallCapsule();
    }

    public void setCallButtonPriceText(String priceText) {
        if (callPriceText == null) {
            return;
        }
        // Null or empty input shows an empty label.
        callPriceText.setText(TextUtils.isEmpty(priceText) ? "" : priceText);
    }

    /**
     * Reruns the full role pass so the game button updates. Before setRole has run, role is 0 and
     * only the flag is stored.
     */
    public void setCanPlayGames(boolean canPlayGames) {
        this.canPlayGames = canPlayGames;
        if (this.role > 0) {
            setRole(this.role);
        }
    }

    /**
     * Only changes the join button's label; the stored role is not touched.
     */
    public void setIsHost(boolean isHost) {
        joinButton.setText(isHost ? R.string.party_unjoin : R.string.party_join);
    }

    public void setIsManager(boolean isManager) {
        this.isManager = isManager;
        updateMoreButton();
    }

    /**
     * Only stores the flag; it takes effect at the next setRole or setShowPkButton.
     */
    public void setIsParty(boolean isParty) {
        this.isParty = isParty;
    }

    public void setLiveBottomViewListener(BottomViewListener listener) {
        this.listener = listener;
    }

    /**
     * Works before initViews too, since updateVideoIcon returns while videoIcon is null.
     */
    public void setShowCallButton(boolean show) {
        Log.d("LiveBottomView", "show call button: " + show);
        showCallButton = show;
        updateVideoIcon();
    }

    public void setShowGameTip(boolean show) {
        gameTips.setVisibility(show ? VISIBLE : GONE);
    }

    public void setShowJoinButton(boolean show) {
        showJoinButton = show;
        joinButton.setVisibility(showJoinButton ? VISIBLE : GONE);
    }

    /**
     * Hiding also hides the badge and stops its bounce. Showing re-evaluates the badge from the
     * stored count without a bounce.
     */
    public void setShowMsgButton(boolean show) {
        showMsgButton = show;
        messageDialogButton.setVisibility(show ? VISIBLE : GONE);
        if (!show) {
            if (unreadView != null) {
                unreadView.setVisibility(GONE);
                resetUnreadAnimation();
            }
        }
        else {
            updateUnreadBadge(false);
        }
    }

    /**
     * Uses the same rule as setRole, but does not check compact mode.
     */
    public void setShowPkButton(boolean show) {
        showPkButton = show;
        if (showPkButton && role == 1 && !isParty) {
            pkButton.setVisibility(View.VISIBLE);
        }
        else {
            pkButton.setVisibility(View.GONE);
        }
    }

    /**
     * A bounce starts only when the count rises from a known value: -1 to 3 stays still, and 3 to
     * 5 bounces. Going from 5 to 2 starts nothing and leaves any running bounce going.
     */
    public void setUnreadMessageCount(int newCount) {
        Log.d("LiveBottomView", "xdf unread set " + newCount);
        boolean shouldAnimate = unreadCount >= 0 && newCount > unreadCount;
        unreadCount = newCount;
        updateUnreadBadge(shouldAnimate);
    }

    /**
     * Also called by the message button and on detach. Setting the animator to null means the next
     * bounce is built fresh.
     */
    public void resetUnreadAnimation() {
        if (unreadAnimator != null) {
            unreadAnimator.cancel();
            unreadAnimator = null;
        }
        if (unreadView != null) {
            unreadView.setTranslationY(0f);
        }
    }

    /**
     * Each method matches one button's click and is called only from the click handlers wired in
     * initViews.
     */
    public interface BottomViewListener {
        void onMessageInputClick();
        void onCloseClick();
        void onGameClick();
        void onGiftClick();
        void onMessageClick();
        void onJoinClick();
        void onMoreClick();
        void onVideoClick();
        void onPasswordClick();
        void onPkClick();
    }
}
