/*
 * Binds each VIP benefit detail entry to a list row that shows an icon loaded through ImageLoader,
 * plus a title and subtitle.
 */
package com.qy.viso.vip.adapter;

import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qy.viso.R;
import com.qy.viso.common.bean.http.VipResponse;

import app.util.ImageLoader;

public class VipListAdapter extends BaseQuickAdapter<VipResponse.DetailListBean,BaseViewHolder> {
    public VipListAdapter() {
        super(R.layout.item_vip_list_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, VipResponse.DetailListBean item) {
        ImageView iv_photo = helper.getView(R.id.iv_photo);
        TextView tv_nickname = helper.getView(R.id.tv_nickname);
        TextView tvSign = helper.getView(R.id.tvSign);

        ImageLoader.loadImageDefault(iv_photo, item.getIcon());

        // The title and subtitle are parsed as HTML, so markup in these server strings shows as
        // styled text rather than raw tags.
        tv_nickname.setText(Html.fromHtml(item.getTitle()));
        tvSign.setText(Html.fromHtml(item.getSub_title()));

        ImageLoader.loadImageDefault(iv_photo, item.getIcon());
    }
}
