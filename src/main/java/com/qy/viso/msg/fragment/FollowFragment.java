/*
 * Loads the list of users being followed from /live/fans/follow_list page by page into a
 * RecyclerView under a SmartRefreshLayout. Refresh sets page to 1 and load-more raises it before
 * requestFollows posts. The reply either replaces or appends rows through updateFollows, or
 * switches to the empty or network-error panel through showState. A row shows the match icon only
 * when its isfans value is non-zero. Views are built in onViewCreated before loadData decides
 * whether to start the first load.
 */
package com.qy.viso.msg.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.location.PageJumper;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.loopj.android.http.RequestParams;
import com.qy.viso.R;
import com.qy.viso.base.view.scrollview.SmoothLinearLayoutManager;
import com.qy.viso.common.bean.FollowFriends;
import com.qy.viso.common.bean.http.FollowFriendsResponse;
import com.qy.viso.common.constant.ApiDomains;
import com.qy.viso.common.net.HttpBaseResponse;
import com.qy.viso.common.net.HttpRestClient;
import com.qy.viso.common.net.TypedJsonResponseHandler;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.ui.common.LazyLoadFragment;

import app.util.AppUtils;
import app.util.ImageLoader;

import refresh.RefreshHelper;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class FollowFragment extends LazyLoadFragment {


	private SmartRefreshLayout refreshLayout;
	private RecyclerView recyclerView;
	private FollowAdapter adapter;
	/**
	 * One-based page of the latest request. It is raised before a load-more and lowered again only
	 * when that request fails at the network level.
	 */
	private int page = 1;
	/**
	 * Set by any reply or failure of requestFollows, so loadData does not start the automatic
	 * first load again.
	 */
	private boolean loaded;
	/**
	 * The list the adapter was built on; the row click handler reads uid and talnevia from it by
	 * position.
	 */
	private List<FollowFriends> follows = new ArrayList<>();

	private View emptyLayout;
	private ImageView emptyIcon;
	private TextView emptyText;

	public class FollowAdapter extends BaseQuickAdapter<FollowFriends, BaseViewHolder> {


		public FollowAdapter(int layoutResId, List<FollowFriends> follows) {
			super(layoutResId, follows);
		}

		@Override
		protected void convert(BaseViewHolder helper, FollowFriends item) {
			ImageLoader.loadCircleImage((ImageView) helper.getView(R.id.follow_and_fans_item_portrait), item.getTalnevia());
			// The VIP frame is shown only when vip_type is non-empty.
			helper.setGone(R.id.my_vip_photo_frame, !TextUtils.isEmpty(item.getVip_type()));
			helper.setText(R.id.follow_and_fans_item_nickname, item.getNickname());
			AppUtils.bindSexAge((TextView) helper.getView(R.id.follow_and_fans_item_age), item.getSex(), item.getAge());
			AppUtils.bindLevelBySex((TextView) helper.getView(R.id.follow_and_fans_item_level),
					item.getSex(), item.getWealthLevel(), item.getCharmLevel());
			helper.setText(R.id.follow_and_fans_item_sign, item.getIntro());
			ImageView followState = helper.getView(R.id.follow_and_fans_item_state);
			// Both branches set visibility because rows are recycled. Without that, a row first
			// bound to a user with non-zero isfans would keep its icon when rebound to one with
			// isfans 0.
			if (item.getIsfans() == 0) {
				followState.setVisibility(View.GONE);
			} else {
				followState.setVisibility(View.VISIBLE);
				followState.setImageResource(R.drawable.follow_fans_match);
			}
		}
	}

	// 0: show list, 1: no data, 2: network failure
	private void showState(int state) {
		if (state == 0) {
			emptyLayout.setVisibility(View.GONE);
			recyclerView.setVisibility(View.VISIBLE);
		} else if (state == 1) {
			emptyLayout.setVisibility(View.VISIBLE);
			recyclerView.setVisibility(View.GONE);
			emptyIcon.setImageResource(R.drawable.empty_follow);
			emptyText.setText(AppUtils.getStringRes(R.string.empty_data));
		} else if (state == 2) {
			emptyLayout.setVisibility(View.VISIBLE);
			recyclerView.setVisibility(View.GONE);
			emptyIcon.setImageResource(R.drawable.empty_net);
			emptyText.setText(AppUtils.getStringRes(R.string.fail_to_net));
		}
	}

	/**
	 * Page 1 replaces all rows and brings the list back from an empty or error panel; later pages
	 * append. Callers pass only non-empty lists.
	 */
	private void updateFollows(List<FollowFriends> follows) {
		if (page == 1) {
			showState(0);
			adapter.replaceData(follows);
		} else {
			adapter.addData(follows);
		}
	}


	/**
	 * Posts the auth params with page; the callbacks read page when they run.
	 */
	private void requestFollows() {
		Map<String, String> params = AppUtils.buildAuthParams();
		params.put("page", page + "");
		HttpRestClient.post(ApiDomains.getApiUrl("/live/fans/follow_list"),
				new RequestParams(params), new TypedJsonResponseHandler(FollowFriendsResponse.class) {
					@Override
					public void onFailure(Throwable arg0) {
						loaded = true;
						// Only the first page swaps the list for the error panel; later pages keep
						// their rows.
						if (page == 1) {
							showState(2);
						}
						AppUtils.showToast(R.string.fail_to_net);
						if (page == 1) {
							refreshLayout.finishRefresh();
						} else {
							refreshLayout.finishLoadMore();
							// Undoes the load-more increment: a failed page 4 sets page back to 3,
							// so the next load-more asks for page 4 again.
							page--;
						}
					}

					@Override
					public void onSuccess(HttpBaseResponse response) {
						loaded = true;
						// The animation is stopped before the body is checked, so it ends whatever
						// the result.
						if (page == 1) {
							refreshLayout.finishRefresh();
						} else {
							refreshLayout.finishLoadMore();
						}
						// Casting a null response gives null without throwing; the null check
						// follows.
						FollowFriendsResponse mData = (FollowFriendsResponse) response;
						if (null != response && response.getResult() == 1) {

							if (mData.getData() != null && mData.getData().getFollow_list() != null && mData.getData().getFollow_list().size() > 0) {
								updateFollows(mData.getData().getFollow_list());
							} else {
								// An empty or missing list disables further load-more; on page 1
								// the empty panel is shown too.
								refreshLayout.finishLoadMoreWithNoMoreData();
								if (page == 1) {
									showState(1);
								}
							}
						}
					}
				});
	}


	private void initViews(View contentView) {
		refreshLayout = (SmartRefreshLayout) contentView.findViewById(R.id.smart_refresh_layout);
		refreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(RefreshLayout refreshLayout) {
				// A refresh restarts from the first page.
				page = 1;
				requestFollows();
			}
		});
		refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore(RefreshLayout refreshLayout) {
				// Raised before the request so the reply handler sees the page being fetched.
				page++;
				requestFollows();
			}
		});

		recyclerView = (RecyclerView) contentView.findViewById(R.id.recycler_view);
		LinearLayoutManager manager = new SmoothLinearLayoutManager(getActivity());
		recyclerView.setLayoutManager(manager);
		adapter = new FollowAdapter(R.layout.follow_fans_item_layout, follows);
		adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				// uid is parsed with Integer.valueOf, which throws NumberFormatException if the
				// string is not a decimal integer.
				PageJumper.openUserInfo(getActivity(), Integer.valueOf(follows.get(position).getUid()), follows.get(position).getTalnevia());
			}
		});
		recyclerView.setAdapter(adapter);

		emptyLayout = contentView.findViewById(R.id.empty_layout);
		emptyIcon = (ImageView) contentView.findViewById(R.id.empty_icon);
		emptyText = (TextView) contentView.findViewById(R.id.empty_text);
		// The list stays visible until the first reply decides otherwise.
		showState(0);
	}

	@Override
	public void loadData() {
		// Starts the first load only once dataLoaded is set, the base class's visible flag is
		// true, and no reply has set loaded; RefreshHelper.autoRefresh is given the refresh layout
		// to start it.
		if (dataLoaded && visible && !loaded) {
			RefreshHelper.autoRefresh(refreshLayout);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		int rid = R.layout.fragment_follow_layout;
		return inflater.inflate(rid, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// dataLoaded must be set and the views built before loadData, which checks that flag and
		// uses refreshLayout.
		dataLoaded = true;
		initViews(view);
		loadData();
	}


}
