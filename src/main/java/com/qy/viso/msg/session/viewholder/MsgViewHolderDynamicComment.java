/*
 * Shows the attachment's BQMMContent text, rendered by the inherited text view holder, together
 * with a preview card of the attached Dynamic. The card shows the Dynamic's first image, or a
 * video poster with a play icon, plus its text, and a tap opens its detail page. A tips line picks
 * a liked or a comment wording. layoutDirection aligns the whole block to the sender's side.
 */
package com.qy.viso.msg.session.viewholder;

import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.location.PageJumper;

import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderText;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.qy.viso.R;
import com.qy.viso.common.bean.dynamic.Dynamic;
import com.qy.viso.msg.session.extension.DynamicCommentAttachment;

import app.util.AppUtils;
import app.util.ImageLoader;
import app.util.ScreenInfo;

public class MsgViewHolderDynamicComment extends MsgViewHolderText {
    private TextView mTopContentView;
    private TextView mTipsView;
    private ImageView mTopImg;
    private ImageView mTopPlayView;
    private View mTopView;

    private LinearLayout parentLayout;

    @Override
    protected int getContentResId() {
        return R.layout.msg_item_dynamic_comment;
    }

    @Override
    protected void inflateContentView() {
        parentLayout = (LinearLayout) view.findViewById(R.id.message_item_dynamic_parent);
        mTopPlayView = (ImageView) view.findViewById(R.id.message_item_dynamic_gift_top_play_img);
        mTopView = view.findViewById(R.id.message_item_dynamic_gift_top);
        mTopImg = (ImageView) view.findViewById(R.id.message_item_dynamic_gift_top_img);
        mTopContentView = (TextView) view.findViewById(R.id.message_item_dynamic_gift_top_content);
        mTipsView = (TextView) view.findViewById(R.id.msg_item_dynamic_tips);

    }

    @Override
    protected void bindContentView() {

        DynamicCommentAttachment attachment = (DynamicCommentAttachment) message.getAttachment();

        // Without an attachment or its BQMMContent nothing is bound at all, not even the inherited
        // text.
        if (attachment != null && attachment.getBQMMContent() != null) {
            // The text is written into the message object itself before super.bindContentView, so
            // the text holder displays it; this changes that message's content.
            message.setContent(attachment.getBQMMContent().getContent());

            super.bindContentView();
            int width = ScreenInfo.width;
            Resources resources = context.getResources();
            float headSize = resources.getDimension(R.dimen.avatar_size_in_session);
            int headMargin = ScreenUtil.dip2px(12);
            // Leaves room for an avatar plus 12 dp on each side. With a 1080 px screen, a 120 px
            // avatar and a 36 px margin, maxMsgWidth is 1080 - 2 * 156 = 768.
            int maxMsgWidth = (int) (width - (headSize + headMargin) * 2);
            parentLayout.getLayoutParams().width = maxMsgWidth;
            ((FrameLayout.LayoutParams) mTopView.getLayoutParams()).width = (int) (maxMsgWidth - resources.getDimension(R.dimen.bubble_head_margin_horizontal) * 2);


            if (attachment.getDynamic() != null) {
                final Dynamic dynamic = attachment.getDynamic();

                mTopView.setVisibility(View.VISIBLE);
                String url = null;
                // A "pic" Dynamic with images uses its first image; otherwise a video uses its
                // poster. If neither applies, url stays null and the play icon keeps its earlier
                // visibility.
                if (dynamic.getType().equals("pic") && dynamic.getImgs() != null && dynamic.getImgs().size() > 0) {
                    mTopPlayView.setVisibility(View.GONE);
                    url = dynamic.getImgs().get(0).getUrl();
                } else if (dynamic.getVideo() != null) {
                    mTopPlayView.setVisibility(View.VISIBLE);
                    url = dynamic.getVideo().getPost();
                }
                ImageLoader.loadImageDefault(mTopImg, url);
                mTopContentView.setText(dynamic.getContent());
                mTopView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PageJumper.openDynamicDetailForResult(0, dynamic, 0);
                    }
                });
                // Long press on the card reuses the inherited longClickListener.
                mTopView.setOnLongClickListener(longClickListener);

                // Only a received message whose Dynamic is liked gets liked_your_moment; every
                // other case uses dynamic_comment_tips1.
                if (isReceivedMessage()) {
                    if(dynamic.isIszan()){
                        mTipsView.setText(AppUtils.getStringRes(R.string.liked_your_moment));
                    }else{
                        mTipsView.setText(AppUtils.getStringRes(R.string.dynamic_comment_tips1));
                    }
                } else {
                    mTipsView.setText(AppUtils.getStringRes(R.string.dynamic_comment_tips1));
                }

            } else {
                mTopView.setVisibility(View.GONE);
            }

        }

    }


    @Override
    protected void layoutDirection() {
        super.layoutDirection();
        // Both the block and bodyParentView move to the start edge for received messages and to
        // the end edge for sent ones.
        if (isReceivedMessage()) {
            ((FrameLayout.LayoutParams) parentLayout.getLayoutParams()).gravity = Gravity.START;
            ((LinearLayout.LayoutParams) bodyParentView.getLayoutParams()).gravity = Gravity.START;
        } else {
            ((FrameLayout.LayoutParams) parentLayout.getLayoutParams()).gravity = Gravity.END;
            ((LinearLayout.LayoutParams) bodyParentView.getLayoutParams()).gravity = Gravity.END;
        }
    }

}
