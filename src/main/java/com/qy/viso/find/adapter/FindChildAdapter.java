/*
 * Binds recommended-user rows and promotional banner rows in a multi-type list. convert switches
 * on the holder's view type. Type 0 fills the avatar, name, location, age badge, online and live
 * state, one detail line picked at random and a single action button. Type 1 gives the row's tabs
 * to a BannerView, whose factory inflates, loads and wires up each page. Video-chat and banner
 * taps are handled here, while the send and chat-along buttons are registered as child clicks for
 * the adapter's item-child listener. Recycled rows are reset on each bind: old skill tags are
 * removed and any attach listener stored in the item view's tag is detached.
 */
package com.qy.viso.find.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.qy.viso.R;
import com.qy.viso.agora.helper.AgoraAVChatType;
import com.qy.viso.base.view.TagTextView;
import com.qy.viso.base.view.banner.BannerView;
import com.qy.viso.common.bean.Banner;
import com.qy.viso.common.bean.RecommendUser;
import com.qy.viso.common.bean.Skill;
import com.qy.viso.common.bean.UserLoginInfo;
import com.qy.viso.common.constant.AppConstants;
import com.qy.viso.msg.session.SessionHelper;

import analytics.Analytics;
import app.location.PageJumper;
import app.util.AppUtils;
import app.util.ImageLoader;
import app.util.RandomUtil;

import io.agora.vlive.ui.components.VoiceIndicateGifView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class FindChildAdapter extends BaseMultiItemQuickAdapter<RecommendUser, BaseViewHolder> {
    /**
     * Maps each item type reported by a RecommendUser to a layout, which also decides the convert
     * branch that binds it.
     */
    public FindChildAdapter(List data) {
        super(data);
        addItemType(0, R.layout.fragment_find_item);
        addItemType(1, R.layout.fragment_find_item_banner);
        addItemType(2, R.layout.fragment_find_item_banner);
    }


    @Override
    protected void convert(BaseViewHolder holder, RecommendUser user) {
        // The holder's view type is the item type registered in the constructor, so 0 is a user
        // row and 1 a banner row.
        int itemViewType = holder.getItemViewType();
        switch (itemViewType) {
            case 0:
                ImageView fragment_find_item_talnevia = holder.getView(R.id.fragment_find_item_talnevia);
                String talnevia_webp = user.getTalnevia_webp();
                ImageLoader.loadCircleImage(fragment_find_item_talnevia, talnevia_webp);
                holder.setText(R.id.fragment_find_item_nickname, user.getNickname());
                holder.setText(R.id.fragment_find_item_position, user.getLocation());
                holder.setText(R.id.fragment_find_item_age, user.getAge());
                // Sex 1 gets the boy background, and setGone(..., true) shows the level before it
                // is bound. Any other sex gets the girl background and the level view hidden.
                if (user.getSex() == 1) {
                    holder.setGone(R.id.fragment_find_item_level, true);
                    holder.getView(R.id.fragment_find_item_age).setBackgroundResource(R.drawable.user_sex_boy);
                	AppUtils.bindUserLevel((TextView) holder.getView(R.id.fragment_find_item_level), 1, user.getLevel());
                } else {
                    holder.getView(R.id.fragment_find_item_age).setBackgroundResource(R.drawable.user_sex_girl);
                    holder.setGone(R.id.fragment_find_item_level, false);
                }

                // 1 = intro, 2 = trade, 3 = skills; one of the available kinds is shown at random
                final List<Integer> itemTypes = new ArrayList<>();
                // The intro kind is always added, so the list is never empty and the random pick
                // below always has at least one entry.
                itemTypes.add(1);
                // Trade is added only with a non-empty name, so branch 2 never reads a null trade.
                if (user.getTrade() != null && !TextUtils.isEmpty(user.getTrade().getName())){
                	itemTypes.add(2);
                }
                if (user.getSkill() != null && user.getSkill().size() > 0){
                	itemTypes.add(3);
                }
                
                LinearLayout llContainer = holder.getView(R.id.ll_intro_container);
                // Removes the tags left by an earlier bind of this recycled row before any new
                // ones are added.
                llContainer.removeAllViewsInLayout();
                TextView tvIntro = holder.getView(R.id.fragment_find_item_intro);
                
                ImageView ivVideoChat = (ImageView) holder.getView(R.id.iv_video_chat);
                // A new listener is set on every bind, replacing the old one, so a tap always
                // refers to the user bound now.
                ivVideoChat.setOnClickListener(new View.OnClickListener() {
                	
                    @Override
                    public void onClick(View view) {
                        if (user != null) {
                            // The event value joins the logged-in sex with the tracking value, for
                            // example sex 2 gives "2_track_" followed by the VIDEOBTN value.
                            Analytics.logEvent("analy_chart_video", UserLoginInfo.getInstance().getSex() + "_track_" + AppConstants.UserInfoTrackingType.VIDEOBTN.getValue());
                            SessionHelper.startAgoraChat(mContext, user.getUid() + "", null, user.getNickname() , AgoraAVChatType.VIDEO);
                        }
                    }

                });
                
                // Example: a user with a trade but no skills yields [1, 2], and the index from
                // RandomUtil.nextInt(2) picks intro or trade. The kind is drawn again on each
                // bind, so the same user can show a different line after scrolling back.
                int randomType = itemTypes.get(RandomUtil.nextInt(itemTypes.size()));
                if (randomType == 1) {
                	tvIntro.setVisibility(View.VISIBLE);
                	llContainer.setVisibility(View.GONE);
                	// String concatenation turns a null intro into the text "null".
                	tvIntro.setText(user.getIntro() + "");
                } else if (randomType == 2){
                	tvIntro.setText(user.getTrade().getName() + "");
                	tvIntro.setVisibility(View.VISIBLE);
                	llContainer.setVisibility(View.GONE);
                } else {
                	tvIntro.setVisibility(View.GONE);
                	llContainer.setVisibility(View.VISIBLE);
                	// At most two skill tags are added. The first gets 0 as its last argument and
                	// later ones 6. With three skills, the loop adds two tags and breaks at the
                	// third.
                	int i = 0;
            		for (Skill skill : user.getSkill()) {
            			if (i < 2) {
                			// For sex 1 the tag uses getGirl_name, otherwise getName.
                			if (user.getSex() == 1) {
    							llContainer.addView(new TagTextView(mContext, skill.getGirl_name(), llContainer.getChildCount() > 0 ? 6 : 0));
    						} else {
    							llContainer.addView(new TagTextView(mContext, skill.getName(), llContainer.getChildCount() > 0 ? 6 : 0));
    						}
						} else {
							break;
						}
            			i++;
					}
                }
                // setGone shows the view when the condition is true, so the auth badge appears
                // only for isVerfy 1.
                holder.setGone(R.id.fragment_find_item_auth, user.getIsVerfy() == 1);
                holder.setGone(R.id.ivStarHost, user.isStarHostUser());
                View viewOnline = holder.getView(R.id.fragment_find_item_online);
                if(user.getOnline() == 1){
                	viewOnline.setVisibility(View.VISIBLE);
                }else{
                	viewOnline.setVisibility(View.GONE);
                }
                
                // The live indicator and join-party label appear only when the user is in a room,
                // and only then is the voice animation started.
                holder.setGone(R.id.live_indicator, user.getRoom() != null)
                	  .setGone(R.id.tv_join_party, user.getRoom() != null);
                if (user.getRoom() != null) {
					((VoiceIndicateGifView) holder.getView(R.id.voice_indicator)).start();
				}
                
                // The item view's tag may hold an attach-state listener from a previous bind. It
                // is removed so the recycled row does not keep running it.
                if (holder.itemView.getTag() != null) {
					holder.itemView.removeOnAttachStateChangeListener((View.OnAttachStateChangeListener) holder.itemView.getTag());
				}
                
        		// Exactly one of the three buttons ends up visible. In a room, only join-party
        		// shows. With no room and isTalked "1", only chat-along shows. With no room and
        		// any other isTalked, only one-key send shows.
        		holder.addOnClickListener(R.id.iv_onekey_send)
                .addOnClickListener(R.id.chat_along)
        		.setGone(R.id.iv_onekey_send, !(user.getRoom() != null || "1".equals(user.getIsTalked())) )
                .setGone(R.id.chat_along, user.getRoom() == null && "1".equals(user.getIsTalked()))
                .setGone(R.id.tv_join_party, user.getRoom() != null);
                
                break;
            case 1:
            	final List<Banner> tabs = user.getTabs();
                BannerView bannerView = holder.getView(R.id.fragment_find_item_banner);
                // The factory is replaced on every bind. Each page inflates
                // banner_item_image_view, whose root must be a SimpleDraweeView for the cast
                // below.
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
                            	Analytics.logEvent("analy_find_check_banner",  UserLoginInfo.getInstance().getSex() + "");
                                // PageJumper gets only a weak reference to the banner's context,
                                // together with the banner and its type.
                                WeakReference mContext = new WeakReference(bannerView.getContext());
                                PageJumper.jumpFromBanner(mContext, model, model.getType());
                            }
                        });
                        return banner;
                    }
                });
                // The cast requires the banner's parent to be a FrameLayout. The params object is
                // changed in place to 15dp side margins and 6dp top and bottom margins.
                FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) bannerView.getLayoutParams();
                bannerView.setDataList(tabs);
                bannerView.start();
                param.setMargins(ScreenUtil.dip2px(15), ScreenUtil.dip2px(6), ScreenUtil.dip2px(15), ScreenUtil.dip2px(6));
                break;
            default:
                break;
        }
    }

}
