/*
 * Fills a profile card from a MsgCardResponse.MsgCardData: round avatar, an honour frame drawn
 * either as an SVGA animation or a still image, nickname, sex and age, level, location, then
 * either the intro or the skills picked at random, and up to four feed-post thumbnails. Every
 * constructor runs initView, which inflates the layout and caches the child views that
 * setMsgCardData later fills. Each bind sets the visibility of both sides of every either-or
 * choice and replaces the click listeners, so the same view can be rebound to another user.
 * Tapping the card opens that user's profile, and tapping a thumbnail opens the post or plays its
 * video.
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
import app.util.RandomUtil;
import app.util.StoragePaths;
import app.util.SvgaLoader;

import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;
import com.opensource.svgaplayer.SVGAImageView;
import com.qy.viso.R;
import com.qy.viso.common.bean.dynamic.Dynamic;
import com.qy.viso.common.bean.http.MsgCardResponse;
import com.qy.viso.common.helper.picture.PictureSelectHelper;
import com.qy.viso.me.activity.UserInfoActivity;

import java.util.ArrayList;
import java.util.List;

public class MsgTopCardView extends LinearLayout {
    private ImageView avatar,vipPhotoFrame;
    private SVGAImageView vipSvgaFrame;


    private TextView nickname;
    private TextView age;
    private TextView level;
    private TextView position;
    private TextView feature, featureKey;
    private ViewGroup showLayout;
    /**
     * Parallel slot arrays: index i of showLayouts, startImages and showImages belongs to the same
     * thumbnail, and the bind loop relies on all three having four entries.
     */
    private ViewGroup[] showLayouts = new ViewGroup[4];
    private ImageView[] startImages = new ImageView[4];
    private SimpleDraweeView[] showImages = new SimpleDraweeView[4];
    private Context context;
    View interestGroup;

    private TextView intro;


    public MsgTopCardView(Context context) {
        super(context);
        initView(context);
    }

    public MsgTopCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MsgTopCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // With attachToRoot true the layout is added under this view and inflate returns this
        // view, so the lookups below search the inflated children.
        View contentView = LayoutInflater.from(context).inflate(R.layout.msg_list_top_card_layout, this, true);

        avatar = (ImageView) contentView.findViewById(R.id.msg_list_top_card_talnevia);

        vipSvgaFrame =  contentView.findViewById(R.id.top_user_vip_svga_frame);
        vipPhotoFrame = contentView.findViewById(R.id.top_user_vip_photo_frame);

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
    }

    public void setMsgCardData(int uid, MsgCardResponse.MsgCardData cardData) {
        ImageLoader.loadCircleImage(avatar, cardData.getTalnevia());

        String honourHeadUrl = UserInfoActivity.honourHeadUrl;

        vipPhotoFrame.setVisibility(TextUtils.isEmpty(honourHeadUrl)? GONE:VISIBLE);

        nickname.setText(cardData.getNickname());
        AppUtils.bindSexAge(age, cardData.getSex(), cardData.getAge());
        AppUtils.bindUserLevel(level, cardData.getSex(), cardData.getLevel());
        position.setText(cardData.getLocation());

        // No honour data or an empty head URL hides both frame views.
        if(cardData.getHonour() == null || TextUtils.isEmpty(cardData.getHonour().getHead())){
            vipPhotoFrame.setVisibility(GONE);
            vipSvgaFrame.setVisibility(GONE);
        }else {
            // A head URL ending in the SVGA suffix is played as an animation in vipSvgaFrame; any
            // other URL is loaded as a still image into vipPhotoFrame, and the unused frame is
            // hidden.
            if (cardData.getHonour().getHead().endsWith(StoragePaths.SVGA_SUFFIX)){
                vipPhotoFrame.setVisibility(GONE);
                vipSvgaFrame.setVisibility(VISIBLE);
                SvgaLoader.load(context,vipSvgaFrame,cardData.getHonour().getHead());
            }else {
                vipPhotoFrame.setVisibility(VISIBLE);
                vipSvgaFrame.setVisibility(GONE);
                Glide.with(context).load(cardData.getHonour().getHead()).into(vipPhotoFrame);
            }
        }

        List<String> skill = cardData.getSkill();
        StringBuilder builder = new StringBuilder();
        // Candidate sections to show: 1 stands for the intro and 2 for the skills, and each is
        // added only if it has content.
        List<Integer> keyList = new ArrayList<>();

        if (!TextUtils.isEmpty(cardData.getIntro())) {
            keyList.add(1);
        }
        if (skill != null && skill.size() > 0) {
            keyList.add(2);
        }

        // randomly show either the intro (1) or the skills (2)
        if (keyList.size() > 0) {
            // With both candidates keyList is [1, 2] and the random index picks one; with a single
            // candidate key can only be that value.
            int key = keyList.get(RandomUtil.nextInt(keyList.size()));
            if (key == 1) {
                intro.setVisibility(VISIBLE);
                interestGroup.setVisibility(GONE);
                intro.setText(""+cardData.getIntro());
            } else {
                intro.setVisibility(GONE);
                interestGroup.setVisibility(VISIBLE);
                // Skills are joined with a trailing separator that is then cut off, so ["A", "B"]
                // becomes "A、B、" and then "A、B".
                for (String sk : skill) {
                    builder.append(sk).append("、");
                }
                String value = builder.toString();
                if (value.length() > 0) {
                    value = value.substring(0, value.length() - 1);
                }
                feature.setText(value);
            }
        } else {
            intro.setVisibility(GONE);
            interestGroup.setVisibility(GONE);
        }

        List<Dynamic> list = cardData.getDynamic();
        if (list != null && list.size() > 0) {
            showLayout.setVisibility(VISIBLE);
            int size = list.size();
            // Walks all four slots: slot i is filled when the list has an item at i and hidden
            // otherwise, so a list of 2 shows slots 0 and 1, and a list of 6 shows only its first
            // four items.
            for (int i = 0; i < showImages.length; i++) {
                if (i < size) {
                    showLayouts[i].setVisibility(VISIBLE);
                    Dynamic dy = list.get(i);
                    // A post without an owner uid gets the card's uid, which changes the Dynamic
                    // that is passed to the detail page on tap.
                    if (TextUtils.isEmpty(dy.getUid())) {
                        dy.setUid( uid +"");
                    }
                    // The thumbnail is the url2 of the post's first image.
                    ImageLoader.loadImageDefault(showImages[i], dy.getImgs().get(0).getUrl2());
                    String type = dy.getType();
                    // INVISIBLE rather than GONE hides the play icon on non-video posts while
                    // keeping its place in the layout.
                    startImages[i].setVisibility(type.equals("video") ? VISIBLE : INVISIBLE);
                    showLayouts[i].setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // "pic" opens the post detail and "video" plays the video URL; any
                            // other type does nothing on tap.
                            if (type.equals("pic")) {
                                PageJumper.openDynamicDetailForResult(0, dy, 0);
                            } else if (type.equals("video")) {
                                PictureSelectHelper.startVideoPlay(context,dy.getVideo().getUrl());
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
        // The whole-card listener is replaced on each bind, so it opens the profile of the uid
        // last passed in.
        MsgTopCardView.this.setOnClickListener(v -> {
            PageJumper.openUserInfo(context, uid, cardData.getTalnevia());

        });
    }
}
