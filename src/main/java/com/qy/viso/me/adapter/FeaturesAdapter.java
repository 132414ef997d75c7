/*
 * Shows each FeatureItem's content string in the single text view of the item_userinfo_features
 * layout, so any type implementing FeatureItem can be listed.
 */
package com.qy.viso.me.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qy.viso.R;

import java.util.List;

public class FeaturesAdapter extends BaseQuickAdapter<FeaturesAdapter.FeatureItem, BaseViewHolder> {
    public FeaturesAdapter(List data) {
        super(R.layout.item_userinfo_features, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FeatureItem item) {
        helper.setText(R.id.item_userinfo_features, item.getContent());
    }

    public interface FeatureItem {
        String getContent();
    }
}
