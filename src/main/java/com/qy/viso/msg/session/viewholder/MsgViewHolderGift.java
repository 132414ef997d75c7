/*
 * Renders a gift message as a card, mirrored by direction, showing the gift icon, the name with
 * its count, a coin line and a label, all filled from the message's GiftAttachment. The base class
 * finds the views in the layout from getContentResId through inflateContentView, then calls
 * bindContentView for each message. Each direction branch resets every layout param the other
 * branch changes, so a card bound before keeps no alignment or margin from its last message. A
 * click reads the gift id from the attachment saved during binding and hands it to the adapter's
 * event listener.
 */
package com.qy.viso.msg.session.viewholder;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.qy.viso.R;
import com.qy.viso.msg.session.extension.GiftAttachment;

import app.util.AppUtils;

public class MsgViewHolderGift extends MsgViewHolderBase {
    private ViewGroup giftLayout; // 区域
    private ViewGroup giftContentLayout; // 内容区域
    private SimpleDraweeView gfIcon; // 礼物ICON
    private TextView gfCoin; // 币
    private TextView gfName; // 礼物名称
    private TextView gfLabel; // 礼物标志

    /**
     * Set in bindContentView and read in onItemClick, so a click only has a gift id after the card
     * has been bound.
     */
    private GiftAttachment attachment;

    @Override
    protected void inflateContentView() {
        giftLayout = (ViewGroup) findView(R.id.im_gift_layout);
        giftContentLayout = (ViewGroup) findView(R.id.im_gift_content_layout);
        gfIcon = (SimpleDraweeView) view.findViewById(R.id.im_gift_icon);
        gfCoin = (TextView) view.findViewById(R.id.im_gift_b);
        gfName = (TextView) view.findViewById(R.id.im_gift_name);
        gfLabel = (TextView) view.findViewById(R.id.im_gift_text_label);
    }

    @Override
    protected int getContentResId() {
        return R.layout.msg_item_gift;
    }

    @Override
    protected void bindContentView() {
        // Received cards sit at the left with the icon moved to the right edge of the content. The
        // name and label get a 20dp left margin, and the coin text hugs the right side with a 17dp
        // right margin.
        if (isReceivedMessage()) {
            LinearLayout.LayoutParams giftLayoutParams = (LinearLayout.LayoutParams) giftLayout.getLayoutParams();
            giftLayoutParams.gravity = Gravity.LEFT;

            RelativeLayout.LayoutParams giftContentLayoutParam = (RelativeLayout.LayoutParams) giftContentLayout.getLayoutParams();
            // The opposite rule is removed first because a RelativeLayout child with both
            // ALIGN_PARENT_LEFT and ALIGN_PARENT_RIGHT is stretched across the parent.
            giftContentLayoutParam.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            giftContentLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

            RelativeLayout.LayoutParams giftIconLayoutParam = (RelativeLayout.LayoutParams) gfIcon.getLayoutParams();
            giftIconLayoutParam.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
            giftIconLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            LinearLayout.LayoutParams giftNameLayoutParam = (LinearLayout.LayoutParams) gfName.getLayoutParams();
            giftNameLayoutParam.leftMargin = ScreenUtil.dip2px(20f);
            LinearLayout.LayoutParams giftLabelLayoutParam = (LinearLayout.LayoutParams) gfLabel.getLayoutParams();
            giftLabelLayoutParam.leftMargin = ScreenUtil.dip2px(20f);

            LinearLayout.LayoutParams giftQMDLayoutParam = (LinearLayout.LayoutParams) gfCoin.getLayoutParams();
            giftQMDLayoutParam.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            giftQMDLayoutParam.rightMargin = ScreenUtil.dip2px(17f);
            // Cleared because the sent branch sets a 17dp left margin, which would otherwise stay
            // on a card first bound as sent.
            giftQMDLayoutParam.leftMargin = 0;
        } else {
            // Sent cards are the mirror image: layout at the right, icon at the left edge of the
            // content, and the coin text placed 17dp from the left.
            LinearLayout.LayoutParams giftLayoutParams = (LinearLayout.LayoutParams) giftLayout.getLayoutParams();
            giftLayoutParams.gravity = Gravity.RIGHT;

            RelativeLayout.LayoutParams giftContentLayoutParam = (RelativeLayout.LayoutParams) giftContentLayout.getLayoutParams();
            giftContentLayoutParam.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
            giftContentLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            RelativeLayout.LayoutParams giftIconLayoutParam = (RelativeLayout.LayoutParams) gfIcon.getLayoutParams();
            giftIconLayoutParam.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            giftIconLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

            LinearLayout.LayoutParams giftNameLayoutParam = (LinearLayout.LayoutParams) gfName.getLayoutParams();
            // 52dp rather than the received 20dp, because in this branch the icon sits at the left
            // of the content, beside the name and label.
            giftNameLayoutParam.leftMargin = ScreenUtil.dip2px(52f);
            LinearLayout.LayoutParams giftLabelLayoutParam = (LinearLayout.LayoutParams) gfLabel.getLayoutParams();
            giftLabelLayoutParam.leftMargin = ScreenUtil.dip2px(52f);

            LinearLayout.LayoutParams giftQMDLayoutParam = (LinearLayout.LayoutParams) gfCoin.getLayoutParams();
            giftQMDLayoutParam.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            giftQMDLayoutParam.leftMargin = ScreenUtil.dip2px(17f);
            giftQMDLayoutParam.rightMargin = 0;
        }

        // 解析礼物
        attachment = (GiftAttachment) message.getAttachment();

        String pic = attachment.getPic();

        String giftName;
        // Received cards show t_giftName and sent cards show giftName, so each side can see its
        // own wording for the same gift.
        if (isReceivedMessage()) {
            giftName = attachment.getT_giftName();
        } else {
            giftName = attachment.getGiftName();
        }
        AppUtils.loadThumbnail(gfIcon, pic);
        // Name and count are joined with a multiplication sign; for example name "Rose" and count
        // 3 give "Rose ×3".
        gfName.setText(String.valueOf(giftName + " " + "×" + attachment.getGiftNum()));

        if (isReceivedMessage()) {
            // A non-empty coin_type is shown as it is instead of the bean amount. Otherwise the
            // text is "+" plus the bean amount plus the app_bean string; for example a bean of 10
            // gives "+10 " followed by that string.
            if (!TextUtils.isEmpty(attachment.getCoin_type())) {
                gfCoin.setText(attachment.getCoin_type());
            } else {
                gfCoin.setText(String.valueOf("+" + attachment.getBean() + " " + AppUtils.getStringRes(R.string.app_bean)));
            }
            gfLabel.setText(AppUtils.getStringRes(R.string.im_gift_receive));
        } else {
            // Sent cards show fixed tip and label strings instead of any amount from the
            // attachment.
            gfCoin.setText(AppUtils.getStringRes(R.string.im_gift_tips));
            gfLabel.setText(AppUtils.getStringRes(R.string.im_gift_send));
        }
    }

    /**
     * Both backgrounds return 0 rather than a drawable resource id, so the card is drawn without
     * the base class's per-direction bubble resource.
     */
    @Override
    protected int leftBackground() {
        return 0;
    }

    @Override
    protected int rightBackground() {
        return 0;
    }

    @Override
    protected void onItemClick() {
        super.onItemClick();
        String giftId = attachment.getGiftID();
        // The gift id string is parsed with Integer.valueOf and passed to the listener together
        // with the constant 1.
        getAdapter().getEventListener().onGiftItemClick(Integer.valueOf(giftId), 1);
    }

}
