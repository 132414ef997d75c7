/*
 * RecyclerView adapter that shows skill tags as toggleable chips and tracks the chosen ones as sid
 * strings. setSkills and setSelectedSids replace state without refreshing, so callers must call
 * notifyDataSetChanged themselves. Clicking a chip adds or removes its sid and redraws every chip,
 * so each style matches membership in selectedSids. The row layout is fixed at construction by
 * useCompactLayout.
 */
package com.qy.viso.login.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qy.viso.R;
import com.qy.viso.common.bean.Skill;

import java.util.ArrayList;
import java.util.List;

import logging.Logger;
import app.util.AppUtils;

public class SkillTagAdapter extends RecyclerView.Adapter {

	public static class SkillViewHolder extends RecyclerView.ViewHolder {
		TextView skillText;

		public SkillViewHolder(View itemView) {
			super(itemView);
		}
	}

	private Context context;
	/**
	 * Raw list whose elements are cast to Skill when bound. When it is null, the adapter reports
	 * zero items.
	 */
	private List skills;
	private LayoutInflater inflater;
	/**
	 * setSelectedSids swaps in the caller's own list, and getSelectedSids hands out this same
	 * list, so changes are seen on both sides.
	 */
	private List<String> selectedSids = new ArrayList<>();
	private boolean useCompactLayout;

	public SkillTagAdapter(Context context, boolean useCompactLayout) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.useCompactLayout = useCompactLayout;
	}

	public List<String> getSelectedSids() {
		return selectedSids;
	}

	@Override
	public SkillViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		int layoutId = useCompactLayout ? R.layout.new_like_skill_item_layout2 : R.layout.new_like_skill_item_layout;
		View v = inflater.inflate(layoutId, parent, false);
		SkillViewHolder holder = new SkillViewHolder(v);
		holder.skillText = (TextView) v.findViewById(R.id.new_like_top_skill_item_text);
		return holder;
	}

	public void setSkills(List skills) {
		this.skills = skills;
	}

	public void setSelectedSids(List<String> selectedSids) {
		this.selectedSids = selectedSids;
	}

	@Override
	public int getItemCount() {
		return skills == null ? 0 : skills.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindSkill((SkillViewHolder) holder, position);
	}

	public void bindSkill(SkillViewHolder holder, int position) {
		try {
			// The whole bind is wrapped, so an element that is not a Skill is logged instead of
			// crashing. That row then keeps what it showed before.
			final Skill skill = (Skill) skills.get(position);

			// Toggles the skill; at most three can be selected.
			holder.skillText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (selectedSids.contains(String.valueOf(skill.getSid()))) {
						selectedSids.remove(String.valueOf(skill.getSid()));
						notifyDataSetChanged();
					} else {
						// When three are already chosen, a further pick only shows a toast and
						// leaves the list unchanged. Removing a sid is never blocked.
						if (selectedSids.size() >= 3) {
							AppUtils.showToast(R.string.choose_more_three);
							return;
						}
						selectedSids.add(String.valueOf(skill.getSid()));
						// A full refresh rebinds every chip, and each one re-reads selectedSids to
						// set its style.
						notifyDataSetChanged();
					}
				}
			});

			holder.skillText.setText(skill.getName());
			// Both background and text color are set in each branch, so a recycled holder never
			// keeps the previous chip's style.
			if (selectedSids.contains(String.valueOf(skill.getSid()))) {
				holder.skillText.setBackgroundResource(R.drawable.shape_rect_corners_50_main_btn_color);
				holder.skillText.setTextColor(context.getResources().getColor(R.color.main_btn_text_color));
			} else {
				holder.skillText.setBackgroundResource(R.drawable.shape_rect_corners_50_transparent_stroke_1dp_dddddd);
				holder.skillText.setTextColor(context.getResources().getColor(R.color.gray_99));
			}
		} catch (Exception e) {
			Logger.getInstance().logException(e);
		}
	}
}
