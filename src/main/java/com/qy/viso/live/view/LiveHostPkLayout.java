/*
 * Runs a head-to-head panel between two live hosts. Each side has a video view, avatar, name,
 * score, support button and up to three ranked supporter avatars. The caller sets the listener,
 * owner id and owner flag, then passes match info to setPkInfo. That call puts the owner on the
 * left (pkUser1) and fetches each user's video view from the listener. Repeated updatePkState
 * calls refresh the countdown, scores, the left score bar's width share and the rank avatars. Both
 * entry points pass a status code to updateResultStatus, which plays a result animation each time
 * status 4 is entered; every click goes back out through PkListener.
 */
package com.qy.viso.live.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.qy.viso.R;

import locale.LanguageManager;

import io.agora.vlive.agora.rtm.model.PKInfoMessage;
import io.agora.vlive.protocol.model.response.PKStateResponse;

import app.util.NumberParser;

import app.AppContext;

public class LiveHostPkLayout extends RelativeLayout {
    private final static String TAG = LiveHostPkLayout.class.getSimpleName();

    private HeadImageView icon1, icon2;
    private TextView name1, name2;
    private TextView score1, score2;
    private TextView support1, support2;
    private TextView result1, result2;
    private TextView timer;
    private View infoView;
    private View scoreRow;
    private View againButton;
    private View endCohostButton;

    /**
     * Slot i shows entry i of the matching rank list; the right slots read room2_user_rank and the
     * left slots read room_user_rank.
     */
    private HeadImageView [] rightRankIcons = new HeadImageView[3];
    private HeadImageView [] leftRankIcons = new HeadImageView[3];

    private FrameLayout pkVideoLayout1, pkVideoLayout2;
    private LottieAnimationView progressView;

    private SVGAImageView pkSvgaView = null;
    private SVGAImageView resultSvgaView = null;

    private PkListener listener;

    private PKInfoMessage.PKInfo pkInfo;
    private int ownerId;
    private boolean isOwner = false;
    /**
     * Left-side user. It is the owner when the owner id matches pkInfo.pkUser1; otherwise it is
     * pkInfo.pkUser2, even if neither id matches. Null until bindPkUsers has run.
     */
    PKInfoMessage.PKUser pkUser1 = null;
    PKInfoMessage.PKUser pkUser2 = null;
    private boolean ownerIsUser1 = false;

    /**
     * Latest state from updatePkState, null until the first call. The rank click handlers and the
     * score-based winner fallback both read it.
     */
    private PKStateResponse.PKState pkState = null;
    /**
     * Makes the result animation play once per stay in status 4 instead of on every update.
     */
    private boolean resultShown = false;

    /**
     * Draws white 20px text centred on a transparent 264x50 bitmap, used to fill the name slots of
     * the VS animation; null text gives a blank bitmap. For text bounds of 100x14, left = 132 - 50
     * = 82 and baseline = 50 - (50 - 14) / 2 = 32. Text wider than 264 gets a negative left and is
     * cut off at both edges.
     */
    private static Bitmap createTextBitmap(String text) {
        final int width = 264;
        final int height = 50;

        final Rect rect = new Rect(0, 0, width, height);
        final Rect size = new Rect(0, 0, width, height);
        final float textSize = 20.0f;

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        if(text != null) {
            Canvas canvas = new Canvas(bitmap);
            Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setColor(Color.WHITE);
            textPaint.setTypeface(Typeface.DEFAULT);
            textPaint.setTextSize(textSize);
            // Overwrites size with the text's tight bounds, so its starting value is never used
            // for centring.
            textPaint.getTextBounds(text, 0, text.length(), size);
            int left = rect.centerX() - size.width() / 2;
            int baseline = rect.bottom - (rect.height() - size.height()) / 2;
            canvas.drawText(text, left, baseline, textPaint);
        }

        return bitmap;
    }

    public LiveHostPkLayout(Context context) {
        super(context);
        initViews();
    }

    public LiveHostPkLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Inflates the layout with this view as the attached root, so the later findViewById calls
     * find its children. It also starts the Lottie progress animation at creation time.
     */
    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.live_host_pk_layout, this, true);

        pkVideoLayout1 = findViewById(R.id.host_pk_video_layout1);
        pkVideoLayout2 = findViewById(R.id.host_pk_video_layout2);

        icon1 = findViewById(R.id.icon1);
        icon2 = findViewById(R.id.icon2);
        name1 = findViewById(R.id.name1);
        name2 = findViewById(R.id.name2);

        scoreRow = findViewById(R.id.score_row);
        score1 = findViewById(R.id.score1);
        score2 = findViewById(R.id.score2);
        support1 = findViewById(R.id.support1);
        support2 = findViewById(R.id.support2);
        result1 = findViewById(R.id.result1);
        result2 = findViewById(R.id.result2);
        timer = findViewById(R.id.timer);

        againButton = findViewById(R.id.btn_again);
        endCohostButton = findViewById(R.id.btn_end_cohost);

        pkSvgaView = findViewById(R.id.pk_svga);
        resultSvgaView = findViewById(R.id.result_svga);

        progressView = findViewById(R.id.pk_progress_hot);
        progressView.playAnimation();

        leftRankIcons[0] = findViewById(R.id.left_icon1);
        leftRankIcons[1] = findViewById(R.id.left_icon2);
        leftRankIcons[2] = findViewById(R.id.left_icon3);

        rightRankIcons[0] = findViewById(R.id.right_icon1);
        rightRankIcons[1] = findViewById(R.id.right_icon2);
        rightRankIcons[2] = findViewById(R.id.right_icon3);

        // Each icon's tag holds its slot index. A click forwards the rank entry only when pkState
        // has at least index+1 entries, so empty slots ignore taps.
        for(int i = 0; i < leftRankIcons.length; i++) {
            leftRankIcons[i].setClickable(true);
            leftRankIcons[i].setTag(i);
            leftRankIcons[i].setOnClickListener(v -> {
                int pos = (int) v.getTag();
                if(pkState != null && pkState.room_user_rank != null && pkState.room_user_rank.size() > pos) {
                    if(listener != null) {
                        listener.onRankUserClick(pkState.room_user_rank.get(pos));
                    }
                }
            });
        }

        for(int i = 0; i < rightRankIcons.length; i++) {
            rightRankIcons[i].setClickable(true);
            rightRankIcons[i].setTag(i);
            rightRankIcons[i].setOnClickListener(v -> {
                int pos = (int) v.getTag();
                if(pkState != null && pkState.room2_user_rank != null && pkState.room2_user_rank.size() > pos) {
                    if(listener != null) {
                        listener.onRankUserClick(pkState.room2_user_rank.get(pos));
                    }
                }
            });
        }

        // The left support button passes rightNotLeft=false and the right one passes true, so the
        // listener can tell the sides apart.
        support1.setClickable(true);
        support1.setOnClickListener(v -> {
            if(listener != null && pkUser1 != null) {
                listener.onSupportClick(pkUser1, false);
            }
        });

        support2.setClickable(true);
        support2.setOnClickListener(v-> {
            if(listener != null && pkUser2 != null) {
                listener.onSupportClick(pkUser2, true);
            }
        });

        infoView = findViewById(R.id.info);
        infoView.setOnClickListener(v-> {
            Log.d(TAG,"xdf show info");
            if(listener != null) {
                listener.onInfoClick();
            }
        });

        icon1.setClickable(true);
        icon1.setOnClickListener(v -> {
            if(listener != null & pkUser1 != null) {
                listener.onAvatarClick(pkUser1);
            }
        });

        icon2.setClickable(true);
        icon2.setOnClickListener(v -> {
            if(listener != null & pkUser2 != null) {
                listener.onAvatarClick(pkUser2);
            }
        });

        // Both action buttons act on the right-side user, who is the opponent whenever the owner
        // id matched one of the two users.
        againButton.setOnClickListener(v -> {
            if(listener != null && pkUser2 != null) {
                listener.onAgainClick(pkUser2);
            }
        });

        endCohostButton.setOnClickListener(v -> {
            if(listener != null && pkUser2 != null) {
                listener.onEndCohostClick(pkUser2);
            }
        });
    }

    /**
     * Does nothing until both the listener and pkInfo are set, so setListener must be called
     * before setPkInfo. The owner id must also be set before then, because it decides which user
     * goes on the left.
     */
    private void bindPkUsers() {
        if(listener == null || pkInfo == null) {
            return;
        }

        if(NumberParser.parseIntOrZero(pkInfo.pkUser1.userId) == ownerId) {
            pkUser1 = pkInfo.pkUser1;
            pkUser2 = pkInfo.pkUser2;
            ownerIsUser1 = true;
        }
        else {
            pkUser1 = pkInfo.pkUser2;
            pkUser2 = pkInfo.pkUser1;
            ownerIsUser1 = false;
        }

        // Removing the old child first keeps repeated binds from stacking video views. addView
        // throws if the returned view is still attached to another parent.
        pkVideoLayout1.removeAllViews();
        pkVideoLayout1.addView(listener.getVideoView(NumberParser.parseIntOrZero(pkUser1.userId)));
        icon1.loadAvatar(pkUser1.talnevia);
        name1.setText(pkUser1.userName);

        pkVideoLayout2.removeAllViews();
        pkVideoLayout2.addView(listener.getVideoView(NumberParser.parseIntOrZero(pkUser2.userId)));
        icon2.loadAvatar(pkUser2.talnevia);
        name2.setText(pkUser2.userName);
    }

    /**
     * Status 4 is the only status that shows a result and the again button. Any other status hides
     * the result animation and resets the one-shot flag, so a later return to 4 plays the
     * animation again.
     */
    private void updateResultStatus(int status, String winnerId) {
        Log.d(TAG, "xdf update status " + status + ", " + winnerId);

        if(status == 4) {
            boolean winnerUser1 = false;
            boolean winnerUser2 = false;

            // With no usable winner id, the winner is taken from the scores. For example,
            // room_score 120 against room2_score 80 makes the left user win. Equal scores, or no
            // pkState yet, give a draw.
            if(winnerId == null || winnerId.isEmpty() || winnerId.equals("0")) {
                // unavailable winnerId, we analyze the score ourselves
                if(pkState != null) {
                    int score1 = pkState.room_score;
                    int score2 = pkState.room2_score;
                    if(score1 > score2) {
                        // User1 wins
                        winnerUser1 = true;
                    }
                    else if(score1 < score2) {
                        // User2 wins
                        winnerUser2 = true;
                    }
                }
            }
            else {
                // Needs both users bound, since their ids are read directly. A winner id matching
                // neither user falls through to a draw.
                if(pkUser1.userId.equals(winnerId)) {
                    winnerUser1 = true;
                }
                else if(pkUser2.userId.equals(winnerId)) {
                    winnerUser2 = true;
                }
            }
            // The name is chosen from the left (owner) side's view: win when the left user wins,
            // lost when the right user wins, draw otherwise.
            String animName = "pk_draw";
            if(winnerUser1) {
               animName = "pk_win";
            }
            else if(winnerUser2){
               animName = "pk_lost";
            }
            // Chinese locales get a suffixed asset, e.g. pk_win becomes pk_win_zh.svga.
            animName = LanguageManager.getInstance().isChinese()? animName+"_zh": animName;
            String fileName = animName + ".svga";

            // Both setPkInfo and updatePkState call this repeatedly during status 4, so the flag
            // keeps the animation from restarting on each call.
            if(!resultShown) {
                playResultAnimation(fileName);
                resultShown = true;
            }

            // Only the owner can start another round.
            againButton.setVisibility(isOwner ? View.VISIBLE : View.GONE);
        }
        else {
            resultShown = false;
            resultSvgaView.setVisibility(View.GONE);
            againButton.setVisibility(View.GONE);
        }
    }

    public void clearVideoLayouts() {
        pkVideoLayout1.removeAllViews();
        pkVideoLayout2.removeAllViews();
    }

    /**
     * Fetches the right user's video view from the listener again and does nothing before the
     * users are bound. The listener must already be set.
     */
    public void refreshRightVideo() {
        if(pkUser2 == null || pkUser2.userId == null) {
            return;
        }
        pkVideoLayout2.removeAllViews();
        pkVideoLayout2.addView(listener.getVideoView(NumberParser.parseIntOrZero(pkUser2.userId)));
    }

    /**
     * Puts the panel back in co-host mode: clears and hides both animations, shows the co-host
     * label in the timer, and hides the info, score row and again button. The end-cohost button is
     * shown for the owner; for others its visibility is left unchanged.
     */
    public void resetPkView() {
        Log.d(TAG, "xdf reset PK");
        pkSvgaView.clear();
        pkSvgaView.setVisibility(GONE);
        resultSvgaView.clear();
        resultSvgaView.setVisibility(GONE);
        timer.setText(R.string.live_room_co_host);
        infoView.setVisibility(View.GONE);
        scoreRow.setVisibility(View.GONE);
        againButton.setVisibility(View.GONE);
        if(isOwner) {
            endCohostButton.setVisibility(View.VISIBLE);
        }
    }

    public void setIsOwner(boolean flag) {
        this.isOwner = flag;
    }

    public void setListener(PkListener pkListener) {
        this.listener = pkListener;
    }

    public void setOwnerId(int ownerId) {
        this.ownerId = ownerId;
    }

    /**
     * pkInfo must not be null, since its status and winner id are read right after binding.
     */
    public void setPkInfo(PKInfoMessage.PKInfo pkInfo) {
        this.pkInfo = pkInfo;
        bindPkUsers();
        updateResultStatus(pkInfo.timeLeftStatus, pkInfo.winnerUid);
    }

    /**
     * Shows the contest info and scores and hides end-cohost, the reverse of what resetPkView does
     * for those views.
     */
    public void showPkViews() {
        infoView.setVisibility(View.VISIBLE);
        scoreRow.setVisibility(View.VISIBLE);
        endCohostButton.setVisibility(View.GONE);
    }

    /**
     * Decodes pk_vs.svga from assets with the shared parser and fills four named image slots with
     * the two avatars and name bitmaps. The view clears its frames and hides itself when playback
     * finishes. Both users must be bound before decoding completes, because the completion handler
     * reads them.
     */
    public void playPkAnimation() {
        Log.d(TAG, "xdf show  pk  animation");
        pkSvgaView.setClearsAfterStop(true);

        pkSvgaView.setCallback(new SVGACallback() {
            @Override
            public void onFinished() {
                Log.d(TAG, "xdf gift callback onFinish " + pkSvgaView.getWidth());
                pkSvgaView.setVisibility(GONE);
            }

            @Override
            public void onPause() {
            }

            @Override
            public void onRepeat() {
            }

            @Override
            public void onStep(int i, double v) {
            }
        });

        pkSvgaView.setVisibility(VISIBLE);
        // The shared parser is given the application context before each decode.
        SVGAParser.Companion.shareParser().init(AppContext.getContext());
        SVGAParser parser = SVGAParser.Companion.shareParser();
        parser.setFrameSize(0, 0);
        parser.decodeFromAssets("pk_vs.svga", new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                Log.d(TAG, "xdf svga downloaded " +
                        pkSvgaView.getWidth() + " x " + pkSvgaView.getHeight() +
                        " size " + svgaVideoEntity.getVideoSize());
                // These keys must match image keys inside the asset for the replacement to show.
                SVGADynamicEntity sde = new SVGADynamicEntity();
                sde.setDynamicImage(pkUser1.talnevia, "anchor_icon_left");
                sde.setDynamicImage(pkUser2.talnevia, "anchor_icon_right");
                sde.setDynamicImage(createTextBitmap(pkUser1.userName), "anchor_name_left");
                sde.setDynamicImage(createTextBitmap(pkUser2.userName), "anchor_name_right");
                pkSvgaView.setVideoItem(svgaVideoEntity, sde);
                pkSvgaView.startAnimation();
            }
            @Override
            public void onError() {
                Log.e(TAG, "xdf gift loading error");
            }
        }, null);
    }

    /**
     * Takes an asset file name including .svga. Unlike the VS animation, this view stays visible
     * after finishing until a status other than 4 or resetPkView hides it.
     */
    public void playResultAnimation(String animName) {
        Log.d(TAG, "xdf result show  pk  animation");

        resultSvgaView.setCallback(new SVGACallback() {
            @Override
            public void onFinished() {
                Log.d(TAG, "xdf result callback onFinish " + resultSvgaView.getWidth());
            }

            @Override
            public void onPause() {
            }

            @Override
            public void onRepeat() {
            }

            @Override
            public void onStep(int i, double v) {
            }
        });

        resultSvgaView.setVisibility(VISIBLE);
        SVGAParser.Companion.shareParser().init(AppContext.getContext());
        SVGAParser parser = SVGAParser.Companion.shareParser();
        parser.setFrameSize(0, 0);
        parser.decodeFromAssets(animName, new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                Log.d(TAG, "xdf result svga downloaded " +
                        resultSvgaView.getWidth() + " x " + resultSvgaView.getHeight() +
                        " size " + svgaVideoEntity.getVideoSize().getWidth());
                resultSvgaView.setVideoItem(svgaVideoEntity);
                resultSvgaView.startAnimation();
            }
            @Override
            public void onError() {
                Log.e(TAG, "xdf result loading error");
            }
        }, null);
    }

    /**
     * pkState must not be null. It is stored before anything else so the rank click handlers and
     * the winner fallback see the newest values.
     */
    public void updatePkState(PKStateResponse.PKState pkState) {
        Log.d(TAG, "xdf update PK state " + pkState);

        this.pkState = pkState;

        // time_left is read as seconds: 125 becomes 2 minutes 5 seconds, shown as "label 02:05".
        int minutes = pkState.time_left / 60;
        int seconds = pkState.time_left % 60;
        int statusStringId = R.string.live_room_pk_time;
        // Status 2 and status 4 each pick their own label, and every other status uses the default
        // time label.
        if(pkState.time_left_status == 2) {
            statusStringId = R.string.live_room_pk_strike;
        }
        else if (pkState.time_left_status == 4) {
            statusStringId = R.string.live_room_pk_penalty;
        }
        String text = String.format("%s %02d:%02d",
                getContext().getString(statusStringId),
                minutes, seconds);
        timer.setText(text);

        Log.d(TAG, "xdf pk state " + pkState);
        Log.d(TAG, "xdf pk user1 " + pkUser1 + ", user2 " + pkUser2);

        score1.setText(String.valueOf(pkState.room_score));
        score2.setText(String.valueOf(pkState.room2_score));

        // Works out the left bar's share of the width. Equal scores give 0.5 each, which also
        // avoids 0/0 when both scores are 0. For 30 against 10, left becomes 0.75. For 5 against
        // 95, left is 0.05 and is raised to 0.2. For 95 against 5, right is 0.05, so left is set
        // to 0.8. Only left is applied, and it stays within 0.2 to 0.8 for non-negative scores.
        float left, right;
        if(pkState.room_score == pkState.room2_score) {
            left = 0.5f;
            right = 0.5f;
        }
        else {
            left = pkState.room_score;
            right = pkState.room2_score;
        }
        float total = left + right;
        left = left / total;
        right = right / total;
        if(left < 0.2f) left = 0.2f;
        else if(right < 0.2f) left = 0.8f;

        // The cast needs score1 to sit in a ConstraintLayout. The percent sets its width as a
        // fraction of that parent, which draws the left side of the score bar.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) score1.getLayoutParams();
        layoutParams.matchConstraintPercentWidth = left;
        score1.setLayoutParams(layoutParams);

        // Runs after pkState is stored, so a score-based winner fallback compares this update's
        // scores.
        updateResultStatus(pkState.time_left_status, pkState.winner_uid);

        // Slots without a rank entry are reset to the default circle background, so avatars from
        // an earlier state don't stay visible.
        for(int i = 0; i < leftRankIcons.length; i++) {
            if(pkState.room_user_rank != null && pkState.room_user_rank.size() > i) {
                leftRankIcons[i].loadAvatar(pkState.room_user_rank.get(i).talnevia);
            }
            else {
                leftRankIcons[i].resetImageView();
                leftRankIcons[i].setBackgroundResource(R.drawable.default_talnevia_circle_bg);
            }
        }

        for(int i = 0; i < rightRankIcons.length; i++) {
            if(pkState.room2_user_rank != null && pkState.room2_user_rank.size() > i) {
                rightRankIcons[i].loadAvatar(pkState.room2_user_rank.get(i).talnevia);
            }
            else {
                rightRankIcons[i].resetImageView();
                rightRankIcons[i].setBackgroundResource(R.drawable.default_talnevia_circle_bg);
            }
        }
    }

    /**
     * Receives every click from the panel and supplies the video view for a numeric user id.
     * getVideoView is called on each bind and on each right-side refresh.
     */
    public interface PkListener {
        void onAvatarClick(PKInfoMessage.PKUser pkUser);
        void onInfoClick();
        void onRankUserClick(PKStateResponse.RankUser rankUser);
        void onSupportClick(PKInfoMessage.PKUser pkUser, boolean rightNotLeft);
        void onAgainClick(PKInfoMessage.PKUser pkUser2);
        void onEndCohostClick(PKInfoMessage.PKUser pkUser2);
        SurfaceView getVideoView(int uid);
    }
}
