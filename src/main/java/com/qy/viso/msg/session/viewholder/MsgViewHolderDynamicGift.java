/*
 * Extends MsgViewHolderGift with a preview card of the attached Dynamic. The inherited views are
 * inflated and bound first; then this class sizes the card, fills it with the first image or video
 * poster and the text, and sets a tips line. Tapping the card opens the Dynamic's detail page, and
 * without an attachment or Dynamic the card is hidden.
 */
package com.qy.viso.msg.session.viewholder;

import android.content.res.Resources;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.location.PageJumper;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.qy.viso.R;
import com.qy.viso.common.bean.dynamic.Dynamic;
import com.qy.viso.msg.session.extension.DynamicGiftAttachment;

import app.util.AppUtils;
import app.util.ImageLoader;
import app.util.ScreenInfo;

public class MsgViewHolderDynamicGift extends MsgViewHolderGift {
    private View mParentLayout;
    private TextView mTopContentView;
    private TextView mTipsView;
    private ImageView mTopImg;
    private ImageView mTopPlayView;
    private View mTopView;

    @Override
    protected int getContentResId() {
        return R.layout.msg_item_dynamic_gift;
    }

    @Override
    protected void inflateContentView() {
        super.inflateContentView();
        mParentLayout = view.findViewById(R.id.msg_item_dynamic_gift_parent);
        mTopPlayView = (ImageView) view.findViewById(R.id.message_item_dynamic_gift_top_play_img);
        mTopView = view.findViewById(R.id.message_item_dynamic_gift_top);
        mTopImg = (ImageView) view.findViewById(R.id.message_item_dynamic_gift_top_img);
        mTopContentView = (TextView) view.findViewById(R.id.message_item_dynamic_gift_top_content);
        mTipsView = (TextView) view.findViewById(R.id.msg_item_dynamic_tips);

    }

    @Override
    protected void bindContentView() {
        super.bindContentView();

        int width = ScreenInfo.width;
        Resources resources = context.getResources();
        float headSize = resources.getDimension(R.dimen.avatar_size_in_session);
        float headMargin = resources.getDimension(R.dimen.bubble_head_margin_horizontal);
        int headWidth = ScreenUtil.dip2px(12);

        // Takes the avatar, the bubble margin and 12 dp off both sides. On a 1080 px screen with a
        // 120 px avatar, a 30 px margin and 36 px, contentWidth is 1080 - 2 * 186 = 708, and the
        // card gets the same width as its parent.
        int contentWidth = (int) (width - (headSize + headMargin + headWidth) * 2);
        mParentLayout.getLayoutParams().width = contentWidth;
        ((FrameLayout.LayoutParams) mTopView.getLayoutParams()).width = contentWidth;

        final DynamicGiftAttachment attachment = (DynamicGiftAttachment) message.getAttachment();
        if (attachment != null && attachment.getDynamic() != null) {
            final Dynamic dynamic = attachment.getDynamic();

            mTopView.setVisibility(View.VISIBLE);
            String url = null;
            // A "pic" Dynamic with images shows its first image with no play icon; otherwise a
            // video shows its poster with one. With neither, url stays null and the play icon
            // keeps its earlier visibility.
            if (dynamic.getType().equals("pic") && dynamic.getImgs() != null && dynamic.getImgs().size() > 0) {
                mTopPlayView.setVisibility(View.GONE);
                url = dynamic.getImgs().get(0).getUrl();
            } else if (dynamic.getVideo() != null) {
                mTopPlayView.setVisibility(View.VISIBLE);
                url = dynamic.getVideo().getPost();
            }
            ImageLoader.loadImageDefault(mTopImg, url);
            mTopContentView.setText(attachment.getDynamic().getContent());
            mTopView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PageJumper.openDynamicDetailForResult(0, dynamic, 0);
                }
            });
            // Long press on the card reuses the inherited longClickListener.
            mTopView.setOnLongClickListener(longClickListener);

            // Received messages always get dynamic_gift_tips1; sent ones get dynamic_gift_tips2
            // when the Dynamic is liked, else dynamic_comment_tips1.
            if (isReceivedMessage()) {
                mTipsView.setText(AppUtils.getStringRes(R.string.dynamic_gift_tips1));
            } else {
                if (dynamic.isIszan()) {
                    mTipsView.setText(AppUtils.getStringRes(R.string.dynamic_gift_tips2));
                } else {
                    mTipsView.setText(AppUtils.getStringRes(R.string.dynamic_comment_tips1));
                }
            }
        } else {
            // Hidden when there is no attachment or Dynamic, though the widths above are still
            // applied.
            mTopView.setVisibility(View.GONE);
        }
    }


}
