/*
 * Binds SkillGirlBean items to item_attention rows showing avatar, nickname, skill, age and a
 * selection marker. It also collects the uids of selected items into one comma-separated string.
 * Selection state lives in each bean's isSelect flag, which this adapter only reads.
 */
package com.qy.viso.login.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qy.viso.R;
import com.qy.viso.common.bean.http.SkillGirlResponse;

import java.util.ArrayList;
import java.util.List;

import app.util.ImageLoader;

public class AttentionAdapter extends BaseQuickAdapter<SkillGirlResponse.SkillGirlBean, BaseViewHolder> {

	@Override
	protected void convert(BaseViewHolder helper, SkillGirlResponse.SkillGirlBean item) {
		ImageView iv = helper.getView(R.id.item_attention_iv_circular);
		ImageLoader.loadCircleImage(iv, item.getTalnevia());
		helper.setText(R.id.item_attention_tv_nickname, item.getNickname());
		helper.setText(R.id.item_attention_tv_features, item.getSkill());
		helper.setText(R.id.item_attention_tv_age, item.getAge() + "");
		helper.setBackgroundRes(R.id.item_attention_iv_status,
				item.isSelect() ? R.drawable.shape_circle_check : R.drawable.shape_circle_uncheck);
		// Resource id 0 clears the check image on unselected rows, so a recycled row does not keep
		// the mark.
		helper.setImageResource(R.id.item_attention_iv_status, item.isSelect() ? R.drawable.dialog_signin_ok : 0);
	}

	public AttentionAdapter(List<SkillGirlResponse.SkillGirlBean> data) {
		super(R.layout.item_attention, data);
	}

	/**
	 * Returns an empty string when nothing is selected. Otherwise the uids come in list order,
	 * e.g. selected uids 7 and 15 give "7,15".
	 */
	public String getSelectedUids() {
		List<SkillGirlResponse.SkillGirlBean> data = getData();
		List<String> ids = new ArrayList<>();

		StringBuilder builder = new StringBuilder();

		for (SkillGirlResponse.SkillGirlBean bean : data) {
			if (bean.isSelect()) {
				ids.add(bean.getUid() + "");
			}
		}

		for (int i = 0; i < ids.size(); i++) {
			if (i < ids.size() - 1) {
				builder.append(ids.get(i));
				builder.append(",");
			} else {
				builder.append(ids.get(i));
			}
		}

		return builder.toString();
	}
}
