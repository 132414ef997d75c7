/*
 * Plays full-screen gift effects one at a time, and separately plays number effects drawn on a
 * GiftSurfaceView, plus timed level-up, win and castle-avatar overlays. checkBigGift is the entry
 * point: qualifying gifts go to showGift, which starts an SVGA, a Fresco webp (through
 * GiftEffectTask) or a scaling matrix image, or pushes the gift onto giftQueue while something is
 * still playing. Effects end by posting clearEffectTask, which stops the Fresco views and pulls
 * the next queued gift, or shows held-back dialogs when the queue is empty. Number effects follow
 * a parallel path in which loadGiftEffect, the surface's onSurfaceFinished callback and
 * nextLoadTask drain loadQueue one entry at a time. The panel posts its follow-up work to its own
 * message queue, and only the asset read runs on a separate thread.
 */
package com.qy.viso.view.gift;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.nim.uikit.impl.cache.GiftCache;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.qy.viso.R;
import com.qy.viso.common.bean.GiftInfo;
import com.qy.viso.common.bean.GiftModel;
import com.qy.viso.common.bean.RoomLevelUpTips;
import com.qy.viso.common.constant.ApiDomains;
import com.qy.viso.common.utils.SoundPlayer;
import com.qy.viso.view.GiftSurfaceView;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedList;
import java.util.List;

import app.util.AppUtils;
import app.util.AssetJsonCache;
import util.AssetJsonReader;
import app.util.ScreenInfo;

import app.util.BigGiftUtils;

import app.AppContext;

import logging.Logger;

public class BigGiftPanel extends FrameLayout implements GiftSurfaceView.Listener {

    private Context context;
    /**
     * Holds the GiftSurfaceView while a number effect is shown; stopEffects and reset remove all
     * its children.
     */
    private FrameLayout numEffectContainer;
    /**
     * Sized in initView to a square half the screen width, then scaled from 0 to full size by
     * playMatrixAnimation.
     */
    private SimpleDraweeView matrixView;

    /**
     * Fresco views for the webp effects that GiftEffectTask sets. showGift treats a running
     * animatable on either view as busy, and clearEffectTask stops and detaches their controllers.
     */
    SimpleDraweeView giftWebpView;
    SimpleDraweeView nobleView;
    /**
     * Cleared after each stop. Its onFinished callback is what moves giftQueue on after an SVGA
     * plays to the end.
     */
    private SVGAImageView svgaView;

    /**
     * Gifts waiting for a full-screen effect, taken from the head one per clearEffectTask run;
     * each entry is replayed with count 1.
     */
    private Deque<GiftInfo> giftQueue = new LinkedList<>();
    /**
     * Number effects waiting either for the surface to finish or for their point list to be read;
     * nextLoadTask takes from the head.
     */
    private Deque<GiftInfo> loadQueue = new LinkedList<>();
    /**
     * Dialogs held until giftQueue is empty and no SVGA or matrix effect runs; they are shown
     * together and the list is then emptied.
     */
    private List<Dialog> pendingDialogs = new ArrayList<>();

    /**
     * Set by playSvga before parsing, and cleared on finish, on giving up or by the watchdog.
     * Together with matrixPlaying it makes isBusy report busy and makes showGift hold gifts back.
     */
    private boolean svgaPlaying;
    private boolean matrixPlaying;

    /**
     * Avatar images for the castle overlay, loaded circle-cropped and faded in and out by
     * showCastleTask and hideCastleTask.
     */
    ImageView castlePhoto1;
    ImageView castlePhoto2;

    private LinearLayout levelUpTipsLayout;
    private LinearLayout levelUpContentLayout;
    private ImageView levelUpPhoto;
    private TextView levelUpTitle;
    private TextView levelUpNickname;
    private TextView levelUpContent;

    private TextView winTipsView;
    private GiftSurfaceView surfaceView;
    /**
     * True from the moment a number-effect bitmap is ready until onSurfaceFinished; while it is
     * set, loadGiftEffect only queues.
     */
    private boolean usingSurface;

    /**
     * Failed SVGA decodes for the current gift. showGift resets it to 0, so with the check in
     * onError each gift gets at most two decode attempts.
     */
    private int retryCount = 0;

    /**
     * Starts the oldest waiting number effect. An entry lacking a URL or file name is dropped
     * without starting anything, and the next start is left to a later onSurfaceFinished or asset
     * read.
     */
    private Runnable nextLoadTask = new Runnable() {
        @Override
        public void run() {
            GiftInfo info = loadQueue.pollFirst();
            if (info != null && info.getGiftUrl() != null && info.getGiftNumJsonFileName() != null) {
                loadGiftEffect(info.getGiftId(), info.getGiftUrl(), info.getGiftNumJsonFileName());
            }
        }
    };

    /**
     * All three constructors share initView, which inflates the layout into this panel and looks
     * up every child view.
     */
    public BigGiftPanel(Context context) {
        super(context);
        initView(context);
    }

    public BigGiftPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BigGiftPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Appends count identical entries to the tail of giftQueue, so a gift sent three times plays
     * three times in a row; a count of 0 or less adds nothing.
     */
    private void enqueueGifts(int giftId, int count, String fromTalnevia, String toTalnevia, String svgaUrl, int effect) {
        for (int i = 0; i < count; i++) {
            GiftInfo info = new GiftInfo();
            info.setGiftId(giftId);
            info.setFromTalnevia(fromTalnevia);
            info.setToTalnevia(toTalnevia);
            info.setSvgaurl(svgaUrl);
            info.setEffect(effect);
            giftQueue.add(info);
        }
    }

    private void initView(Context context) {
        this.context = context;

        // Inflating with attachToRoot true returns this panel itself, so the lookups below search
        // its new children.
        View contentView = LayoutInflater.from(context).inflate(R.layout.big_gift_layout, this, true);

        giftWebpView = contentView.findViewById(R.id.room_gift_webp);
        nobleView = contentView.findViewById(R.id.room_gift_noble);
        svgaView = contentView.findViewById(R.id.room_gift_svga_image);
        // Clearing after stop keeps the last SVGA frame from staying on screen between queued
        // gifts.
        svgaView.setClearsAfterStop(true);
        svgaView.setCallback(new SVGACallback() {
            @Override
            public void onPause() {

            }

            // Reached when an SVGA plays to the end. Clearing the flag before posting
            // clearEffectTask lets the next showGift start the queued gift instead of queueing it
            // again.
            @Override
            public void onFinished() {
                Log.d("xdf", "xdf gift callback onFinish");
                svgaPlaying = false;
                post(clearEffectTask);
            }

            @Override
            public void onRepeat() {

            }

            @Override
            public void onStep(int i, double v) {

            }
        });
        numEffectContainer = contentView.findViewById(R.id.room_gift_num_effect);

        castlePhoto1 = contentView.findViewById(R.id.room_castle_photo1);
        castlePhoto2 = contentView.findViewById(R.id.room_castle_photo2);

        levelUpTipsLayout = contentView.findViewById(R.id.room_level_up_tips_layout);
        levelUpContentLayout = contentView.findViewById(R.id.room_level_up_tips_content_layout);
        levelUpPhoto = contentView.findViewById(R.id.room_level_up_tips_photo);
        levelUpTitle = contentView.findViewById(R.id.room_level_up_tips_title);
        levelUpNickname = contentView.findViewById(R.id.room_level_up_tips_nickname);
        levelUpContent = contentView.findViewById(R.id.room_level_up_tips_content);

        matrixView = contentView.findViewById(R.id.room_gift_matrix_view);
        // Makes the matrix image a square half the screen width; for example, a width of 1080
        // gives 540 by 540. The params object is changed in place before the first layout.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) matrixView.getLayoutParams();
        float screenWidth = ScreenInfo.width;
        layoutParams.width = ((int) screenWidth) / 2;
        layoutParams.height = ((int) screenWidth) / 2;


        winTipsView = contentView.findViewById(R.id.room_win_tips);
    }


    /**
     * Picks a sound for three gift ids when playSvga's done callback runs, just before the SVGA
     * starts; other ids do nothing. For id 46 it also cancels any pending castle fades, schedules
     * them again and loads both avatars on the next message.
     */
    private void playCastleEffect(int giftId, String fromTalnevia, String toTalnevia) {
        if (giftId == 6011) {
            SoundPlayer.getInstance().setRingerType(SoundPlayer.RingerTypeEnum.FLY_MUSIC);
        } else if (giftId == 84) {
            SoundPlayer.getInstance().setRingerType(SoundPlayer.RingerTypeEnum.SHOUHU_MUSIC);
        } else if (giftId == 46) {
            SoundPlayer.getInstance().setRingerType(SoundPlayer.RingerTypeEnum.CASTLE_MUSIC);
            BigGiftPanel.this.removeCallbacks(showCastleTask);
            BigGiftPanel.this.removeCallbacks(hideCastleTask);
            // 7500 - 500 = 7000 ms until the avatars start fading in, and 13500 - 2000 = 11500 ms
            // until they fade out; each fade lasts 2000 ms.
            BigGiftPanel.this.postDelayed(showCastleTask, 7500 - 500);

            BigGiftPanel.this.postDelayed(hideCastleTask, 13500 - 2000);

            BigGiftPanel.this.post(new Runnable() {
                @Override
                public void run() {
                    Glide.with(AppContext.getContext()).load(fromTalnevia)
                            .apply(new RequestOptions().placeholder(0).transform(new CircleCrop()).diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                            .into(castlePhoto1);

                    Glide.with(AppContext.getContext()).load(toTalnevia)
                            .apply(new RequestOptions().placeholder(0).transform(new CircleCrop()).diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                            .into(castlePhoto2);
                }
            });

        }
    }


    /**
     * Starts a full-screen effect for one unit of a gift and queues the rest, or queues all count
     * units while an SVGA, matrix or Fresco animation is still running. Branch order matters: a
     * gift-level animation URL wins, then gifts BigGiftUtils marks as svga (shown through Fresco
     * by GiftEffectTask), then effect 1 (matrix), then a local SVGA path with svgaUrl as the
     * fallback. Gifts unknown to GiftCache are dropped without queueing.
     */
    private void showGift(int giftId, int count, String fromTalnevia, String toTalnevia, String svgaUrl, int effect) {
        Log.d("xdf", "xdf gift ID " + giftId + " effect " + effect + " svgaurl " + svgaUrl);
        GiftModel gift = GiftCache.getInstance().getGift(giftId);

        if (gift == null) {
            Log.e("xdf", "xdf gift nulll");
            return;
        }

        // While another effect is still running, the gift waits in the queue
        if ((svgaView != null && (svgaPlaying || svgaView.isAnimating())) || matrixPlaying) {
            enqueueGifts(giftId, count, fromTalnevia, toTalnevia, svgaUrl, effect);
        } else {
            // A Fresco webp that is still animating also counts as busy. Returning here skips the
            // count - 1 enqueue below, because all count units were already queued.
            DraweeController giftController = giftWebpView.getController();
            if (giftController != null) {
                Animatable animatable = giftController.getAnimatable();
                if (animatable != null && animatable.isRunning()) {
                    enqueueGifts(giftId, count, fromTalnevia, toTalnevia, svgaUrl, effect);
                    return;
                }
            }

            DraweeController nobleController = nobleView.getController();
            if (nobleController != null) {
                Animatable animatable = nobleController.getAnimatable();
                if (animatable != null && animatable.isRunning()) {
                    enqueueGifts(giftId, count, fromTalnevia, toTalnevia, svgaUrl, effect);
                    return;
                }
            }

            // retryCount is reset for each new SVGA so that the retry limit in playSvga applies
            // per gift.
            if (!TextUtils.isEmpty(gift.getAnimationUrl())) {
                Log.d("xdf", "xdf gift show svga: " + gift.getAnimationUrl());
                retryCount = 0;
                playSvga(giftId, gift.getAnimationUrl(), null);
            } else if (BigGiftUtils.isSvgaGift(giftId)) {
                Log.d("xdf", "xdf gift show animation");
                BigGiftPanel.this.post(new GiftEffectTask(this, giftId, fromTalnevia, toTalnevia));
            } else if (effect == 1) {
                Log.d("xdf", "xdf gift show matrix");
                playMatrixAnimation(giftId);
            } else {
                String path = BigGiftUtils.getSvgaPath(giftId, AppContext.getContext());
                Log.d("xdf", "xdf gift show svga 2 path " + path + " svga " + svgaUrl);
                if (TextUtils.isEmpty(path)) {
                    path = svgaUrl;
                }
                if (!TextUtils.isEmpty(path)) {
                    retryCount = 0;
                    playSvga(giftId, path, new Runnable() {
                        @Override
                        public void run() {
                            playCastleEffect(giftId, fromTalnevia, toTalnevia);
                        }
                    });
                } else {
                    // Nothing is playable, so posting clearEffectTask moves straight on to the
                    // next queued gift.
                    post(clearEffectTask);
                }
            }
            // One unit is playing now. For example, count 5 queues 4 more, and clearEffectTask
            // later shows each of them with count 1.
            if (count > 1) {
                enqueueGifts(giftId, count - 1, fromTalnevia, toTalnevia, svgaUrl, effect);
            }
        }
    }

    /**
     * Seconds counted by the watchdog. The SVGA and matrix checks share it, and whichever effect
     * starts resets it to 0.
     */
    long tickCount = 0;
    // Watchdog: ends an effect that has not finished after a few seconds
    Handler timerHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Each message adds one tick and posts itself again a second later, so the effect is
            // ended on the eighth message, about 8 s after it began, unless its normal end removed
            // the message first. Because playSvga's onComplete removes message 0, the SVGA check
            // limits decoding only, not playback.
            tickCount++;

            switch (msg.what) {
                case 0: // svga
                    if (tickCount > 7) {
                        svgaPlaying = false;
                        svgaView.stopAnimation();
                        post(clearEffectTask);
                    } else {
                        timerHandler.sendEmptyMessageDelayed(0, 1000);
                    }

                    break;

                case 1: // matrix
                    if (tickCount > 7) {
                        matrixPlaying = false;
                        matrixView.setVisibility(GONE);
                        post(clearEffectTask);
                    } else {
                        timerHandler.sendEmptyMessageDelayed(1, 1000);
                    }
                    break;
            }
        }
    };

    /**
     * Loads the gift's image into matrixView and scales it from 0 to full size over 1500 ms with
     * ease-in-out; the view becomes visible when the animation starts. The end listener clears
     * matrixPlaying, hides the view and posts clearEffectTask, and watchdog message 1 ends the
     * effect if that end never arrives.
     */
    private void playMatrixAnimation(int giftId) {
        matrixPlaying = true;
        tickCount = 0;
        timerHandler.sendEmptyMessageDelayed(1, 1000);
        String matrixUrl = ApiDomains.getGiftImageUrl(giftId);
        Log.d("xdf", "xdf gift matrix url: " + matrixUrl);
        AppUtils.loadThumbnail(matrixView, matrixUrl);

        PropertyValuesHolder pHolder1 = PropertyValuesHolder.ofFloat("scaleX", 0, 1);
        PropertyValuesHolder pHolder2 = PropertyValuesHolder.ofFloat("scaleY", 0, 1);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(matrixView, pHolder1, pHolder2).setDuration(1500);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                matrixView.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                Log.d("xdf", "xdf gift matrix end");
                // Removing message 1 first keeps the watchdog from posting a second
                // clearEffectTask later, which would pull one more queued gift.
                timerHandler.removeMessages(1);
                matrixPlaying = false;
                matrixView.setVisibility(GONE);
                post(clearEffectTask);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                Log.d("xdf", "xdf gift matrix cancel");
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
                Log.d("xdf", "xdf gift matrix repeat");
            }
        });
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.start();
    }

    /**
     * Decodes an SVGA with the shared parser, from an http(s) URL or otherwise from a local file
     * path, and plays it on svgaView. On success the done callback runs just before playback
     * starts. A null path returns without touching any state.
     */
    private void playSvga(int giftId, String path, Runnable doneCallback) {
        if (path == null) {
            return;
        }
        svgaPlaying = true;
        tickCount = 0;
        timerHandler.sendEmptyMessageDelayed(0, 1000);
        SVGAParser.Companion.shareParser().init(AppContext.getContext());
        final SVGAParser svgaParser = SVGAParser.Companion.shareParser();
        svgaParser.setFrameSize(0, 0);
        SVGAParser.ParseCompletion completion = new SVGAParser.ParseCompletion() {
            @Override
            public void onError() {
                // On a decode failure, the first failure retries with the same arguments
                // (retryCount 0 → 1), and the second gives up (1 → 2), stops the view and moves
                // the queue on. Each retry arms the watchdog again and resets tickCount.
                timerHandler.removeMessages(0);
                svgaPlaying = false;
                retryCount++;
                if (retryCount < 2) {
                    playSvga(giftId, path, doneCallback);
                } else {
                    svgaView.stopAnimation();
                    post(clearEffectTask);
                }
            }

            @Override
            public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                // From here the watchdog no longer applies, and playback runs until svgaView's
                // onFinished callback.
                timerHandler.removeMessages(0);
                if (doneCallback != null) {
                    doneCallback.run();
                }
                svgaView.setVideoItem(svgaVideoEntity);
                svgaView.startAnimation();
            }
        };
        try {
            if (path.startsWith("http://") || path.startsWith("https://")) {
                svgaParser.decodeFromURL(new URL(path), completion, null);
            } else {
                svgaParser.decodeFromInputStream(new FileInputStream(path), "rocket", completion, true, null, null);
            }
        } catch (IOException e) {
            // The failure happens while the request is being set up, so the watchdog is cancelled
            // and the queue moves on at once, with no retry.
            Log.e("xdf", "xdf gift error: " + e.getMessage());
            e.printStackTrace();
            timerHandler.removeMessages(0);
            svgaView.stopAnimation();
            svgaPlaying = false;
            post(clearEffectTask);
        }
    }

    /**
     * Entry point for each received gift. A full-screen effect is requested when BigGiftUtils
     * marks the gift as svga, when sendType is 1, when effect is 1, or when the gift has an
     * animation URL; lucky gifts skip the effect. Independently, a count for which AssetJsonCache
     * returns a JSON path also starts a number effect that uses the gift's image.
     */
    public void checkBigGift(int giftId, int sendType, int count, String fromTalnevia, String toTalnevia,
                             String svgaUrl, int effect) {

        Log.d("xdf", "xdf gift bigGiftCheck " + giftId);
        GiftModel gift = GiftCache.getInstance().getGift(giftId);
        if (gift == null) {
            Log.d("xdf", "xdf gift bigGiftCheck not found");
            return;
        }
        Log.d("xdf", "xdf gift bigGiftCheck " + gift.getAnimationUrl());
        if (BigGiftUtils.isSvgaGift(giftId) || sendType == 1 || effect == 1 || !TextUtils.isEmpty(gift.getAnimationUrl())) {
            if (!GiftCache.getInstance().isLuckyGift(giftId)) {
                showGift(giftId, count, fromTalnevia, toTalnevia, svgaUrl, effect);
            }
            // VIP gifts also queue one extra entry that holds only the id; clearEffectTask later
            // replays it through showGift with null avatars and effect 0.
            if (BigGiftUtils.isVipGift(giftId)) {
                GiftInfo info = new GiftInfo();
                info.setGiftId(giftId);
                giftQueue.add(info);
            }
        }
        String file = AssetJsonCache.getJsonPath(count);
        if (file != null) {
            Log.d("xdf", "xdf gift file " + file);
            loadGiftEffect(giftId, ApiDomains.getGiftImageUrl(giftId), file);
        }
    }

    /**
     * Drops all queued gifts and number effects and stops what is playing now: the surface is
     * released and forgotten, the SVGA is stopped, and any running Fresco animation is stopped.
     * Unlike reset, it leaves posted tasks, watchdog messages and held dialogs in place.
     */
    public void stopEffects() {
        giftQueue.clear();
        loadQueue.clear();

        numEffectContainer.removeAllViews();

        if (surfaceView != null && surfaceView.getHolder() != null) {
            // Releasing the Surface and nulling the field makes the next number effect build a new
            // GiftSurfaceView.
            surfaceView.getHolder().getSurface().release();
            surfaceView = null;
        }
        if(svgaView.isAnimating()){
            svgaView.stopAnimation(true);
        }

        if (giftWebpView != null) {
            DraweeController controller = giftWebpView.getController();
            if (controller != null) {
                Animatable animatable = controller.getAnimatable();
                if (animatable != null && animatable.isRunning()) {
                    animatable.stop();
                }
            }
        }

        if (nobleView != null) {
            DraweeController nobleController = nobleView.getController();
            if (nobleController != null) {
                Animatable animatable = nobleController.getAnimatable();
                if (animatable != null && animatable.isRunning()) {
                    animatable.stop();
                }
            }
        }
    }

    /**
     * For the end of the owner's life: drops everything queued and posted (reset) and stops the
     * running effects (stopEffects).
     */
    public void release() {
        reset();
        stopEffects();
    }

    /**
     * Holds a dialog until clearEffectTask finds giftQueue empty and the panel idle; reset
     * discards it.
     */
    public void enqueueDialog(Dialog dialog) {
        pendingDialogs.add(dialog);
    }

    /**
     * Only SVGA and matrix effects count here; Fresco animations and number effects do not.
     */
    public boolean isBusy() {
        return matrixPlaying || svgaPlaying;
    }

    /**
     * Clears every queue, the watchdog messages, the held dialogs and each task this panel posts
     * by name, and stops the surface and the SVGA.
     */
    public void reset() {
        giftQueue.clear();
        loadQueue.clear();
        timerHandler.removeCallbacksAndMessages(null);
        pendingDialogs.clear();
        numEffectContainer.removeAllViews();
        if (surfaceView != null && surfaceView.getHolder() != null) {
            surfaceView.getHolder().getSurface().release();
            surfaceView = null;
        }
        if(svgaView.isAnimating()){
            svgaView.stopAnimation(true);
        }

        removeCallbacks(hideWinTipsTask);
        removeCallbacks(hideLevelUpTask);
        removeCallbacks(clearEffectTask);
        removeCallbacks(nextLoadTask);

        removeCallbacks(showCastleTask);
        removeCallbacks(hideCastleTask);
    }

    /**
     * Only the types "cost" and "rcost" show the banner, with the boy or girl title, background
     * and text; other types are ignored, and a null type throws NullPointerException. Each call
     * restarts the 5 s hide timer, so back-to-back tips keep the banner up until 5 s after the
     * last one.
     */
    public void showLevelUpTips(RoomLevelUpTips tips) {
        if (tips.getType().equals("cost")) {
            removeCallbacks(hideLevelUpTask);
            postDelayed(hideLevelUpTask, 5000);
            levelUpTipsLayout.setVisibility(VISIBLE);
            levelUpTitle.setText(AppUtils.getStringRes(R.string.boy_upgrade_title2));
            levelUpContentLayout.setBackgroundResource(R.drawable.room_level_up_tips_boy);
            levelUpNickname.setText(tips.getNickname());
            levelUpContent.setText(String.format(AppUtils.getStringRes(R.string.boy_upgrade_tips2), tips.getLevel()));
            AppUtils.loadCircleImage(AppContext.getContext(), tips.getTalnevia(), R.drawable.default_circle_bg, levelUpPhoto);
        } else if (tips.getType().equals("rcost")) {
            removeCallbacks(hideLevelUpTask);
            postDelayed(hideLevelUpTask, 5000);
            levelUpTipsLayout.setVisibility(VISIBLE);
            levelUpTitle.setText(AppUtils.getStringRes(R.string.girl_upgrade_title2));
            levelUpContentLayout.setBackgroundResource(R.drawable.room_level_up_tips_girl);
            levelUpNickname.setText(tips.getNickname());
            levelUpContent.setText(String.format(AppUtils.getStringRes(R.string.girl_upgrade_tips2), tips.getLevel()));
            AppUtils.loadCircleImage(AppContext.getContext(), tips.getTalnevia(), R.drawable.default_circle_bg, levelUpPhoto);
        }
    }

    /**
     * count and amount are wrapped in colored font tags, with amount first passed through
     * AppUtils.formatThousands, and the whole string is rendered with Html.fromHtml. Each call
     * restarts the 3 s hide timer.
     */
    public void showWinTips(String nickname, int count, int amount) {
        String content = String.format(AppUtils.getStringRes(R.string.gift_win_tips),
                nickname, ("<font color='#ff5676'>" + count + "</font>"),
                ("<font color='#ff5676'>" + AppUtils.formatThousands(amount) + "</font>"));
        winTipsView.setText(Html.fromHtml(content));
        winTipsView.setVisibility(VISIBLE);
        removeCallbacks(hideWinTipsTask);
        postDelayed(hideWinTipsTask, 3000);
    }

    /**
     * Fades both castle avatars from transparent to opaque together over 2000 ms. The views become
     * visible only when the set starts, so they do not appear before the fade.
     */
    Runnable showCastleTask = new Runnable() {
        @Override
        public void run() {
            ObjectAnimator animator1 = ObjectAnimator.ofFloat(castlePhoto1, "alpha", 0.0f, 1.0f);
            animator1.setInterpolator(new OvershootInterpolator());
            animator1.setDuration(2000);

            ObjectAnimator animator2 = ObjectAnimator.ofFloat(castlePhoto2, "alpha", 0.0f, 1.0f);
            animator2.setInterpolator(new OvershootInterpolator());
            animator2.setDuration(2000);

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(animator1).with(animator2);

            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    castlePhoto1.setVisibility(VISIBLE);
                    castlePhoto2.setVisibility(VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animator) {

                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });

            animatorSet.start();
        }
    };

    /**
     * Reverse fade over 2000 ms. The views are set GONE only at the end, so the fade-out stays
     * visible.
     */
    Runnable hideCastleTask = new Runnable() {
        @Override
        public void run() {
            ObjectAnimator animator1 = ObjectAnimator.ofFloat(castlePhoto1, "alpha", 1.0f, 0.0f);
            animator1.setInterpolator(new OvershootInterpolator());
            animator1.setDuration(2000);

            ObjectAnimator animator2 = ObjectAnimator.ofFloat(castlePhoto2, "alpha", 1.0f, 0.0f);
            animator2.setInterpolator(new OvershootInterpolator());
            animator2.setDuration(2000);

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(animator1).with(animator2);

            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    castlePhoto1.setVisibility(GONE);
                    castlePhoto2.setVisibility(GONE);
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            animatorSet.start();
        }
    };

    /**
     * Ends whatever Fresco effect is shown, then takes the next step: it starts the head of
     * giftQueue or, when the queue is empty, schedules the held dialogs. The SVGA, matrix,
     * watchdog and Fresco end paths all post it, so the queue keeps moving.
     */
    Runnable clearEffectTask = new Runnable() {
        @Override
        public void run() {
            DraweeController giftController = giftWebpView.getController();
            if (giftController != null) {
                Animatable animatable = giftController.getAnimatable();
                if (animatable != null) {
                    animatable.stop();
                }

            }
            // Detaching the controllers lets showGift's busy checks see no running animation.
            giftWebpView.setController(null);

            DraweeController nobleController = nobleView.getController();
            if (nobleController != null) {
                Animatable animatable = nobleController.getAnimatable();
                if (animatable != null) {
                    animatable.stop();
                }
            }
            nobleView.setController(null);

            GiftInfo info = giftQueue.pollFirst();
            // An entry with id 0 counts as empty; it is consumed without being played.
            if (info == null || info.getGiftId() == 0) {
                // No queued gift: show the dialogs held back while effects were playing
                if (pendingDialogs.size() > 0 && !isBusy()) {
                    // isBusy is checked again after the 3 s wait, since a new effect may have
                    // started meanwhile; if the panel is busy, the dialogs stay held for the next
                    // empty-queue pass.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isBusy()) {
                                for (Dialog dialog : pendingDialogs) {
                                    dialog.show();
                                }
                                pendingDialogs.clear();
                            }
                        }
                    }, 3000);
                }
            } else {
                // Queued entries are single units, so the count passed here is 1.
                showGift(info.getGiftId(), 1, info.getFromTalnevia(), info.getToTalnevia(), info.getSvgaurl(), info.getEffect());
            }
        }
    };

    private Runnable hideLevelUpTask = new Runnable() {
        @Override
        public void run() {
            levelUpTipsLayout.setVisibility(GONE);
        }
    };

    private Runnable hideWinTipsTask = new Runnable() {
        @Override
        public void run() {
            winTipsView.setVisibility(GONE);
        }
    };

    // Queues the effect while the surface is busy or its point list is not cached yet
    public void loadGiftEffect(final int giftId, final String giftUrl, final String jsonFileName) {
        if(jsonFileName == null )
            return;

        if (usingSurface) {
            GiftInfo info = new GiftInfo();
            info.setGiftId(giftId);
            info.setGiftUrl(giftUrl);
            info.setGiftNumJsonFileName(jsonFileName);
            loadQueue.add(info);
            return;
        }

        // The point list is not cached yet, so the entry is queued first, then a worker thread
        // reads the asset and posts nextLoadTask. That task starts the oldest queued entry, not
        // this one in particular. If the read throws, nothing is posted and the entry waits for a
        // later onSurfaceFinished.
        if (AssetJsonCache.getCachedList(jsonFileName) == null) {
            GiftInfo info = new GiftInfo();
            info.setGiftId(giftId);
            info.setGiftUrl(giftUrl);
            info.setGiftNumJsonFileName(jsonFileName);
            loadQueue.add(info);

            new Thread() {
                public void run() {
                    try {
                        AssetJsonReader.readAsset(AppContext.getContext(), jsonFileName);
                        post(nextLoadTask);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        } else {
            // The bitmap load is posted to the view's thread. A failed load only calls the
            // superclass, so usingSurface stays false and nextLoadTask is not posted.
            post(new Runnable() {
                @Override
                public void run() {
                    Glide.with(AppContext.getContext()).asBitmap().load(giftUrl)
                            .apply(new RequestOptions().placeholder(0).priority(Priority.HIGH).diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                    if (resource != null) {
                                        try {
                                            // Set before configuring, so any loadGiftEffect call
                                            // from now on queues until onSurfaceFinished.
                                            usingSurface = true;
                                            if (surfaceView == null) {
                                                // One surface view is reused for every number effect
                                                // until reset or stopEffects drops it.
                                                surfaceView = new GiftSurfaceView(AppContext.getContext());
                                            }

                                            // The bitmap scale is half the screen width over 1920;
                                            // for example, 1080 × 0.5 / 1920 = 0.28125.
                                            surfaceView.setImageBitmap(resource, ScreenInfo.width * 0.5f / 1920);
                                            surfaceView.setListener(BigGiftPanel.this);

                                            // Only these five files set a run time and points; any
                                            // other name starts the surface with whatever it
                                            // already holds. The first point-scale argument is
                                            // width / 1920 (0.5625 for 1080), the third is width /
                                            // 3.8 (284 for 1080), and the second is a per-file
                                            // fraction of the screen height, e.g. 1920 / 10 = 192
                                            // for v66.
                                            if (jsonFileName.equals("assets/json/v66.json")) {
                                                surfaceView.setRunTime(4500);
                                                surfaceView.setPointScale(ScreenInfo.width / 1920.0f, (int) (ScreenInfo.height / 10f), (int) (ScreenInfo.width / 3.8f));
                                                surfaceView.setListPoint(AssetJsonReader.readAsset(AppContext.getContext(), "assets/json/v66.json"), true);
                                            } else if (jsonFileName.equals("assets/json/v188.json")) {
                                                surfaceView.setRunTime(3500);
                                                surfaceView.setPointScale(ScreenInfo.width / 1920.0f, (int) (ScreenInfo.height / 6f), (int) (ScreenInfo.width / 3.8f));
                                                surfaceView.setListPoint(AssetJsonReader.readAsset(AppContext.getContext(), "assets/json/v188.json"));

                                            } else if (jsonFileName.equals("assets/json/v520.json")) {
                                                surfaceView.setRunTime(3500);
                                                surfaceView.setPointScale(ScreenInfo.width / 1920.0f, (int) (ScreenInfo.height / 6f), (int) (ScreenInfo.width / 3.8f));
                                                surfaceView.setListPoint(AssetJsonReader.readAsset(AppContext.getContext(), "assets/json/v520.json"));

                                            } else if (jsonFileName.equals("assets/json/v1314.json")) {
                                                surfaceView.setRunTime(3500);
                                                surfaceView.setPointScale(ScreenInfo.width / 1920.0f, (int) (ScreenInfo.height / 7f), (int) (ScreenInfo.width / 3.8f));
                                                surfaceView.setListPoint(AssetJsonReader.readAsset(AppContext.getContext(), "assets/json/v1314.json"));

                                            } else if (jsonFileName.equals("assets/json/v9999.json")) {
                                                surfaceView.setRunTime(3500);
                                                surfaceView.setPointScale(ScreenInfo.width / 1920.0f, (int) (ScreenInfo.height / 5f), (int) (ScreenInfo.width / 3.8f));
                                                surfaceView.setListPoint(AssetJsonReader.readAsset(AppContext.getContext(), "assets/json/v9999.json"));

                                            }

                                            // The reused surface is added only once, with the
                                            // container's child count as the marker; stopEffects
                                            // and reset empty the container.
                                            if (numEffectContainer.getChildCount() == 0) {
                                                numEffectContainer.addView(surfaceView);
                                            }
                                            surfaceView.start();
                                        } catch (Exception e) {
                                            // Exceptions from reading or configuring are logged,
                                            // and the remaining steps in this block are skipped.
                                            Logger.getInstance().logException(e);
                                        }
                                    }
                                }

                                @Override
                                public void onLoadFailed(Drawable errorDrawable) {
                                    super.onLoadFailed(errorDrawable);
                                }
                            });
                }
            });
        }
    }

    /**
     * Callback from GiftSurfaceView when a number effect ends: it frees the surface for
     * loadGiftEffect and starts the next waiting entry, if there is one.
     */
    @Override
    public void onSurfaceFinished() {
        if (usingSurface) {
            usingSurface = false;
        }
        post(nextLoadTask);
    }
}
