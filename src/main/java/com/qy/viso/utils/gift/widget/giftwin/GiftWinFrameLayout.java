/*
 * Shows one gift banner. It builds its child views after XML inflation, fills them from a bound
 * ItemInfo and slides the banner and gift icon in together. When the icon slide ends it posts a
 * 2500 ms dismiss task, which reports this view's index to the registered listener. The listener
 * is expected to run playExitAnimation, which hides the view when it finishes. bindGift must come
 * before playEnterAnimation, because the enter path reads the bound gift. The showing and
 * available flags, set when the enter animation starts, are what the manager checks before reusing
 * this view.
 */
package com.qy.viso.utils.gift.widget.giftwin;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.drawee.view.SimpleDraweeView;
import com.qy.viso.R;
import com.qy.viso.common.bean.RichTextParse;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Timer;

import anim.AnimUtils;
import app.model.ItemInfo;
import app.util.AppUtils;

/**
 * 文件描述：礼物控件
 */

public class GiftWinFrameLayout extends FrameLayout implements Handler.Callback {
    /**
     * 0 ：当前房间礼物，1：其他房间礼物
     */
    private int index = 1;
    /**
     * Gets this view's index when the dismiss task fires; with no listener set, the task only
     * clears itself.
     */
    private GiftAnimationListener animationListener;
    /**
     * 消失的任务
     */
    private Runnable dismissTask;
    /**
     * 当前礼物是那个
     */
    private ItemInfo gift;
    /**
     * 显示
     */
    private boolean showing = false;
    //可用
    private boolean available = true;

    private LayoutInflater inflater;

    private Timer timer;

    private Context context;

    private RequestOptions requestOptions;

    public GiftWinFrameLayout(Context context) {
        this(context, null);
    }


    public GiftWinFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
        this.context = context;
        // Shared by both avatar loads in playEnterAnimation: a circle crop, a placeholder while
        // loading, no Glide fade, and every cache strategy enabled.
        requestOptions = new RequestOptions()
                .transform(new CircleCrop())
                .placeholder(R.drawable.default_circle_bg).dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    /**
     * 礼物启动隐藏动画、指定隐藏下一个
     */
    private void dismissGift() {
        // The pending task reference is cleared before the listener is told, so the listener can
        // start a new timer without this call undoing it.
        stopDismissTimer();
        if (null != animationListener) {
            animationListener.dismiss(index);
        }
    }

    /**
     * Built with this view as its callback, so handleMessage receives this handler's messages;
     * release sets it to null, after which nothing more is posted.
     */
    private Handler handler = new Handler(this);

    //礼物背景
    RelativeLayout giftWinLayout;
    //礼物icon
    SimpleDraweeView giftIcon;
    //礼物背景光照效果
    ImageView giftLight;
    //用户头像
    ImageView giftPhoto;
    //礼物内容
    TextView giftContent;

    /**
     * Runs only from onFinishInflate, so a view built in code without XML inflation keeps these
     * fields null, and bindGift, hideGiftViews and playEnterAnimation need them.
     */
    private void initView() {
        // Inflated with no parent and then added as the only child, with default layout params.
        View view = inflater.inflate(R.layout.view_item_gift_win, null);
        giftWinLayout = (RelativeLayout) view.findViewById(R.id.gift_win_layout);
        giftIcon = (SimpleDraweeView) view.findViewById(R.id.gift_win_ico);
        giftLight = (ImageView) view.findViewById(R.id.gift_win_light);
        giftPhoto = (ImageView) view.findViewById(R.id.gift_win_photo);
        giftContent = (TextView) view.findViewById(R.id.gift_win_content);
        addView(view);
    }

    /**
     * 停止礼物消失
     */
    private void stopDismissTimer() {
        cancelTimer();
        if (null != dismissTask) {
            // Removing the posted runnable stops an earlier countdown from dismissing the banner
            // after it has been stopped.
            handler.removeCallbacks(dismissTask);
            dismissTask = null;
        }
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public ImageView getAnimGift() {
        return giftIcon;
    }

    public String getCurrentGiftId(){
        // The gift id is read from getName. GiftWinManager compares it with an incoming item's
        // getName when merging.
        return gift != null ? gift.getName() : null;
    }

    public String getCurrentSendUserId(){
        // The sender id is read from getRemark. It is compared alongside the gift id when
        // merging.
        return gift != null ? gift.getRemark() : null;
    }

    public ItemInfo getGift() {
        return gift;
    }

    public int getIndex() {
        Log.i("GiftFrameLayout","index : " + index);
        return this.index;
    }

    public long getSendGiftTime() {
        return gift.getCreateTime();
    }

    public void release() {
        //释放
        if (handler != null) {
            // A null token drops every pending callback and message, so a queued DismissTask never
            // runs after release.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

    }

    @Override
    public boolean handleMessage(Message msg) {
        // startDismissTimer posts a fresh task and stopDismissTimer removes it at once, so
        // afterwards no dismiss task is pending.
        if (msg.what == 1002) {
            startDismissTimer();
            stopDismissTimer();
        }
        return true;
    }

    public void startDismissTimer() {
        // The field is overwritten without removing any earlier posted task; after release the
        // task is stored but never posted.
        dismissTask = new DismissTask();
        if (null != handler) {
            handler.postDelayed(dismissTask, 2500);
        }
    }

    /**
     * 退场动画
     */
    public AnimatorSet playExitAnimation() {
        ObjectAnimator animator1 = AnimUtils.slide(this, 0, -100, 500, 0);
        animator1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(View.INVISIBLE);
            }
        });
        // The end listener on the first animator makes the view invisible once the exit ends; the
        // set is returned so the caller can attach its own end listener.
        ObjectAnimator animator2 = AnimUtils.slide(this, 100, 0, 0, 0);
        return AnimUtils.playTogether(animator1, animator2);
    }

    public void resetAlpha() {
        // With a duration of 0 the alpha jumps straight to its end value of 0, so the view stays
        // transparent until the enter animation sets alpha back to 1.
        ObjectAnimator oa = ObjectAnimator.ofPropertyValuesHolder(this,
                PropertyValuesHolder.ofFloat("alpha", 1f, 0f));
        oa.setStartDelay(0);
        oa.setDuration(0);
        oa.start();
    }

    public void hideGiftViews() {
        // Icon and light stay hidden until the icon slide starts, so the previous gift's icon is
        // not seen while the banner slides in.
        giftIcon.setVisibility(View.INVISIBLE);
        giftLight.setVisibility(View.INVISIBLE);
    }

    public boolean isAvailable() {
        return available;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    public boolean isShowing() {
        return showing;
    }


    /**
     * 构建礼物信息
     */
    public boolean bindGift(ItemInfo gift){
        if(gift == null){
            return false;
        }
        // The gift is replaced even when the text is not, so the getCurrentGiftId and
        // getCurrentSendUserId calls used for merging always read this item.
        this.gift = gift;
        // Without a getItems list, the text from the previous gift stays in giftContent.
        if(gift.getItems()!=null){
            List strs = gift.getItems();
            // The raw list is handed to RichTextParse, which builds the styled text shown in the
            // banner.
            SpannableStringBuilder inputText = RichTextParse.parse(context, strs);
            giftContent.setText(inputText);
        }
        return true;
    }

    /**
     * 进场动画
     */
    public AnimatorSet playEnterAnimation() {

        hideGiftViews();
        // The banner and the icon get the same slideIn arguments, which use this view's current
        // width, but different interpolators: overshoot for the banner, decelerate for the icon.
        ObjectAnimator wholeSlideAnimator =
                AnimUtils.slideIn(giftWinLayout, -getWidth(), 0, 400, new OvershootInterpolator());
        wholeSlideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Restores visibility and full alpha after playExitAnimation or resetAlpha hid the
                // view. Setting available to false stops playNext from binding another gift until
                // the manager's exit handler sets it back to true.
                setVisibility(View.VISIBLE);
                setAlpha(1.0f);
                showing = true;
                available = false;
                // An empty getDescription loads the placeholder drawable instead of a URL.
                if(TextUtils.isEmpty(gift.getDescription())){
                    Glide.with(context.getApplicationContext()).load(R.drawable.default_circle_bg).apply(requestOptions).into(giftPhoto);
                }else{
                    Glide.with(context.getApplicationContext()).load(gift.getDescription()).apply(requestOptions).into(giftPhoto);
                }

            }
        });
        //显示礼物
        if (!TextUtils.isEmpty(gift.getCoverUrl())) {
            AppUtils.loadThumbnail(giftIcon, gift.getCoverUrl());
        }else{
            Bitmap bitmap = null;
            try {
                InputStream stream = getContext().getAssets().open(gift.getName());
                bitmap = BitmapFactory.decodeStream(stream);
                stream.close();
            } catch (IOException e) {
                // On an IOException the bitmap stays null, and that null is still wrapped and set
                // as the icon drawable.
                e.printStackTrace();
            }
            giftIcon.setImageDrawable(new BitmapDrawable(bitmap));
        }
        ObjectAnimator wholeSlideAnimator1 =
                AnimUtils.slideIn(giftIcon, -getWidth(), 0, 400, new DecelerateInterpolator());
        wholeSlideAnimator1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                giftIcon.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                //亮光
                AnimUtils.hideLight(giftLight);
                // The 2500 ms countdown begins when the icon slide ends, not when the banner first
                // appears.
                startDismissTimer();
            }
        });


        // Both slides are returned as one set; the manager ignores the return value.
        return AnimUtils.playTogether(wholeSlideAnimator, wholeSlideAnimator1);
    }

    public void setCurrentShowStatus(boolean showing) {
        this.showing = showing;
    }

    public void setGiftAnimationListener(GiftAnimationListener listener) {
        this.animationListener = listener;
    }

    /**
     * 设置背景
     */
    public void setGiftBg(int type) {
        if (giftWinLayout != null) {
            // 1 selects the local-room background and 2 the other-room background; any other value
            // leaves the current background unchanged.
            if (type == 1) {
                giftWinLayout.setBackgroundResource(R.drawable.gift_win_local_room_bg);
            } else if (type == 2) {
                giftWinLayout.setBackgroundResource(R.drawable.gift_win_other_room_bg);
            }
        }
    }

    /**
     * 设置礼物数量
     */
    public void setGiftCount(String count) {
        // The count is stored in the bound item's avatarUrl field; the manager passes the incoming
        // item's getAvatarUrl here when merging, and a gift must already be bound.
        gift.setAvatarUrl(count);
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setSendGiftTime(long time) {
        // Keeps the merged gift's createTime at the latest send, so getSendGiftTime returns it.
        gift.setCreateTime(time);
    }

    public void cancelTimer() {
        if (null != timer) {
            timer.cancel();
        }
    }

    /**
     * Runs on the handler's thread and only starts the dismiss path; hiding the view is left to
     * the listener.
     */
    private class DismissTask implements Runnable {
        @Override
        public void run() {
            dismissGift();
        }
    }


    /**
     * The manager implements this and maps index 0 to its first layout and 1 to its second.
     */
    public interface GiftAnimationListener {
        void dismiss(int index);
    }

}
