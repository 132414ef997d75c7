/*
 * Binds each VIP price plan to one card in a BaseQuickAdapter list, which calls convert once for
 * every row it shows. The card's colours and background are chosen by the row's position, with the
 * first three rows each styled differently. The price line is built in one of two formats,
 * depending on whether the plan has a tag. The icon view is hidden when the plan has no icon URL.
 */
package com.qy.viso.vip.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qy.viso.R;
import com.qy.viso.common.bean.http.VipResponse;

import app.util.ImageLoader;

public class VipAdapter extends BaseQuickAdapter<VipResponse.PriceList,BaseViewHolder> {
    public VipAdapter() {
        super(R.layout.item_vip_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, VipResponse.PriceList item) {
        TextView vip_desc = helper.getView(R.id.vip_desc);
        TextView vip_price = helper.getView(R.id.vip_price);
        ImageView vip_icon = helper.getView(R.id.vip_icon);
        ImageView vip_bg = helper.getView(R.id.vip_bg);

        // setGone takes a "visible" flag, so the unit label is hidden only on row 0 when its unit
        // is empty. On every other row it stays visible even when the text is empty. For example,
        // row 1 with an empty unit still shows an empty label.
        helper.setGone(R.id.vip_moniker_unit,!(helper.getAdapterPosition() == 0 && TextUtils.isEmpty(item.getVip_moniker_unit())))
                .setText(R.id.vip_moniker_unit, item.getVip_moniker_unit())
                .setText(R.id.vip_moniker, item.getVip_moniker())
                .setText(R.id.vip_desc, item.getDesc());

        // Styling follows the adapter position, not the plan data. Rows at position 3 or later get
        // no colour or background call here, so they keep what the layout or the recycled holder
        // already has.
        if (helper.getAdapterPosition() == 0) {
            helper.setTextColor(R.id.vip_desc, mContext.getColor(R.color.color_55431F))
                    .setTextColor(R.id.vip_price, mContext.getColor(R.color.color_55431F))
                    .setTextColor(R.id.vip_moniker, mContext.getColor(R.color.color_55431F));

            vip_bg.setImageResource(R.drawable.ic_vip_card_bg1);
        } else if (1 == helper.getAdapterPosition()) {
            helper.setTextColor(R.id.vip_desc, mContext.getColor(R.color.color_2E2112))
                    .setTextColor(R.id.vip_price, mContext.getColor(R.color.color_2E2112))
                    .setTextColor(R.id.vip_moniker, mContext.getColor(R.color.color_2E2112));

            vip_bg.setImageResource(R.drawable.ic_vip_card_bg2);
        } else if (2 == helper.getAdapterPosition()) {
            helper.setTextColor(R.id.vip_desc, mContext.getColor(R.color.color_FFD87C))
                    .setTextColor(R.id.vip_price, mContext.getColor(R.color.color_FFD87C))
                    .setTextColor(R.id.vip_moniker, mContext.getColor(R.color.color_FFD87C));

            vip_bg.setImageResource(R.drawable.ic_vip_card_bg3);
        }

        // With no tag, a non-empty price such as "30" becomes "30/" followed by the month string.
        // An empty price leaves the text as it is. With a tag, the price and unit are joined
        // directly, for example "30" plus "yuan" gives "30yuan".
        if (TextUtils.isEmpty(item.getTag())) {
            String price = item.getPrice();
            if (!TextUtils.isEmpty(price)) {
                vip_price.setText(price + "/" + vip_price.getContext().getString(R.string.vip_member_month));
            }
        } else {
            vip_price.setText(item.getPrice() + item.getUnit());
        }

        // Visibility is set before loading, so an empty icon URL leaves the view gone while the
        // load is still requested.
        vip_icon.setVisibility(TextUtils.isEmpty(item.getVip_icon()) ? View.GONE : View.VISIBLE);
        ImageLoader.loadImageDefault(vip_icon, item.getVip_icon());
    }
}
