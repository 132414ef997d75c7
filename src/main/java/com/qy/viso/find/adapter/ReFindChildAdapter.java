/*
 * Binds recommended-user cards (type 0) and promotional banners (type 1). For a card, convert
 * fills the avatar and its optional honour frame, the badges, the text fields and up to three
 * skill tags. It then picks the action button by the logged-in user's sex: sex 2 sees a one-key
 * send button styled by isTalked, and others see a call button styled for video or audio. The call
 * branch always, and the send branch only for isTalked "0", adds an attach listener that plays a
 * scale animation. That listener is stored as the item view's tag so the next bind can remove it.
 * Grayscale and full-colour paints are built once and shared by all rows.
 */
package com.qy.viso.find.adapter;

import android.annotation.SuppressLint;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.opensource.svgaplayer.SVGAImageView;
import com.qy.viso.R;
import com.qy.viso.base.view.TagTextView;
import com.qy.viso.base.view.banner.BannerView;
import com.qy.viso.common.bean.Banner;
import com.qy.viso.common.bean.RecommendUser;
import com.qy.viso.common.bean.Skill;
import com.qy.viso.common.bean.UserLoginInfo;

import analytics.Analytics;
import app.graphics.DimenUtils;
import app.location.PageJumper;
import app.util.AppUtils;
import app.util.ImageLoader;
import app.util.OnlineStatusHelper;
import app.util.StoragePaths;
import app.util.SvgaLoader;

import io.agora.vlive.ui.components.VoiceIndicateGifView;

import java.lang.ref.WeakReference;
import java.util.List;

public class ReFindChildAdapter extends BaseMultiItemQuickAdapter<RecommendUser, BaseViewHolder> {

    /**
     * Built on first use by its getter and reused for every row.
     */
    private Paint grayPaint;
    private Paint colorPaint;

    public ReFindChildAdapter(List data) {
        super(data);
        // Only two item types are registered, so any other type reaches the default branch and is
        // left unbound.
        addItemType(0, R.layout.item_wallt_item);
        addItemType(1, R.layout.fragment_find_item_banner);
    }
    
    private Paint getGrayPaint() {
		if (grayPaint == null) {
			grayPaint = new Paint();
			ColorMatrix cm = new ColorMatrix();
			// Saturation 0 removes all colour, so a layer drawn with this paint appears grayscale.
			cm.setSaturation(0);
			ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
			grayPaint.setColorFilter(f);
		}
		return grayPaint;
	}
	
    private Paint getColorPaint() {
    	if (colorPaint == null) {
    		colorPaint = new Paint();
    		ColorMatrix cm = new ColorMatrix();
    		// Saturation 1 leaves colours unchanged. Applying this paint puts a recycled button
    		// back to full colour after a grayscale bind.
    		cm.setSaturation(1);
    		ColorMatrixColorFilter f1 = new ColorMatrixColorFilter(cm);
    		colorPaint.setColorFilter(f1);
		}
		return colorPaint;
	}

    @SuppressLint("ResourceAsColor")
	@Override
    protected void convert(BaseViewHolder holder, RecommendUser user) {
        int itemViewType = holder.getItemViewType();
        switch (itemViewType) {
            case 0:
                ImageView fragment_find_item_talnevia = holder.getView(R.id.fragment_find_item_talnevia);
                ImageView my_photo_frame_App = holder.getView(R.id.my_vip_photo_frame); //头像框
                SVGAImageView appUrlSvg = holder.getView(R.id.svg_photo_frame);
                // The avatar's params are changed in place: 65dp when an honour frame surrounds
                // it, 75dp when there is none.
                FrameLayout.LayoutParams ls = (FrameLayout.LayoutParams) holder.getView(R.id.fragment_find_item_talnevia).getLayoutParams();

                String talnevia_webp = user.getTalnevia_webp();
                ImageLoader.loadCircleImage(fragment_find_item_talnevia, talnevia_webp);
                if (user.getHonour() != null && !TextUtils.isEmpty(user.getHonour().getHead())) {
                    ls.width = DimenUtils.dpToPx(mContext, 65);
                    ls.height = DimenUtils.dpToPx(mContext, 65);
                    // A frame URL ending with StoragePaths.animType plays as an SVGA animation,
                    // and any other URL loads through Glide as a still image. The view not in use
                    // is hidden so a recycled row never shows both frames.
                    if (user.getHonour().getHead().endsWith(StoragePaths.animType)) {
                        my_photo_frame_App.setVisibility(View.GONE);
                        appUrlSvg.setVisibility(View.VISIBLE);
                        SvgaLoader.load(mContext, appUrlSvg, user.getHonour().getHead());
                    } else {
                        my_photo_frame_App.setVisibility(View.VISIBLE);
                        appUrlSvg.clearAnimation();
                        appUrlSvg.setVisibility(View.GONE);
                        Glide.with(mContext).load(user.getHonour().getHead()).into(my_photo_frame_App);
                    }
                }else{
                    my_photo_frame_App.setVisibility(View.GONE);
                    appUrlSvg.setVisibility(View.GONE);
                    ls.width = DimenUtils.dpToPx(mContext, 75);
                    ls.height = DimenUtils.dpToPx(mContext, 75);
                }
                TextView tv_user = holder.getView(R.id.user_name);
                TextView tv_age = holder.getView(R.id.tv_age);
                TextView tv_level = holder.getView(R.id.tv_level);
                TextView tv_location = holder.getView(R.id.tv_location);
                TextView tv_signature = holder.getView(R.id.tv_signature);
                View vDiv = holder.getView(R.id.vdiv);

                View viewLive = holder.getView(R.id.live_indicator);
                holder.getView(R.id.tv_join_party);
                boolean isLive = user.isLive();
                viewLive.setVisibility( isLive ? View.VISIBLE : View.GONE);
                if (isLive) {
                   ((VoiceIndicateGifView) holder.getView(R.id.voice_indicator)).start();
                }
                TextView tv_Verification = holder.getView(R.id.tv_Verification);
                if (user.getIsVerfy() == 1) {
                    tv_Verification.setVisibility(View.VISIBLE);
                    tv_Verification.setText(R.string.talnevia_reality);
                }else {
                    tv_Verification.setVisibility(View.GONE);
                }

                TextView tvOnline = holder.getView(R.id.tv_online);
                // OnlineStatusHelper styles the dot and the label from the online value.
                OnlineStatusHelper.applyStatusStyle(holder.getView(R.id.vOnline), tvOnline, user.getOnline());
                
                TextView tv_sex = holder.getView(R.id.tv_sex);
                if(user.getSex() ==1){
                    tv_sex.setText(tv_sex.getContext().getString(R.string.man));
                }else{
                    tv_sex.setText(tv_sex.getContext().getString(R.string.woman));
                }
                tv_user.setText(user.getNickname());
                // Level 0 hides the level view, and any other value shows it as text.
                if(user.getLevel() != 0){
                    tv_level.setVisibility(View.VISIBLE);
                    tv_level.setText(user.getLevel()+"");
                }else {
                    tv_level.setVisibility(View.GONE);
                }
                // When the age is empty, the text view keeps whatever it showed for the previous
                // user bound to this row.
                if (!TextUtils.isEmpty(user.getAge())) {
                    tv_age.setText(user.getAge());
                }
                //身份类型
                LinearLayout lin_tag = holder.getView(R.id.lin_tag);
                ImageView mIvManage = holder.getView(R.id.ivManage);
                ImageView mIvGoldAgent = holder.getView(R.id.ivGoldAgent);
                ImageView mIvStarHost = holder.getView(R.id.ivStarHost);
                boolean isManage = user.getIsManage() == 1;
                boolean isGoldAgent = user.getIsGoldAgent() == 1;
                boolean isStarHostUser = user.isStarHostUser();
                
                // The tag strip shows when at least one of the manager, gold-agent or star-host
                // flags holds. Each icon is then shown or hidden on its own.
                lin_tag.setVisibility(isManage || isGoldAgent || isStarHostUser ? View.VISIBLE : View.GONE);
                if (isManage) {
                	mIvManage.setVisibility(View.VISIBLE);
				} else {
					mIvManage.setVisibility(View.GONE);
				}
                if (isGoldAgent) {
                	mIvGoldAgent.setVisibility(View.VISIBLE);
				} else {
					mIvGoldAgent.setVisibility(View.GONE);
				}
                
                mIvStarHost.setVisibility(isStarHostUser ? View.VISIBLE : View.GONE);
                
                // 个人签名
                if (TextUtils.isEmpty(user.getIntro())) {
                    tv_signature.setVisibility(View.GONE);
                }else{
                    tv_signature.setVisibility(View.VISIBLE);
                    tv_signature.setText(user.getIntro());
                }

                //隐藏距离
                if (TextUtils.isEmpty(user.getLocation())) {
                    tv_location.setVisibility(View.GONE);
                    vDiv.setVisibility(View.GONE);
                }else{
                    vDiv.setVisibility(View.VISIBLE);
                    tv_location.setVisibility(View.VISIBLE);
                    tv_location.setText(user.getLocation());
                }
                   
                    TextView age = holder.getView(R.id.info_age);
                    // Integer.parseInt requires getAge to be a decimal integer string. An empty or
                    // missing age skips the call, and a non-numeric age throws NumberFormatException here.
                    if (!TextUtils.isEmpty(user.getAge())) {
                        AppUtils.bindSexAge(age,user.getSex(),Integer.parseInt(user.getAge()));
                    }
                    ImageView flag = holder.getView(R.id.info_flag);
                    TextView country = holder.getView(R.id.tv_loc);
                    // With no flag URL, the country label shows the location text in place of the
                    // flag image.
                    if (TextUtils.isEmpty(user.getFlag())){
                        flag.setVisibility(View.GONE);
                        country.setVisibility(View.VISIBLE);
                        country.setText(user.getLocation());
                    }else {
                        flag.setVisibility(View.VISIBLE);
                        country.setVisibility(View.GONE);
                        ImageLoader.loadImageDefault(flag, user.getFlag());
                    }

                LinearLayout lin_skill = holder.getView(R.id.lin_skill);
                // Clears earlier tags before rebuilding. A null list hides the row, while an empty
                // list leaves it visible with no tags.
                lin_skill.removeAllViews();
                if (user.getSkill() != null) {
                    lin_skill.setVisibility(View.VISIBLE);
                    int i = 0;
                    for (Skill skill : user.getSkill()) {
                        // At most three tags are added. The first gets 0 as its last argument and
                        // later ones 8. With five skills, three tags are added and the loop breaks
                        // at the fourth.
                        if (i < 3) {
                            if (user.getSex() == 1) {
                                lin_skill.addView(new TagTextView(mContext, skill.getGirl_name(), lin_skill.getChildCount() > 0 ? 8 : 0));
                            } else {
                                lin_skill.addView(new TagTextView(mContext, skill.getName(), lin_skill.getChildCount() > 0 ? 8 : 0));
                            }
                            i++;
                        }else {
                            break;
                        }
                    }
                }else {
                    lin_skill.setVisibility(View.GONE);
                }

                // Removes the attach listener a previous bind stored as the tag, so animations
                // from an earlier user's button do not pile up.
                if (holder.itemView.getTag()!= null) {
					holder.itemView.removeOnAttachStateChangeListener((View.OnAttachStateChangeListener) holder.itemView.getTag());
				}

				//女性用户
				if (UserLoginInfo.getInstance().getSex() == 2) {
                    holder.setGone(R.id.coupon_layout,false)
                            .addOnClickListener(R.id.iv_onekey_send)
                            .addOnClickListener(R.id.coupon_layout)
                            .addOnClickListener(R.id.chat_along)
                            .addOnClickListener(R.id.fragment_find_item_talnevia)
                            .setGone(R.id.iv_onekey_send, true)
                            .setGone(R.id.chat_along, user.getRoom() == null && "1".equals(user.getIsTalked()))
                            .setGone(R.id.tv_join_party, false);
                    //一键哦发动画
                    setupOnekeyAnimation(holder, user);
				}else {
                    // onlyVideo 0 gives the video-call title and hello background. Any other value
                    // gives the audio-call title and circle background.
                    holder.setText(R.id.call_coupon_title, user.getOnlyVideo() == 0 ? mContext.getResources().getString(R.string.input_panel_video_call):mContext.getResources().getString(R.string.input_panel_audio_call))
                            .setGone(R.id.iv_onekey_send, false)
                            .setGone(R.id.coupon_layout, true)
                            .setBackgroundRes(R.id.coupon_layout, user.getOnlyVideo() == 0 ? R.drawable.btn_bg_hello_selector:R.drawable.btn_circle_bg_selector)
                            .addOnClickListener(R.id.coupon_layout)
                            .addOnClickListener(R.id.iv_onekey_send)
                            .addOnClickListener(R.id.fragment_find_item_talnevia)

                            .setGone(R.id.tv_join_party, false);
                    //通话按钮动画
                    setupCouponAnimation(holder);
                }
                break;
            case 1:
                BannerView bannerView = holder.getView(R.id.fragment_find_item_banner);
                    final List<Banner> tabs = user.getTabs();
                    // The factory is replaced on every bind. Each page inflates
                    // banner_item_image_view, cast to SimpleDraweeView, and a tap logs an event
                    // and jumps by the banner's type.
                    bannerView.setBannerFactory(new BannerView.ViewFactory<Banner>() {
                        @Override
                        public View create(Banner model, int position, ViewGroup container) {
                            return createBannerView(model, position, container);
                        }

                        public View createBannerView(Banner model, int position, ViewGroup container) {
                            View banner = LayoutInflater.from(bannerView.getContext()).inflate(R.layout.banner_item_image_view, null);
                            SimpleDraweeView imageView = (SimpleDraweeView) banner;
                            ImageLoader.loadImageDefault(imageView, model.getImgUrl());
                            imageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Analytics.logEvent("analy_find_check_banner", UserLoginInfo.getInstance().getSex() + "");
                                    WeakReference mContext = new WeakReference(bannerView.getContext());
                                    PageJumper.jumpFromBanner(mContext, model, model.getType());
                                }
                            });
                            return banner;
                        }
                    });
                    // The cast requires the banner's parent to be a FrameLayout. The params are
                    // changed in place to 15dp side margins and 6dp vertical margins.
                    FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) bannerView.getLayoutParams();
                    bannerView.setDataList(tabs);
                    bannerView.start();
                    param.setMargins(ScreenUtil.dip2px(15), ScreenUtil.dip2px(6), ScreenUtil.dip2px(15), ScreenUtil.dip2px(6));
                break;
            default:
                break;
        }
    }

    /**
     * The animation starts each time the item view attaches to a window, not at bind time, so it
     * replays whenever the row scrolls back into view. Storing the listener as the tag lets the
     * next bind remove it.
     */
    private void setupCouponAnimation(BaseViewHolder holder){
        View.OnAttachStateChangeListener  mChangeListener = new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Reloads the animation from resources on each attach, so every attach starts a
                // fresh copy.
                if (holder.getView(R.id.coupon_layout) != null) {
                    Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.anim_small_tobig);
                    holder.getView(R.id.coupon_layout).startAnimation(animation);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {

            }
        };
        holder.itemView.addOnAttachStateChangeListener(mChangeListener);
        holder.itemView.setTag(mChangeListener);
    }

    private void setupOnekeyAnimation (BaseViewHolder holder,RecommendUser user){
        View.OnAttachStateChangeListener  mChangeListener = new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (holder.getView(R.id.iv_onekey_send) != null) {
                    Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.anim_small_tobig);
                    holder.getView(R.id.iv_onekey_send).startAnimation(animation);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {

            }
        };

        // isTalked "0" draws the button in colour and adds the attach animation. "2" draws it
        // gray, removes its click listener and leaves no tag. Any other value draws it in colour
        // with no animation.
        if ("0".equals(user.getIsTalked())){
            // A hardware layer drawn with the paint applies the colour filter to the whole button
            // and its contents.
            holder.getView(R.id.iv_onekey_send).setLayerType(View.LAYER_TYPE_HARDWARE, getColorPaint());
            holder.itemView.addOnAttachStateChangeListener(mChangeListener);
            holder.itemView.setTag(mChangeListener);
        }else if ("2".equals(user.getIsTalked())){
            holder.getView(R.id.iv_onekey_send).setLayerType(View.LAYER_TYPE_HARDWARE, getGrayPaint());
            holder.getView(R.id.iv_onekey_send).setOnClickListener(null);
            holder.itemView.setTag(null);
        }else {
            holder.getView(R.id.iv_onekey_send).setLayerType(View.LAYER_TYPE_HARDWARE, getColorPaint());
            holder.itemView.setTag(null);
        }
    }

}
