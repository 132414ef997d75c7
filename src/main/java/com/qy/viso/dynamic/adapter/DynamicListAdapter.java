/*
 * Binds a mixed list of posts, a comment title row and comments to RecyclerView rows, choosing the
 * layout by item type: 0 empty, 1 to 5 post variants, 6 comment title, 7 comment. Post rows show
 * author badges, follow and call buttons, media gated by is_show, translation toggling and likes;
 * tapping a post opens its detail or, when it has a room id, a live room. Like, unlike, follow,
 * block, translate and delete each post auth parameters through HttpRestClient and, on a result of
 * 1, change the shared data items and notify the adapter so rows redraw from them. The options
 * menu and the delete flow go through the package's listener classes, which call back into
 * reportDynamic, blockUser and confirmDelete.
 */
package com.qy.viso.dynamic.adapter;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import app.feed.BaseCardHolder.ActionListener;
import app.location.PageJumper;
import app.util.AppUtils;
import app.util.ImageLoader;
import app.util.OnlineStatusHelper;
import app.util.ScreenInfo;
import app.util.StoragePaths;
import app.util.SvgaLoader;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.loopj.android.http.RequestParams;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.DoubleUtils;
import com.netease.nim.uikit.business.session.helper.MessageContentHelper;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.opensource.svgaplayer.SVGAImageView;
import com.qy.viso.R;
import com.qy.viso.agora.helper.AgoraAVChatType;
import com.qy.viso.base.dialog.BaseDialogFragment;
import com.qy.viso.base.view.LikeView;
import com.qy.viso.base.view.dialog.DefaultDialog;
import com.qy.viso.common.bean.UserLoginInfo;
import com.qy.viso.common.bean.dynamic.Dynamic;
import com.qy.viso.common.bean.dynamic.DynamicComment;
import com.qy.viso.common.bean.dynamic.DynamicImg;
import com.qy.viso.common.bean.dynamic.TranslateModel;
import com.qy.viso.common.bean.http.TranslateResponse;
import com.qy.viso.common.constant.ApiDomains;
import com.qy.viso.common.constant.AppConstants;
import com.qy.viso.common.helper.picture.PictureSelectHelper;
import com.qy.viso.common.net.HttpBaseResponse;
import com.qy.viso.common.net.HttpRestClient;
import com.qy.viso.common.net.TypedJsonResponseHandler;
import com.qy.viso.dynamic.activity.DynamicDetailActivity;
import com.qy.viso.find.view.DynamicDialogFragment;
import com.qy.viso.live.activity.LiveRoomActivity;
import com.qy.viso.msg.session.SessionHelper;

import logging.Logger;
import analytics.Analytics;
import lifecycle.ActivityTracker;
import mb.ReportDialog;
import prefs.SessionPrefs;
import app.util.DensityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DynamicListAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity,BaseViewHolder> {

    /**
     * Used for dialogs, chats, profile jumps and previews; OptionsClickListener also reads it to
     * build the options dialog.
     */
    Context context;

    /**
     * Decides how a post tap opens the detail: FeedList opens it plainly, every other source opens
     * it for a result.
     */
    DynamicSourceType sourceType;
    /**
     * When true, the follow button stays hidden on other users' posts and the call button takes
     * its wide, fully rounded form.
     */
    private boolean hideFollowButton;

    public enum DynamicSourceType {
        Detail,
        SweetList,
        FeedList,
        UserFeed
    }

    private LayoutInflater inflater;

    public DynamicListAdapter(Context context, List data, DynamicSourceType sourceType,boolean hideFollowButton) {
        super(data);
        this.sourceType = sourceType;
        this.context = context;
        this.hideFollowButton = hideFollowButton;
        // Types 1 to 5 share one row layout; convert fills the media area by type: 1 single image,
        // 2 video cover, 3 two images, 4 grid of up to nine, 5 no media.
        addItemType(0, R.layout.dynamic_list_item_empty);
        addItemType(1, R.layout.dynamic_list_item);
        addItemType(2, R.layout.dynamic_list_item);
        addItemType(3, R.layout.dynamic_list_item);
        addItemType(4, R.layout.dynamic_list_item);
        addItemType(5, R.layout.dynamic_list_item);
        addItemType(6, R.layout.dynamic_list_item_comment_title);
        addItemType(7, R.layout.dynamic_list_item_comment);
        // Used to inflate the media sub-layouts into the image parent the first time a row binds.
        inflater = LayoutInflater.from(context);

        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MultiItemEntity entity = (MultiItemEntity) adapter.getItem(position);
                if (entity instanceof Dynamic) {
                    Dynamic dynamic = (Dynamic) entity;
                    int roomId = dynamic.getRoomId();
                    // A room id of zero or less means the post is not tied to a live room, so the
                    // tap opens its detail; a positive id joins that room as a viewer, passed as
                    // text.
                    if(roomId <= 0) {
                        switch (DynamicListAdapter.this.sourceType){
                            case Detail:
                                PageJumper.openDynamicDetailForResult(0,dynamic,position);
                                break;
                            case SweetList:
                                PageJumper.openDynamicDetailForResult(0,dynamic,position);
                                break;
                            case FeedList:
                                PageJumper.openDynamicDetail(0,dynamic,position);
                                break;
                            default:
                                PageJumper.openDynamicDetailForResult(0,dynamic,position);
                                break;
                        }

                    } else {
                        Activity topActivity = ActivityTracker.getTopActivity();
                        // Without a tracked top activity there is nothing to start the room from,
                        // so the tap is dropped.
                        if(topActivity != null)
                        {
                            Intent intent = new Intent(topActivity, LiveRoomActivity.class);
                            intent.putExtra("is-room-owner", false);
                            intent.putExtra("room-name", "Live");
                            intent.putExtra("room-id", String.valueOf(roomId));
                            topActivity.startActivity(intent);
                        }

                    }

                } else if (entity instanceof DynamicComment) {
                    DynamicComment dynamicComment = (DynamicComment) entity;
                    // Comments without a uid do nothing on tap; tapping someone else's comment
                    // opens a one-to-one chat with its author, and tapping one's own does nothing.
                    if (TextUtils.isEmpty(dynamicComment.getUid())) {
                        return;
                    }
                    if (!UserLoginInfo.getInstance().isSelf(dynamicComment.getUid())) {
                        SessionHelper.startP2PChat(context, dynamicComment.getUid(), null, dynamicComment.getUname());
                    }
                }
            }
        });
    }

    /**
     * Size bounds for single images, computed on the first bindSingleImage call from the screen
     * width and then reused for every row.
     */
    private int maxWidth = 0;//图片显示最大宽度
    private int maxHeight = 0;

    ActionListener callback;

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {

        // The switch runs on the view type, not the item's class, so each item's type has to match
        // its class: types 1 to 5 are cast to Dynamic and type 7 to DynamicComment.
        switch (helper.getItemViewType()) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                Dynamic dynamic = (Dynamic) item;

                SimpleDraweeView tx = helper.getView(R.id.dynamic_list_item_photo);

                SVGAImageView svgFrame = helper.getView(R.id.svg_fram);
                ImageView vipFrame = helper.getView(R.id.my_vip_photo_frame);
                TextView name = helper.getView(R.id.dynamic_list_item_name);
                ImageView ivManage = helper.getView(R.id.ivManage);
                ImageView ivGoldAgent = helper.getView(R.id.ivGoldAgent);

                View vOnline = helper.getView(R.id.vOnline);
                TextView tvOnlineStatus = helper.getView(R.id.tv_online);
                OnlineStatusHelper.applyStatusStyle(vOnline, tvOnlineStatus, dynamic.getOnline());
                TextView tv_age = helper.getView(R.id.tv_age);
                tv_age.setText(dynamic.getAge());
                // Sex 1 gets the boy badge background; any other value gets the girl one.
                if (dynamic.getSex() == 1) {
                    helper.getView(R.id.tv_age).setBackgroundResource(R.drawable.user_sex_boy);
                } else {
                    helper.getView(R.id.tv_age).setBackgroundResource(R.drawable.user_sex_girl);
                }
                if (dynamic.getIsManage() == 1) {
                    ivManage.setVisibility(View.VISIBLE);
                } else {
                    ivManage.setVisibility(View.GONE);
                }
                if (dynamic.getIsGoldAgent() == 1) {
                    ivGoldAgent.setVisibility(View.VISIBLE);
                } else {
                    ivGoldAgent.setVisibility(View.GONE);
                }
                TextView tvLoction = helper.getView(R.id.tv_loction);
                if (TextUtils.isEmpty(dynamic.getLocation())) {
                    tvLoction.setVisibility(View.GONE);
                } else {
                    tvLoction.setVisibility(View.VISIBLE);
                    tvLoction.setText(dynamic.getLocation());
                }
                TextView tv_level = helper.getView(R.id.tv_level);

                // Concatenating with an empty string passes a String; setText given a bare int
                // would treat it as a string resource id.
                tv_level.setText("" + dynamic.getLevel());

                ImageLoader.loadCircleImage(tx, dynamic.getTalnevia());

                // The visibility set here is replaced by each branch of the honour check below, so
                // the honour head decides which frame shows.
                vipFrame.setVisibility(TextUtils.isEmpty(dynamic.getVip_type()) ? View.GONE : View.VISIBLE);
                if (dynamic.getHonour() == null || TextUtils.isEmpty(dynamic.getHonour().getHead())) {
                    vipFrame.setVisibility(View.GONE);
                    svgFrame.setVisibility(View.GONE);
                } else if (dynamic.getHonour().getHead().endsWith(StoragePaths.animType)) {
                    vipFrame.setVisibility(View.GONE);
                    SvgaLoader.loadSvga(mContext, svgFrame, dynamic.getHonour().getHead());
                } else {
                    vipFrame.setVisibility(View.VISIBLE);
                    svgFrame.setVisibility(View.GONE);
                    Glide.with(mContext).load(dynamic.getHonour().getHead()).into(vipFrame);
                }
                name.setText(dynamic.getUname());
                // Avatar and name both open the author's profile; the uid must be numeric text,
                // because Integer.valueOf parses it and throws on anything else.
                View.OnClickListener gotoUserInfo = v -> {
                    if (TextUtils.isEmpty(dynamic.getUid())) {
                        return;
                    }
                    PageJumper.openUserInfo(context, Integer.valueOf(dynamic.getUid()), dynamic.getTalnevia());
                };
                tx.setOnClickListener(gotoUserInfo);
                name.setOnClickListener(gotoUserInfo);

                String content = dynamic.getContent();

                TextView contentTV = helper.getView(R.id.dynamic_list_item_content);
                //翻译
                TextView translateTV = helper.getView(R.id.dynamic_list_item_translate);

                //关注
                View followBtn = helper.getView(R.id.dynamic_list_item_follow);
                //通话按钮
                View videoBtn = helper.getView(R.id.fragment_feed_item_video);

                //仅自己可见标识
                TextView privateTV = helper.getView(R.id.dynamic_list_item_private);

                // On one's own post there are no follow or call buttons and no translation. The
                // visibility code picks the label: 2 hides it, 0 shows close-friends-only and 1
                // shows myself-only. Any other value leaves the label as the recycled row had it.
                if (UserLoginInfo.getInstance().isSelf(dynamic.getUid())) {
                    followBtn.setVisibility(View.GONE);
                    videoBtn.setVisibility(View.GONE);
                    if (dynamic.getVisible() == 2) {
                        privateTV.setVisibility(View.GONE);
                    } else if (dynamic.getVisible() == 0) {
                        privateTV.setText(AppUtils.getStringRes(R.string.close_friends_only));
                        privateTV.setVisibility(View.VISIBLE);
                    } else if (dynamic.getVisible() == 1) {
                        privateTV.setText(AppUtils.getStringRes(R.string.myself_only));
                        privateTV.setVisibility(View.VISIBLE);
                    }

                    if (!TextUtils.isEmpty(content)) {
                        contentTV.setVisibility(View.VISIBLE);
                        contentTV.setText(content);
                    } else {
                        contentTV.setVisibility(View.GONE);
                    }
                    translateTV.setVisibility(View.GONE);
                } else {
                    privateTV.setVisibility(View.GONE);
                    videoBtn.setVisibility(View.VISIBLE);
                    // The follow button shows only when not suppressed and the author is not yet
                    // followed (noticeflg 1). Alpha and translation are reset because a recycled
                    // row can still hold the end state of playFollowAnimation. With follow shown,
                    // the call button is 40dp with right-side rounding so the two join; otherwise
                    // it is 50dp and rounded on all sides.
                    if (!hideFollowButton && dynamic.getNoticeflg() != 1) {
                        followBtn.setVisibility(View.VISIBLE);
                        followBtn.setAlpha(1);
                        followBtn.setTranslationX(0);
                        videoBtn.setBackground(ContextCompat.getDrawable(mContext, R.drawable.shape_rect_corners_50_right));
                        ViewGroup.LayoutParams layoutParams = videoBtn.getLayoutParams();
                        layoutParams.width = DensityUtils.dpToPx(mContext, 40);
                        videoBtn.setLayoutParams(layoutParams);
                    } else {
                        followBtn.setVisibility(View.INVISIBLE);
                        videoBtn.setBackground(ContextCompat.getDrawable(mContext, R.drawable.shape_rect_corners_50_all));
                        ViewGroup.LayoutParams layoutParams = videoBtn.getLayoutParams();
                        layoutParams.width = DensityUtils.dpToPx(mContext, 50);
                        videoBtn.setLayoutParams(layoutParams);
                    }
                    // The same flag decides the call on click: when set the icon is the phone and
                    // the call is audio, otherwise the record icon and a video call.
                    helper.setImageResource(R.id.fragment_feed_item_video, SessionPrefs.isOtherUserVideoAuth() ? R.mipmap.ic_chat_phone : R.drawable.ic_record);
                    followBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            playFollowAnimation(followBtn, videoBtn, dynamic);
                        }
                    });
                    videoBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (dynamic != null) {
                                // Each branch logs an event carrying the viewer's sex and the
                                // feed-button tracking value before starting the call with the
                                // author's uid as text.
                                if (SessionPrefs.isOtherUserVideoAuth()) {
                                    Analytics.logEvent("analy_chart_audio", UserLoginInfo.getInstance().getSex() + "_track_" + AppConstants.UserInfoTrackingType.FEEDVIDEOBTN.getValue());
                                    SessionHelper.startAgoraChat(mContext, dynamic.getUid() + "", null, dynamic.getUname(), AgoraAVChatType.AUDIO);
                                } else {
                                    Analytics.logEvent("analy_chart_video", UserLoginInfo.getInstance().getSex() + "_track_" + AppConstants.UserInfoTrackingType.FEEDVIDEOBTN.getValue());
                                    SessionHelper.startAgoraChat(mContext, dynamic.getUid() + "", null, dynamic.getUname(), AgoraAVChatType.VIDEO);
                                }

                            }
                        }
                    });

                    // For other users' posts, text and translate button show or hide together.
                    if (!TextUtils.isEmpty(content)) {
                        contentTV.setVisibility(View.VISIBLE);
                        translateTV.setVisibility(View.VISIBLE);
                        // Passing false only renders the current state, original or cached
                        // translation, and wires the toggle; it starts no request.
                        toggleTranslation(helper.getAdapterPosition(), contentTV, translateTV, dynamic, false);
                    } else {
                        contentTV.setVisibility(View.GONE);
                        translateTV.setVisibility(View.GONE);
                    }
                }

                FrameLayout imgParent = helper.getView(R.id.dynamic_list_item_img_parent);

                //付费人数
                TextView paynum = helper.getView(R.id.paynum);
                // Gold is numeric text: a positive value shows the pay count label, while empty,
                // zero, negative or unparsable values hide it, the parse error being caught.
                try {
                    if (!TextUtils.isEmpty(dynamic.getGold()) && Integer.parseInt(dynamic.getGold()) > 0) {
                        paynum.setVisibility(View.VISIBLE);
                        paynum.setText(dynamic.getPaynum() + mContext.getResources().getString(R.string.dynamic_public_pay_people));
                    } else {
                        paynum.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    paynum.setVisibility(View.GONE);
                }

                int type = helper.getItemViewType();

                switch (type) {
                    case 1:
                        // Type 1 shows only the first image, so the image list must have at least
                        // one entry.
                        bindSingleImage(imgParent, false, dynamic.getImgs().get(0), dynamic, helper.getAdapterPosition());
                        break;
                    case 2:
                        // Type 2 passes the video entry, whose post field holds the cover shown in
                        // the row.
                        bindSingleImage(imgParent, true, dynamic.getVideo(), dynamic, helper.getAdapterPosition());
                        break;
                    case 3:
                        bindTwoImages(imgParent, dynamic.getImgs(), dynamic, helper.getAdapterPosition());
                        break;
                    case 4:
                        bindMoreImages(imgParent, dynamic.getImgs(), dynamic, helper.getAdapterPosition());
                        break;
                    case 5:
                        imgParent.setVisibility(View.GONE);
                        break;
                }

                // A zero count shows as blank text; other counts are concatenated into a String
                // for the same setText reason as the level.
                helper.setText(R.id.dynamic_list_item_love_num,
                        dynamic.getZannum() == 0 ? "" : "" + dynamic.getZannum());
                helper.setText(R.id.dynamic_list_item_gift_num,
                        dynamic.getGiftnum() == 0 ? "" : "" + dynamic.getGiftnum());
                helper.setText(R.id.dynamic_list_item_msg_num,
                        dynamic.getCommentnum() == 0 ? "" : "" + dynamic.getCommentnum());



                // Gift and comment areas are registered as child clicks, so the host's item child
                // click listener handles them rather than this adapter.
                helper.addOnClickListener(R.id.dynamic_list_item_gift_parent);
                helper.addOnClickListener(R.id.dynamic_list_item_msg_parent);

                ImageView love = helper.getView(R.id.dynamic_list_item_love);
                LikeView loveAnim = helper.getView(R.id.dynamic_list_item_love_anim);
                //动态是否被点赞
                if (dynamic.getZanflg() == 1) {
                    love.setImageResource(R.drawable.dynamic_item_love_click);
                } else {
                    love.setImageResource(R.drawable.dynamic_item_love);
                }
                love.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (DoubleUtils.isFastDoubleClick()) {
                            return; // 快速点击，直接返回
                        }

                        //不支持给自己点赞
                        if (UserLoginInfo.getInstance().isSelf(dynamic.getUid())) {
                            AppUtils.showToast(R.string.does_not_support_likes);
                            return;
                        }

                        //动态已经点赞，点一次取消点赞
                        if (dynamic.getZanflg() == 1) {
                            unlikeDynamic(dynamic, helper.getAdapterPosition());
                        } else {
                            //动态非点赞状态，点一次点赞
                            dynamic.setIszan(true);
                            // The notice is a custom P2P message to the author carrying the
                            // dynamic and the liked-your-moment text.
                            IMMessage message = MessageContentHelper.createCustomDynamicCommentMessage(dynamic.getUid(), SessionTypeEnum.P2P, AppUtils.getStringRes(R.string.liked_your_moment), dynamic);
                            CustomMessageConfig config = new CustomMessageConfig();
                            config.enablePush = false; // 不推送
                            message.setConfig(config);
                            NIMClient.getService(MsgService.class).sendMessage(message, false).setCallback(new RequestCallback<Void>() {
                                @Override
                                public void onSuccess(Void param) {
                                    Logger.getInstance().info("onSuccess:");
                                }

                                @Override
                                public void onFailed(int code) {
                                    Logger.getInstance().error("onFailed:" + code);
                                    // Code 7101 shows the blocked message; every other code shows
                                    // the network warning.
                                    if (code == 7101) {
                                        AppUtils.showToast(R.string.blocked_cannot_chat);
                                    } else {
                                        AppUtils.showToast(R.string.network_unstable);
                                    }
                                }

                                @Override
                                public void onException(Throwable exception) {
                                    Logger.getInstance().error(exception);
                                    AppUtils.showToast(R.string.network_unstable);
                                }
                            });
                            // Resetting the like view without animation first makes the toggle
                            // below animate from the unchecked state.
                            loveAnim.setCheckedWithoutAnimator(false);
                            love.setImageResource(R.drawable.dynamic_item_love_click);
                            playLikeAnimation(love);
                            // The position is read at click time so the later notifyItemChanged
                            // targets the row as it is now.
                            likeDynamic(dynamic, love, helper.getAdapterPosition());
                            loveAnim.toggle();
                        }
                    }
                });
                // The options listener keeps the holder, so the delete option reads the row's
                // position when chosen.
                helper.getView(R.id.dynamic_list_item_options).setOnClickListener(new OptionsClickListener(this, dynamic, helper));
                break;
            // The comment title row has no item data to bind.
            case 6:
                break;
            case 7:
                DynamicComment dynamicComment = (DynamicComment) item;
                SimpleDraweeView commentUserIcon = helper.getView(R.id.dynamic_list_item_photo);
                ImageLoader.loadCircleImage((ImageView) commentUserIcon, dynamicComment.getTalnevia());
                helper.setText(R.id.dynamic_list_item_comment_name, dynamicComment.getUname());
                TextView tvLevel = helper.getView(R.id.dynamic_list_item_comment_level);
                AppUtils.bindUserLevel(tvLevel, dynamicComment.getSex(), dynamicComment.getLevel());
                helper.setText(R.id.dynamic_list_item_comment_time, dynamicComment.getCtime());
                TextView commentTV = helper.getView(R.id.dynamic_list_item_comment_content);
                SimpleDraweeView gift = helper.getView(R.id.dynamic_list_item_comment_gift_icon);
                TextView translateBtn = helper.getView(R.id.dynamic_list_item_comment_translate);
                // A comment with a null type keeps whatever the recycled row showed. Types ending
                // in gift show the gift icon and a "gift name X count" line in the highlight
                // colour, and the gift id must be numeric text. Other comments use black text and
                // get a translate button only when written by someone else.
                if (dynamicComment.getType() != null) {
                    if (dynamicComment.getType().endsWith("gift")) {
                        gift.setVisibility(View.VISIBLE);
                        translateBtn.setVisibility(View.GONE);
                        commentTV.setTextColor(context.getResources().getColor(R.color.color_ff3473));
                        commentTV.setText(AppUtils.getStringRes(R.string.give_you) + "“" + dynamicComment.getGiftname() + "” X" + dynamicComment.getGiftnum());
                        ImageLoader.loadImageWithPlaceholder(gift, ApiDomains.getGiftImageUrl(Integer.valueOf(dynamicComment.getGiftid())), R.color.transparent);
                    } else {
                        gift.setVisibility(View.GONE);
                        commentTV.setTextColor(context.getResources().getColor(R.color.black));
                        toggleTranslation(helper.getAdapterPosition(), commentTV, translateBtn, dynamicComment, false);
                        if (!UserLoginInfo.getInstance().isSelf(dynamicComment.getUid())) {
                            translateBtn.setVisibility(View.VISIBLE);
                        } else {
                            translateBtn.setVisibility(View.GONE);
                        }
                    }
                }
                break;
        }
    }


    /*
     *单张图片或视频封面图
     */
    private void bindSingleImage(FrameLayout parent, final boolean isVideo, final DynamicImg image, final Dynamic dynamic, final int position) {
        // The single-image layout is inflated only into an empty parent. RecyclerView pools
        // holders by view type, so a recycled parent already holds the layout for its own type.
        if (parent.getChildCount() == 0) {
            parent.addView(inflater.inflate(R.layout.dynamic_list_item_image_single, null, false));
        }
        ImageView imageView = (ImageView) parent.findViewById(R.id.dynamic_list_item_image_single_img);
        ImageView imagePlay = (ImageView) parent.findViewById(R.id.dynamic_list_item_image_single_play);
        if (image == null) {
            imageView.setVisibility(View.GONE);
            imagePlay.setVisibility(View.GONE);
            return;
        }

        imageView.setVisibility(View.VISIBLE);
        // Base size is half the screen width minus 40dp. E.g. 1080 px at density 3: viewW = (1080
        // - 120) / 2 = 480, maxWidth = 1080 - 90 = 990, maxHeight = 480 * 224 / 168 = 640.
        int viewW = (int) ((ScreenInfo.screenWidth - ScreenUtil.dip2px(40)) / 2.0f);
        int viewH;

        // maxWidth 0 marks the bounds as not yet computed; viewW has the same value on every call
        // at this point, so maxHeight comes out the same whichever row computes it first.
        if (maxWidth == 0) {
            maxWidth = (int) (ScreenInfo.screenWidth - ScreenUtil.dip2px(15 * 2));
            maxHeight = viewW * 224 / 168;
        }

        int imageW = image.getWidth();
        int imageH = image.getHeight();

        // Landscape keeps the height at viewW and stretches the width by the aspect ratio. E.g.
        // 1600x900: scale 1.78, width (int)(480 * 1.78) = 853, under 990. A zero height gives an
        // infinite scale whose int cast is then capped at maxWidth.
        if (imageW > imageH) {
            viewH = viewW;
            float scale = (float) imageW / imageH;
            viewW = (int) (viewW * scale);

            if (viewW >= maxWidth) {
                viewW = maxWidth;
            }
        } else if (imageW < imageH) {
            viewH = viewW;
            float scale = (float) imageH / imageW;
            viewH = (int) (viewH * scale);

            if (viewH >= maxHeight) {
                viewH = maxHeight;
            }
        } else {
            viewH = viewW;
        }

        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.width = viewW;
        params.height = viewH;
        imageView.setLayoutParams(params);

        // Videos show the play overlay and load the cover from post. Images load url, rounded with
        // a placeholder when is_show is not 1 and plainly otherwise.
        if (isVideo) {
            final String urlPost = image.getPost();
            imagePlay.setVisibility(View.VISIBLE);
            ImageLoader.loadImageDefault(imageView, urlPost);

        } else {
            final String url = image.getUrl();
            imagePlay.setVisibility(View.GONE);

            if(dynamic.getIs_show() != 1) {
                AppUtils.loadRoundedImage(mContext, url, R.drawable.default_img_bg, imageView);
            } else {
                ImageLoader.loadImageDefault(imageView, url);
            }
        }

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An image with is_show other than 1 opens DynamicDialogFragment with show_msg
                // instead of the preview. A default text is stored on the post when show_msg is
                // empty. Videos always go to playback.
                if (dynamic.getIs_show() != 1 && isVideo == false) {
                    if (TextUtils.isEmpty(dynamic.getShow_msg())) {
                        dynamic.setShow_msg("开通显示付费");
                    }


                    //弹框
                    final BaseDialogFragment dlg = DynamicDialogFragment.Companion.newInstance(dynamic.getShow_msg(), dynamic, position);
                    if (ActivityTracker.getTopActivity() instanceof FragmentActivity) {
                        dlg.show(((FragmentActivity) (ActivityTracker.getTopActivity())).getSupportFragmentManager(), "");
                    }

                    return;

                }

                // The preview gets a one-item list, so it opens at index 0.
                List<DynamicImg> list = new ArrayList<DynamicImg>();
                list.add(image);
                previewImages(list, 0, isVideo);
            }
        });
    }

    /*
     *动态显示两张图
     */
    private void bindTwoImages(FrameLayout parent, final List<DynamicImg> images, final Dynamic dynamic, final int position) {
        if (parent.getChildCount() == 0) {
            parent.addView(inflater.inflate(R.layout.dynamic_list_item_image_two, null, false));
        }
        ImageView img1 = (ImageView) parent.findViewById(R.id.dynamic_list_item_image_two_img1);
        ImageView img2 = (ImageView) parent.findViewById(R.id.dynamic_list_item_image_two_img2);
        // Exactly two images are required; any other count, or a null list, hides the whole media
        // area.
        if (images == null || images.size() != 2) {
            parent.setVisibility(View.GONE);
            return;
        } else {
            parent.setVisibility(View.VISIBLE);
            if(dynamic.getIs_show() != 1) {
                AppUtils.loadRoundedImage(mContext, images.get(0).getUrl(), R.drawable.default_img_bg, img1);
                AppUtils.loadRoundedImage(mContext, images.get(1).getUrl(), R.drawable.default_img_bg, img2);
            } else {
                ImageLoader.loadImageDefault(img1, images.get(0).getUrl());
                ImageLoader.loadImageDefault(img2, images.get(1).getUrl());
            }
        }
        // One listener serves both images and takes the preview start index from the tapped view's
        // id.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dynamic.getIs_show() != 1) {
                    if (TextUtils.isEmpty(dynamic.getShow_msg())) {
                        dynamic.setShow_msg("查看");
                    }

                    //弹框
                    final BaseDialogFragment dlg = DynamicDialogFragment.Companion.newInstance(dynamic.getShow_msg(), dynamic, position);
                    if (ActivityTracker.getTopActivity() instanceof FragmentActivity) {
                        dlg.show(((FragmentActivity) (ActivityTracker.getTopActivity())).getSupportFragmentManager(), "");
                    }

                } else {
                    if (v.getId() == R.id.dynamic_list_item_image_two_img1) {
                        previewImages(images, 0, false);
                    } else {
                        previewImages(images, 1, false);
                    }
                }
            }
        };
        img1.setOnClickListener(listener);
        img2.setOnClickListener(listener);
    }

    /*
     *动态显示9图
     */
    private void bindMoreImages(final FrameLayout parent, final List<DynamicImg> images, final Dynamic dynamic, final int position) {
        if (parent.getChildCount() == 0) {
            parent.addView(inflater.inflate(R.layout.dynamic_list_item_image_more, null, false));
        }
        final SimpleDraweeView[] ares = new SimpleDraweeView[]{
                (SimpleDraweeView) parent.findViewById(R.id.dynamic_list_item_image_img1),
                (SimpleDraweeView) parent.findViewById(R.id.dynamic_list_item_image_img2),
                (SimpleDraweeView) parent.findViewById(R.id.dynamic_list_item_image_img3),
                (SimpleDraweeView) parent.findViewById(R.id.dynamic_list_item_image_img4),
                (SimpleDraweeView) parent.findViewById(R.id.dynamic_list_item_image_img5),
                (SimpleDraweeView) parent.findViewById(R.id.dynamic_list_item_image_img6),
                (SimpleDraweeView) parent.findViewById(R.id.dynamic_list_item_image_img7),
                (SimpleDraweeView) parent.findViewById(R.id.dynamic_list_item_image_img8),
                (SimpleDraweeView) parent.findViewById(R.id.dynamic_list_item_image_img9)};
        // Three to nine images fill the grid in order; with two or fewer, or null, the area is
        // hidden. Only nine slots exist, so a tenth image and beyond get no view.
        if (images == null || images.size() <= 2) {
            parent.setVisibility(View.GONE);
            return;
        } else {
            parent.setVisibility(View.VISIBLE);
            final int size = images.size();
            // Rows needed is ceil(size / 3). E.g. 4 images give row 2, so slots 4 and 5 turn
            // INVISIBLE to keep the second row's spacing and slots 6 to 8 turn GONE.
            final int row = (size - 1) / 3 + 1;
            for (int i = 0; i < ares.length; i++) {
                // The lambda needs an effectively final copy of the loop index to open the preview
                // at the tapped image.
                final int j = i;
                if (i < size) {
                    ares[i].setVisibility(View.VISIBLE);
                    if (dynamic != null && dynamic.getIs_show() != 1) {
                        AppUtils.loadRoundedImage(mContext, images.get(i).getUrl(), R.drawable.default_img_bg, ares[i]);
                    } else {
                        ImageLoader.loadImageDefault(ares[i], images.get(i).getUrl());
                    }

                    ares[i].setOnClickListener(v -> {
                        if (dynamic.getIs_show() != 1) {
                            if (TextUtils.isEmpty(dynamic.getShow_msg())) {
                                dynamic.setShow_msg("查看");
                            }
                            //弹框
                            final BaseDialogFragment dlg = DynamicDialogFragment.Companion.newInstance(dynamic.getShow_msg(), dynamic, position);
                            if (ActivityTracker.getTopActivity() instanceof FragmentActivity) {
                                dlg.show(((FragmentActivity) (ActivityTracker.getTopActivity())).getSupportFragmentManager(), "");
                            }

                            return;

                        }
                        previewImages(images, j, false);
                    });
                } else {
                    if (i < row * 3) {
                        ares[i].setVisibility(View.INVISIBLE);
                    } else {
                        ares[i].setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Called from OptionsItemClickListener with the post's id.
     */
    final void reportDynamic(String dynamic_id) {
        new ReportDialog(context, dynamic_id).show();

    }

    /**
     * 播放点赞动画效果
     *
     * @param target
     */
    private void playLikeAnimation(View target) {
        // Scales the heart from zero to full size on both axes over 700 ms, easing in and out.
        ObjectAnimator objectAnimator = ObjectAnimator
                .ofPropertyValuesHolder(target,
                        PropertyValuesHolder.ofFloat("scaleX", 0, 1),
                        PropertyValuesHolder.ofFloat("scaleY", 0, 1))
                .setDuration(700);
        objectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        objectAnimator.start();

    }

    /**
     * 点赞
     *
     * @param dynamic
     */
    private void likeDynamic(Dynamic dynamic, ImageView love, int position) {
        //feed/social/zan

        HashMap<String, Object> params = AppUtils.buildAuthParams();
        params.put("dynamic_id", dynamic.getDynamic_id());

        // The filled heart is already showing, so a failure or a non-1 result puts the empty heart
        // back. Success sets zanflg to 1, adds one to the count and rebinds the row at the
        // position captured at click time.
        HttpRestClient.post(ApiDomains.getApiUrl("/feed/social/zan"), new RequestParams(AppUtils.textParams(params)), new TypedJsonResponseHandler(HttpBaseResponse.class) {
            @Override
            public void onFailure(Throwable exception) {
                AppUtils.showToast(R.string.fail_to_net);
                love.setImageResource(R.drawable.dynamic_item_love);
            }

            @Override
            public void onSuccess(HttpBaseResponse responseMsg) {
                if (responseMsg.getResult() == 1) {

                    dynamic.setZanflg(1);
                    dynamic.setZannum(dynamic.getZannum() + 1);
                    notifyItemChanged(position);
                } else {
                    AppUtils.showMessage(responseMsg.getMsg());
                    love.setImageResource(R.drawable.dynamic_item_love);
                }
            }

        });
    }

    /**
     * 取消点赞
     *
     * @param dynamic
     */
    private void unlikeDynamic(Dynamic dynamic, int position) {
        HashMap<String, Object> params = AppUtils.buildAuthParams();
        params.put("dynamic_id", dynamic.getDynamic_id());

        // On result 1, zanflg becomes 0 and the count drops by one, clamped at zero, so a count of
        // 0 stays 0; a failure only shows a message, since the UI was not changed in advance.
        HttpRestClient.post(ApiDomains.getApiUrl("/feed/social/unzan"), new RequestParams(AppUtils.textParams(params)), new TypedJsonResponseHandler(HttpBaseResponse.class) {
            @Override
            public void onFailure(Throwable exception) {
                AppUtils.showToast(R.string.fail_to_net);
            }

            @Override
            public void onSuccess(HttpBaseResponse responseMsg) {
                if (responseMsg.getResult() == 1) {
                    dynamic.setZanflg(0);
                    dynamic.setZannum(dynamic.getZannum() - 1 >= 0 ? dynamic.getZannum() - 1 : 0);
                    notifyItemChanged(position);
                } else {
                    AppUtils.showMessage(responseMsg.getMsg());
                }
            }

        });
    }

    private void followUser(final Dynamic dynamic) {

        final HashMap<String, Object> params = AppUtils.buildAuthParams();
        params.put("follow_uid", dynamic.getUid());
        // On result 1, every post in the list by the same uid gets noticeflg 1 and the whole list
        // redraws, so all their follow buttons hide. Each post's uid has equals called on it, so
        // none may be null.
        HttpRestClient.post(ApiDomains.getApiUrl("/live/fans/follow"), new RequestParams(AppUtils.textParams(params)), new TypedJsonResponseHandler(HttpBaseResponse.class) {
            @Override
            public void onFailure(Throwable exception) {
                AppUtils.showMessage(AppUtils.getStringRes(R.string.fail_to_net));
            }

            @Override
            public void onSuccess(HttpBaseResponse responseMsg) {

                if (responseMsg.getResult() == 1) {
                    AppUtils.showMessage(AppUtils.getStringRes(R.string.follow_success));
                    dynamic.setNoticeflg(1);
                    //通知列表内所有同一个人已经关注
                    for (MultiItemEntity entity : getData()) {
                        if (entity instanceof Dynamic) {
                            Dynamic dy = (Dynamic) entity;
                            if (dy.getUid().equals(dynamic.getUid())) {
                                dy.setNoticeflg(1);
                            }
                        }
                    }
                    notifyDataSetChanged();
                } else {
                    AppUtils.showMessage(responseMsg.getMsg());
                }
            }
        });
    }

    /**
     * 屏蔽该用户的动态
     *
     * @param dynamic
     */
    final void blockUser(final Dynamic dynamic) {
        // Asks for confirmation first; only the positive button sends the block request for the
        // author's uid, and cancel just closes the dialog.
        final DefaultDialog dialog = new DefaultDialog(context);
        dialog.addTextContent(AppUtils.getStringRes(R.string.dont_watch_it_moment));
        dialog.setNegativeButtonText(AppUtils.getStringRes(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButtonText(AppUtils.getStringRes(R.string.ok3), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HashMap<String, Object> params = AppUtils.buildAuthParams();
                params.put("tuid", dynamic.getUid());
                HttpRestClient.post(ApiDomains.getApiUrl("/feed/users/black"), new RequestParams(AppUtils.textParams(params)), new TypedJsonResponseHandler(HttpBaseResponse.class) {
                    @Override
                    public void onFailure(Throwable exception) {
                        AppUtils.showMessage(AppUtils.getStringRes(R.string.fail_to_net));
                    }

                    @Override
                    public void onSuccess(HttpBaseResponse responseMsg) {
                        // The server message shows for every reply; on a non-1 result the dialog
                        // stays open.
                        AppUtils.showMessage(responseMsg.getMsg());
                        if (responseMsg.getResult() == 1) {
                            Activity topActivity = ActivityTracker.getTopActivity();
                            // From the detail screen the block goes back to the caller as
                            // RESULT_OK (-1) with type 2 and the dynamic; in a list, every post by
                            // that uid is removed instead.
                            if (topActivity.getClass().equals(DynamicDetailActivity.class)) {
                                Intent intent = new Intent();
                                intent.putExtra("type", 2);
                                intent.putExtra("dynamic", dynamic);
                                topActivity.setResult(-1, intent);
                                topActivity.finish();
                            } else {
                                //移除列表内该用户的所有动态
                                int removedPos = -1;
                                List<MultiItemEntity> data = DynamicListAdapter.this.getData();
                                // Walking from the end keeps the indices not yet visited valid
                                // while items are removed. removedPos only records that something
                                // was removed; one full refresh follows, since the removed rows
                                // need not be next to each other.
                                for (int i = data.size() - 1; i >= 0; i--) {
                                    MultiItemEntity entity = data.get(i);
                                    if (entity instanceof Dynamic) {
                                        Dynamic dy = (Dynamic) entity;
                                        if (dynamic.getUid().equals(dy.getUid())) {
                                            data.remove(i);
                                            removedPos = i;
                                        }
                                    }
                                }
                                if (removedPos >= 0) {
                                    DynamicListAdapter.this.notifyDataSetChanged();
                                }
                            }
                            dialog.dismiss();
                        } else {
                            AppUtils.showMessage(responseMsg.getMsg());
                        }
                    }
                });
            }
        });
        dialog.show();
    }

    /**
     * 删除动态确认框
     *
     * @param position
     * @param dynamic
     */
    final void confirmDelete(int position, Dynamic dynamic) {
        // The dialog is handed to DeleteClickListener so the reply handler can dismiss it on
        // success; on failure it stays open for a retry.
        final DefaultDialog dialog = new DefaultDialog(context);
        dialog.addTextContent(AppUtils.getStringRes(R.string.sure_delete_this_moment));
        dialog.setNegativeButtonText(AppUtils.getStringRes(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButtonText(AppUtils.getStringRes(R.string.ok3), new DeleteClickListener(this, dynamic, dialog, position));
        dialog.show();
    }

    /**
     * 关注按钮滑出动画，结束后发起关注
     */
    void playFollowAnimation(final View followBtn, final View videoBtn, final Dynamic dynamic) {
        // After the animation ends the button is INVISIBLE, so later taps on it return here
        // without sending another follow.
        if (followBtn.getVisibility() != View.VISIBLE) {
            return;
        }
        // Slides the follow button right by three quarters of the call button's width while fading
        // it to half opacity; e.g. a 120 px call button gives a 90 px slide.
        Animator followAnimator = ObjectAnimator.ofPropertyValuesHolder(followBtn,
                PropertyValuesHolder.ofFloat("translationX", 0, videoBtn.getWidth() * 0.75f),
                PropertyValuesHolder.ofFloat("alpha", 1, 0.5f));
        followAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                followBtn.setAlpha(1);
                followBtn.setTranslationX(0);
                followBtn.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The follow request is sent only when the slide ends, not at the tap.
                followUser(dynamic);
                followBtn.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        Log.d("TEst", "first:" + followBtn.getWidth());
        // The call button's left edge is read once, then moved left by up to 10dp through layout()
        // on each frame, widening the button over the space the follow button leaves.
        final int left = videoBtn.getLeft();
        ValueAnimator widenAnimator = ValueAnimator.ofInt(0, DensityUtils.dpToPx(mContext, 10));
        // The rounding switches to all sides at once, matching the look the row gets when the
        // follow button is hidden.
        videoBtn.setBackground(ContextCompat.getDrawable(mContext, R.drawable.shape_rect_corners_50_all));
        //通话按钮向左展开
        widenAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int offset = (Integer) animation.getAnimatedValue();
                videoBtn.layout(left - offset, videoBtn.getTop(), videoBtn.getRight(), videoBtn.getBottom());
            }
        });
        AnimatorSet animatorSet = new AnimatorSet();
        // Both animations run together for 300 ms with linear timing; the set's duration overrides
        // the child animators' own.
        animatorSet.setDuration(300).setInterpolator(new LinearInterpolator());
        animatorSet.playTogether(followAnimator, widenAnimator);
        animatorSet.start();
    }

    /**
     * 内容翻译
     * v1-1/im/msg_trans
     *
     * @param position
     * @param text
     */
    private void requestTranslation(final int position, String text, TranslateModel model) {
        // The model's translating flag blocks duplicate requests while one is in flight. Every
        // reply path clears it and rebinds the row, which renders again through toggleTranslation.
        if (model.isTranslating()) {
            return;
        }
        model.setTranslating(true);
        final HashMap<String, Object> params = AppUtils.buildAuthParams();
        params.put("input", text);
        // target_uid is the viewer's own uid, passed as text.
        params.put("target_uid", UserLoginInfo.getInstance().getUid() + "");
        HttpRestClient.post(ApiDomains.getApiUrl("/v1-1/im/msg_trans"), new RequestParams(AppUtils.textParams(params)), new TypedJsonResponseHandler(TranslateResponse.class) {
            @Override
            public void onFailure(Throwable exception) {
                model.setTranslating(false);
                notifyItemChanged(position);
                AppUtils.showMessage(AppUtils.getStringRes(R.string.fail_to_net));
            }

            @Override
            public void onSuccess(HttpBaseResponse response) {
                TranslateResponse translateResponse = (TranslateResponse) response;
                // A usable reply needs result 1, non-null data and non-null output; the output is
                // cached on the model and the model is switched to show it.
                if (translateResponse.getResult() == 1 && translateResponse.getData() != null && translateResponse.getData().getOutput() != null) {
                    model.setTranslate_content(translateResponse.getData().getOutput());
                    model.setShowTransContent(true);
                    model.setTranslating(false);
                    notifyItemChanged(position);
                } else {
                    model.setTranslating(false);
                    notifyItemChanged(position);
                    AppUtils.showMessage(response.getMsg());
                }
            }
        });
    }


    /**
     * Videos play the first entry's url. Images become LocalMedia entries, with url2 as path and
     * url as compress path, and the gallery opens at pos; null or empty input does nothing.
     */
    private void previewImages(List<DynamicImg> images, int pos, boolean isVideo) {
        if (images == null || images.size() == 0) {
            return;
        }
        if (isVideo) {//播放短视频
            PictureSelectHelper.startVideoPlay(context, images.get(0).getUrl());
        } else {
            List<LocalMedia> list = new ArrayList<>();
            for (DynamicImg image : images) {
                LocalMedia localMedia = new LocalMedia();
                localMedia.setWidth(image.getWidth());
                localMedia.setHeight(image.getHeight());
                localMedia.setPath(image.getUrl2());
                localMedia.setCompressPath(image.getUrl());
                list.add(localMedia);
            }
            PictureSelectHelper.previewExternalImages(ActivityTracker.getTopActivity(), pos, list);
        }
    }

    @Override
    public void addData(MultiItemEntity data) {
        // A comment has to follow a comment group's leading item. If the last item is not already
        // a comment, a new empty DynamicComment goes in first. E.g. [post] plus c gives [post,
        // empty, c]; adding c2 then appends directly, giving [post, empty, c, c2].
        if (data instanceof DynamicComment) {
            // Last index, or 0 for an empty list; the size check on the next line keeps get from
            // running on an empty list.
            int pos = getData().size() > 0 ? getData().size() - 1 : 0;
            if (getData().size() > 0 && getData().get(pos) instanceof DynamicComment) {
                super.addData(data);
            } else {
                List<MultiItemEntity> addList = new ArrayList<>();
                addList.add(new DynamicComment());
                addList.add(data);
                // Both items go in through the collection overload in one call, not through this
                // method, so there is no recursion.
                addData(addList);
            }
        } else {
            super.addData(data);
        }
    }

    /**
     * With toggleContent false it only renders: the cached translation if showTransContent is set
     * and one exists, else the original, plus a click handler that calls back with true. With true
     * it flips the state. A cached translation shows at once, a missing one shows the loading
     * label and is requested, and a shown translation reverts to the original.
     */
    private void toggleTranslation(int position, TextView contentTV, TextView translateBtn, TranslateModel translateModel, boolean toggleContent) {
        String content;
        // Any model that is not a Dynamic is cast to DynamicComment, so only these two types may
        // be passed.
        if (translateModel instanceof Dynamic) {
            Dynamic dynamic = (Dynamic) translateModel;
            content = dynamic.getContent();
        } else {
            DynamicComment dynamicComment = (DynamicComment) translateModel;
            content = dynamicComment.getContent();
        }
        boolean isTranslate = translateModel.isShowTransContent();
        String translateText = translateModel.getTranslate_content();
        if (!toggleContent) {//展示文本
            if (isTranslate && !TextUtils.isEmpty(translateText)) {//展示翻译内容
                contentTV.setText(translateText);
                translateBtn.setText(AppUtils.getStringRes(R.string.view_original));
            } else {//展示原文
                contentTV.setText(content);
                translateBtn.setText(AppUtils.getStringRes(R.string.translation_full_text));
            }
            translateBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toggleTranslation(position, contentTV, translateBtn, translateModel, true);
                }
            });
        } else {//切换翻译与原文
            if (!isTranslate) {//需要翻译
                if (!TextUtils.isEmpty(translateText)) {//内容已经翻译过
                    contentTV.setText(translateText);
                    translateModel.setShowTransContent(true);
                    translateBtn.setText(AppUtils.getStringRes(R.string.view_original));
                } else {//需要向后台请求翻译结果
                    translateBtn.setText(AppUtils.getStringRes(R.string.loading));
                    // requestTranslation rebinds the row when its reply arrives, and that bind
                    // calls this method with false to show the result.
                    requestTranslation(position, content, translateModel);
                }

            } else {//展示原文
                translateBtn.setText(AppUtils.getStringRes(R.string.translation_full_text));
                translateModel.setShowTransContent(false);
                contentTV.setText(content);
            }
        }
    }

    public void setCallback(ActionListener callback) {
        this.callback = callback;
    }
}
