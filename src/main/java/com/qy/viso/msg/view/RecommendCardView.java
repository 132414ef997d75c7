/*
 * Fills a recommendation card from a DynamicRecommendResponse.DynamicRecommendItem with avatar,
 * nickname, sex and age, and up to four feed-post thumbnails, keeping the intro and interest
 * sections hidden. initView inflates the layout, caches the child views and wires the video-chat
 * button once; setMsgCardData stores the bound item in recommendItem, which that button reads when
 * clicked. Tapping the card opens the user's profile, and tapping a thumbnail opens the post or
 * plays its video.
 */
package com.qy.viso.msg.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.location.PageJumper;

import app.util.AppUtils;
import app.util.ImageLoader;

import com.facebook.drawee.view.SimpleDraweeView;
import com.qy.viso.R;
import com.qy.viso.agora.helper.AgoraAVChatType;
import com.qy.viso.common.bean.UserLoginInfo;
import com.qy.viso.common.bean.dynamic.Dynamic;
import com.qy.viso.common.bean.http.dynamic.DynamicRecommendResponse;
import com.qy.viso.common.helper.picture.PictureSelectHelper;
import com.qy.viso.msg.session.SessionHelper;

import analytics.Analytics;

import java.util.List;

public class RecommendCardView extends LinearLayout {

    private ImageView avatar;
    private TextView nickname;
    private TextView age;
    private TextView level;
    private TextView position;
    private TextView feature, featureKey;
    private ViewGroup showLayout;
    /**
     * Parallel slot arrays: index i of each belongs to the same thumbnail, and the loop in
     * setMsgCardData expects four entries in each.
     */
    private ViewGroup[] showLayouts = new ViewGroup[4];
    private ImageView[] startImages = new ImageView[4];
    private SimpleDraweeView[] showImages = new SimpleDraweeView[4];
    private Context context;
    View interestGroup;
    TextView videoChatButton;

    private TextView intro;


    public RecommendCardView(Context context) {
        super(context);
        initView(context);
    }

    public RecommendCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RecommendCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_recommend, this, true);

        avatar = (ImageView) contentView.findViewById(R.id.msg_list_top_card_talnevia);

        videoChatButton = (TextView) contentView.findViewById(R.id.tv_video_chat);

        nickname = (TextView) contentView.findViewById(R.id.msg_list_top_card_nickname);
        age = (TextView) contentView.findViewById(R.id.msg_list_top_card_age);
        level = (TextView) contentView.findViewById(R.id.msg_list_top_card_level);
        position = (TextView) contentView.findViewById(R.id.msg_list_top_card_position);
        feature = (TextView) contentView.findViewById(R.id.msg_list_top_card_feature);
        featureKey = (TextView) contentView.findViewById(R.id.msg_list_top_card_tv_feature_key);
        interestGroup = contentView.findViewById(R.id.interest_group);

        intro = (TextView) contentView.findViewById(R.id.tv_user_intro);

        showLayout = (ViewGroup) contentView.findViewById(R.id.msg_list_top_card_show_layout);
        showLayouts[0] = (ViewGroup) contentView.findViewById(R.id.msg_list_top_card_show_layout1);
        showLayouts[1] = (ViewGroup) contentView.findViewById(R.id.msg_list_top_card_show_layout2);
        showLayouts[2] = (ViewGroup) contentView.findViewById(R.id.msg_list_top_card_show_layout3);
        showLayouts[3] = (ViewGroup) contentView.findViewById(R.id.msg_list_top_card_show_layout4);

        showImages[0] = (SimpleDraweeView) contentView.findViewById(R.id.msg_list_top_card_show1);
        showImages[1] = (SimpleDraweeView) contentView.findViewById(R.id.msg_list_top_card_show2);
        showImages[2] = (SimpleDraweeView) contentView.findViewById(R.id.msg_list_top_card_show3);
        showImages[3] = (SimpleDraweeView) contentView.findViewById(R.id.msg_list_top_card_show4);
        startImages[0] = (ImageView) contentView.findViewById(R.id.msg_list_top_card_start_show1);
        startImages[1] = (ImageView) contentView.findViewById(R.id.msg_list_top_card_start_show2);
        startImages[2] = (ImageView) contentView.findViewById(R.id.msg_list_top_card_start_show3);
        startImages[3] = (ImageView) contentView.findViewById(R.id.msg_list_top_card_start_show4);

        // Set once at inflation, the listener reads recommendItem at click time, so it calls
        // whichever item was bound last and does nothing before the first bind.
        videoChatButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recommendItem != null) {
                    // Logs an event tagged with the current user's sex plus "_track_recommend",
                    // then starts the video call with the recommended uid as a string and the
                    // nickname.
                    Analytics.onEvent("analy_chart_video", UserLoginInfo.getInstance().getSex() + "_track_recommend");
                    SessionHelper.startAgoraChat(getContext(), recommendItem.getUid() + "", null, recommendItem.getNickname(), AgoraAVChatType.VIDEO);
                }
            }
        });
    }

    /**
     * Last item bound, shared between setMsgCardData and the video-chat button; null until a
     * non-null item is bound.
     */
    DynamicRecommendResponse.DynamicRecommendItem recommendItem;

    public void setMsgCardData(DynamicRecommendResponse.DynamicRecommendItem cardData) {
        // A null item leaves the card and recommendItem as they were.
        if (cardData == null) {
            return;
        }
        recommendItem = cardData;
        ImageLoader.loadCircleImage(avatar, cardData.getTalnevia());
        nickname.setText(cardData.getNickname());
        // The item's sex is a string here; Integer.parseInt throws NumberFormatException if it is
        // not a decimal integer.
        AppUtils.bindSexAge(age, Integer.parseInt(cardData.getSex()), cardData.getAge());

        // This card never shows the intro or the skills section, so both are hidden on every bind.
        intro.setVisibility(GONE);
        interestGroup.setVisibility(GONE);


        List<Dynamic> list = cardData.getFeed();
        if (list != null && list.size() > 0) {
            showLayout.setVisibility(VISIBLE);
            int size = list.size();
            // Slot i is filled when the feed has an item at i and hidden otherwise; a feed of 3
            // fills slots 0 to 2 and hides slot 3, and items past the fourth are ignored.
            for (int i = 0; i < showImages.length; i++) {
                if (i < size) {
                    showLayouts[i].setVisibility(VISIBLE);
                    Dynamic dy = list.get(i);
                    if (TextUtils.isEmpty(dy.getUid())) {
                        // A post without an owner uid is given the recommended user's uid,
                        // changing the Dynamic passed to the detail page on tap.
                        dy.setUid(cardData.getUid() + "");
                    }
                    ImageLoader.loadImageDefault(showImages[i], dy.getImgs().get(0).getUrl2());
                    String type = dy.getType();
                    // The play icon shows only on "video" posts and is INVISIBLE otherwise, so its
                    // space stays in the layout.
                    startImages[i].setVisibility(type.equals("video") ? VISIBLE : INVISIBLE);
                    showLayouts[i].setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (type.equals("pic")) {
                                // Unlike MsgTopCardView, "pic" posts use openDynamicDetail rather
                                // than the for-result variant; "video" plays the video URL and
                                // other types do nothing.
                                PageJumper.openDynamicDetail(0, dy, 0);
                            } else if (type.equals("video")) {
                                PictureSelectHelper.startVideoPlay(context, dy.getVideo().getUrl());
                            }
                        }
                    });
                } else {
                    showLayouts[i].setVisibility(GONE);
                }

            }
        } else {
            showLayout.setVisibility(GONE);
        }
        // Replaced on each bind, so the card opens the profile of the item last bound.
        setOnClickListener(v -> {
            PageJumper.openUserInfo(context, cardData.getUid(), cardData.getTalnevia());

        });
    }
}
