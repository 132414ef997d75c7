/*
 * Loads a paged list of close friends from the /v1-1/match/sweet_friend endpoint and shows it in a
 * RecyclerView inside a SmartRefreshLayout. Pull-to-refresh resets page to 1 and load-more raises
 * it before requestFriends posts. The reply either replaces or appends rows through updateFriends,
 * or switches to the empty or network-error panel through showState. The page counter, the loaded
 * flag and the sort choice are fragment state that every callback reads. The first load starts
 * only after onViewCreated has built the views and loadData's conditions hold.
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
import com.qy.viso.common.bean.CloseFriends;
import com.qy.viso.common.bean.http.CloseFriendsRespone;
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
import app.util.OnlineStatusHelper;

import refresh.RefreshHelper;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class CloseFragment extends LazyLoadFragment {

    private SmartRefreshLayout refreshLayout;
    private CloseAdapter adapter;
    /**
     * Set by any reply or failure of requestFriends; loadData checks it so the automatic first
     * load is not started again after that.
     */
    private boolean loaded;
    private View emptyLayout;
    private ImageView emptyIcon;
    private TextView emptyText;
    /**
     * One-based page of the latest request. It is raised before a load-more and lowered again when
     * that request fails or gets a non-success result, so a retry asks for the same page.
     */
    private int page = 1;

    /**
     * When false, requests add sort=activetime; when true, no sort parameter is sent.
     */
    private boolean defaultOrder=true;

    private RecyclerView recyclerView = null;
    /**
     * The list handed to the adapter's constructor; the row click handler reads uid and talnevia
     * from it by adapter position.
     */
    private List<CloseFriends> friends = new ArrayList<>();

    public class CloseAdapter extends BaseQuickAdapter<CloseFriends, BaseViewHolder> {


        public CloseAdapter(List<CloseFriends> friends) {
            super(R.layout.item_close_friend, friends);
        }

        @Override
        protected void convert(BaseViewHolder helper, CloseFriends item) {
            ImageLoader.loadCircleImage((ImageView) helper.getView(R.id.close_friend_list_item_icon), item.getTalnevia());
            // The VIP frame is visible only when vip_type is non-empty.
            helper.setGone(R.id.my_vip_photo_frame,!TextUtils.isEmpty(item.getVip_type()));
            // Appending "" turns the level into a String, so the CharSequence overload of setText
            // is used and not the one that takes a string resource id.
            helper.setText(R.id.close_friend_list_item_nickname, item.getNickname())
                    .setText(R.id.close_friend_list_item_qingmidu, item.getSweetLevel() + "");


            AppUtils.bindSexAge((TextView) helper.getView(R.id.close_friend_list_item_ageeee),
                    item.getSex(), item.getAge());

            AppUtils.bindLevelBySex((TextView) helper.getView(R.id.close_friend_list_item_grade),
                    item.getSex(), item.getWealthLevel(), item.getCharmLevel());

            TextView onLineStatus = helper.getView(R.id.close_friend_list_item_cardtime);
            onLineStatus.setText(item.getBeforeSecond());
            // The helper runs after the getBeforeSecond text is set on the same label, so what it
            // applies is not overwritten by that text.
            OnlineStatusHelper.applyStatusText(onLineStatus, item.getOnline());
        }
    }


    /**
     * Page 1 replaces all rows and brings the list back from an empty or error panel; later pages
     * append to what is shown. Callers pass only non-empty lists.
     */
    private void updateFriends(List<CloseFriends> friends) {
        if (page == 1) {
            showState(0);
            adapter.replaceData(friends);
        } else {
            adapter.addData(friends);
        }
    }


    /**
     * Posts the auth params with page, plus sort when the order is not the default, and handles
     * the reply against the page counter.
     */
    private void requestFriends() {
        Map<String, String> params = AppUtils.buildAuthParams();
        params.put("page", page + "");
        // Records which page this request is for. Both callbacks drop the reply if page has
        // changed since, e.g. a refresh to page 1 while page 3 was loading, so a late page 3
        // cannot be appended under the new first page.
        final int requestPage = page;
        if(!defaultOrder) params.put("sort", "activetime");
        HttpRestClient.post(ApiDomains.getApiUrl("/v1-1/match/sweet_friend"),
                new RequestParams(params), new TypedJsonResponseHandler(CloseFriendsRespone.class) {
                    @Override
                    public void onFailure(Throwable arg0) {
                        if (requestPage != page) return;
                        loaded = true;
                        // The error panel replaces the list only on the first page; a failed later
                        // page keeps the rows already shown.
                        if (page == 1) showState(2);
                        AppUtils.showToast(R.string.fail_to_net);
                        if (page == 1) {
                            refreshLayout.finishRefresh();
                        } else {
                            // Undoes the onLoadMore increment: a failed page 2 sets page back to
                            // 1, so the next load-more asks for page 2 again.
                            page--;
                            refreshLayout.finishLoadMore();
                        }
                    }

                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        if (requestPage != page) return;
                        loaded = true;
                        // The refresh or load-more animation is stopped before the body is
                        // checked, so it ends whatever the result.
                        if (page == 1) {
                            refreshLayout.finishRefresh();
                        } else {
                            refreshLayout.finishLoadMore();
                        }
                        // Casting a null response gives null without throwing; the null check
                        // follows.
                        CloseFriendsRespone mData = (CloseFriendsRespone) response;
                        if (null != response && response.getResult() == 1) {

                            if (mData.getData() != null
                                    && mData.getData().getCloseFriendsList() != null
                                    && mData.getData().getCloseFriendsList().size() > 0) {
                                updateFriends(mData.getData().getCloseFriendsList());
                            } else {
                                // An empty or missing list disables further load-more; on page 1
                                // the empty panel is shown as well.
                                refreshLayout.finishLoadMoreWithNoMoreData();
                                if (page == 1) {
                                    showState(1);
                                }
                            }

                        } else if (page > 1) {
                            // A non-success result on a later page rolls the counter back like a
                            // failure; on page 1 the current view is left as it was.
                            page--;
                        }
                    }
                });
    }


    
    private void initViews(View contentView) {
        refreshLayout = (SmartRefreshLayout) contentView.findViewById(R.id.smart_refresh_layout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh always restarts from the first page.
                page = 1;
                requestFriends();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Raised before the request so requestFriends and its reply handler both see the
                // page being fetched.
                page++;
                requestFriends();
            }
        });

        recyclerView = (RecyclerView) contentView.findViewById(R.id.recycler_view);
        LinearLayoutManager manager = new SmoothLinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        adapter = new CloseAdapter(friends);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                PageJumper.openUserInfo(getActivity(), friends.get(position).getUid(), friends.get(position).getTalnevia());
            }
        });
        recyclerView.setAdapter(adapter);

        emptyLayout = contentView.findViewById(R.id.empty_layout);
        emptyIcon = (ImageView) contentView.findViewById(R.id.empty_icon);
        emptyText = (TextView) contentView.findViewById(R.id.empty_text);
        // The list stays visible until the first reply decides otherwise.
        showState(0);
    }

    // 0: show list, 1: no data, 2: network failure
    private void showState(int state) {
        // Values other than 0, 1 and 2 change nothing.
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

    @Override
    public void loadData() {
        // Starts the first load only after onViewCreated has set dataLoaded and built the views,
        // while the base class's visible flag is true, and while no reply has set loaded yet. The
        // load itself is handed to RefreshHelper.autoRefresh on the refresh layout.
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
        // dataLoaded must be set and initViews must run before loadData, which checks the flag and
        // uses refreshLayout.
        dataLoaded = true;
        initViews(view);
        loadData();
    }

    public boolean isDefaultOrder() {
        return defaultOrder;
    }

    /**
     * Resets to page 1 and requests directly, not through the refresh layout. Because page is 1,
     * the reply is handled as a refresh and replaces the rows in the new order.
     */
    public void setDefaultOrder(boolean defaultOrder){
        this.defaultOrder=defaultOrder;
        this.page=1;
        requestFriends();
    }
}
