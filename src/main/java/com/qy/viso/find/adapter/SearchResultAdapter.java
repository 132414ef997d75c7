/*
 * Shows a single search hit as a one-row list: getCount is fixed at 1, and getView fills the row
 * from the one SearchResultResponse.Search object passed to the constructor, whatever the
 * position. Views are looked up once per inflated row and kept in a SearchViewHolder stored as the
 * view's tag, so recycled rows skip findViewById. Tapping either the row's menu area or its
 * right-hand menu logs an analytics event and opens the user's profile page through PageJumper.
 */
package com.qy.viso.find.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.qy.viso.R;
import com.qy.viso.common.bean.UserLoginInfo;
import com.qy.viso.common.bean.http.SearchResultResponse;
import com.qy.viso.common.constant.AppConstants;
import com.qy.viso.find.activity.FindUserActivity;

import analytics.Analytics;
import app.location.PageJumper;
import app.util.AppUtils;

public class SearchResultAdapter extends BaseAdapter {

	private FindUserActivity activity;

	private SearchResultResponse.Search searchResult;

	public SearchResultAdapter(FindUserActivity activity, SearchResultResponse.Search searchResult) {
		this.searchResult = searchResult;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return 1;
	}

	@Override
	public Object getItem(int position) {
		return 1;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// A null convertView means a fresh row, so it is inflated, its children are cached in a
		// new holder and the holder is set as the tag; otherwise the holder is read back from the
		// tag.
		SearchViewHolder viewHolder = null;
		if (view == null) {
			viewHolder = new SearchViewHolder();
			view = LayoutInflater.from(activity).inflate(R.layout.serach_list_item, null);
			viewHolder.menuLayout = view.findViewById(R.id.menu);
			viewHolder.avatarView = view.findViewById(R.id.userimg);
			viewHolder.chatButton = view.findViewById(R.id.chat_btn);
			viewHolder.nameText = view.findViewById(R.id.user_name);
			viewHolder.levelText = view.findViewById(R.id.user_level);
			viewHolder.starIcon = view.findViewById(R.id.ivStarHost);
			viewHolder.animationView = view.findViewById(R.id.animation_iv);
			viewHolder.rightMenu = view.findViewById(R.id.rightmenu);
			view.setTag(viewHolder);
		} else {
			viewHolder = (SearchViewHolder) view.getTag();
		}

		// Every bind rewrites all fields and both listeners, so a recycled row keeps nothing from
		// an earlier bind; the animation view is always hidden and the chat button always shown
		// with the chat label.
		loadAvatar(searchResult, viewHolder.avatarView);
		viewHolder.nameText.setText(searchResult.getNickname());
		AppUtils.bindUserLevel(viewHolder.levelText, searchResult.getSex(), searchResult.getLevel());
		viewHolder.starIcon.setVisibility(searchResult.isStarHostUser() ? View.VISIBLE : View.GONE);
		viewHolder.animationView.setVisibility(View.GONE);
		viewHolder.chatButton.setVisibility(View.VISIBLE);
		viewHolder.chatButton.setText(AppUtils.getStringRes(R.string.chat));
		viewHolder.rightMenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only this listener checks the uid text before jumping; the menuLayout listener
				// below opens the profile without that check.
				if (TextUtils.isEmpty(String.valueOf(searchResult.getUid()))) {
					return;
				}
				// The event parameter is the logged-in user's sex from UserLoginInfo, not the sex
				// of the user found by the search.
				Analytics.trackEvent("analy_search_check_uinfo", UserLoginInfo.getInstance().getSex() + "");
				PageJumper.openUserInfoWithTracking(
						activity,
						searchResult.getUid(),
						searchResult.getTalnevia(),
						AppConstants.UserInfoTrackingType.SEARCH
				);
			}
		});
		viewHolder.menuLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Analytics.trackEvent("analy_search_check_uinfo", UserLoginInfo.getInstance().getSex() + "");
				PageJumper.openUserInfoWithTracking(
						activity,
						searchResult.getUid(),
						searchResult.getTalnevia(),
						AppConstants.UserInfoTrackingType.SEARCH
				);
			}
		});
		return view;
	}

	/**
	 * The avatar is loaded from the result's getTalnevia value, the same value passed as the
	 * second argument of the profile jump.
	 */
	private void loadAvatar(SearchResultResponse.Search user, SimpleDraweeView avatarView) {
		AppUtils.loadThumbnail(avatarView, user.getTalnevia());
	}

	class SearchViewHolder {
		RelativeLayout menuLayout;
		SimpleDraweeView avatarView;
		TextView chatButton;
		TextView nameText;
		TextView levelText;
		ImageView starIcon;
		//播放动画
		SimpleDraweeView animationView;

		LinearLayout rightMenu;
	}
}
