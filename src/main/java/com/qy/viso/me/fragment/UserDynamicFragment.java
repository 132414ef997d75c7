/*
 * Shows a user's posts inside a header scroll pager, in one of two modes chosen by isFeed. In list
 * mode a RecyclerView is fed page by page from /feed/dynamic/fuserlist through load-more.
 * Otherwise a scroll view with an empty-state message is shown. onViewCreated reads the arguments
 * and calls initViews, which calls setupList. The page counter is shared by the load-more
 * listener, loadDynamics and its callbacks: page 1 replaces the adapter data, later pages append.
 * Public methods let the host switch modes and patch single items after detail screens, and an
 * EventBus subscription marks items as shown.
 */
package com.qy.viso.me.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.location.PageJumper;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.loopj.android.http.RequestParams;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.qy.viso.R;
import com.qy.viso.base.view.viewpager.headerviewpager.HeaderScrollFragment;
import com.qy.viso.common.bean.UserLoginInfo;
import com.qy.viso.common.bean.dynamic.Dynamic;
import com.qy.viso.common.bean.http.dynamic.DynamicListResponse;
import com.qy.viso.common.constant.ApiDomains;
import com.qy.viso.common.net.HttpBaseResponse;
import com.qy.viso.common.net.HttpRestClient;
import com.qy.viso.common.net.TypedJsonResponseHandler;
import com.qy.viso.dynamic.adapter.DynamicListAdapter;
import com.qy.viso.main.bean.EventDyamicBean;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import app.util.AppUtils;

public class UserDynamicFragment extends HeaderScrollFragment {
    private String toUid;
    /**
     * Greater than zero selects list mode; showFeedList sets it to 1 and checkEmpty sets it back
     * to 0.
     */
    private int isFeed;
    /**
     * Wraps the hosting activity, set in onViewCreated; adapters and layout managers take their
     * context from it.
     */
    private WeakReference activityRef;
    private RecyclerView recyclerView;
    private DynamicListAdapter adapter;
    private List<Dynamic> dynamicList = new ArrayList<>();
    private SmartRefreshLayout refreshLayout;
    private View rootView;
    private TextView emptyText;
    private ScrollView scrollView;
    /**
     * 1-based page of the next or current request. It is raised before each load-more and lowered
     * again when that request fails.
     */
    private int page = 1;

    /**
     * Load-more is closed when the server marks the last page or the page is null or empty;
     * otherwise it is reopened. For example, page 3 with 10 items and islast 1 appends the 10
     * items and then closes load-more.
     */
    private void onDynamicListLoaded(DynamicListResponse.DynamicListData data) {
        if (data == null || data.getIslast() == 1 || data.getList() == null || data.getList().size() == 0) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.resetNoMoreData();
        }
        // An empty or missing page leaves the adapter data unchanged.
        if (data != null && data.getList() != null && data.getList().size() > 0) {
            List<Dynamic> refrechListID = new ArrayList<>(data.getList());
            // The first page replaces whatever is shown; later pages append.
            if (page == 1) {
                adapter.replaceData(refrechListID);
            } else {
                adapter.addData(refrechListID);
            }
        }
    }

    private void loadDynamics() {
        HashMap<String, String> dynamicParams = AppUtils.buildAuthParams();
        // The page number and the target user id go out as strings alongside the auth parameters.
        dynamicParams.put("page", page + "");
        dynamicParams.put("tuid", toUid);
        HttpRestClient.post(ApiDomains.getApiUrl("/feed/dynamic/fuserlist"), new RequestParams(dynamicParams), new TypedJsonResponseHandler(DynamicListResponse.class) {
            @Override
            public void onFailure(Throwable throwable) {
                refreshLayout.finishLoadMore();
                AppUtils.showMessage(AppUtils.getStringRes(R.string.fail_to_net));
                // Rolls back the earlier increment without going below 1: if page 2 fails, page
                // returns to 1 and the next load-more asks for 2 again.
                if (page > 1) page--;
            }

            @Override
            public void onSuccess(HttpBaseResponse httpBaseResponse) {
                DynamicListResponse response = (DynamicListResponse) httpBaseResponse;
                // The load-more spinner is stopped before the result is checked, so it also stops
                // on server errors.
                refreshLayout.finishLoadMore();
                if (httpBaseResponse.getResult() == 1) {
                    onDynamicListLoaded(response.getData());
                } else {
                    AppUtils.showMessage(httpBaseResponse.getMsg());
                    // A server-side error rolls back the page the same way a network failure does.
                    if (page > 1) page--;
                }
            }
        });
    }

    private void initViews(View view) {
        // refreshLayout is looked up before setupList because both branches there change its
        // visibility.
        refreshLayout = view.findViewById(R.id.smart_refresh_layout);
        scrollView = view.findViewById(R.id.activity_userinfo_scrollview);
        setupList(view);
        // The guard avoids a second registration when the view is created again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public static UserDynamicFragment newInstance(String toUid, int isFeed) {
        Bundle bundle = new Bundle();
        bundle.putString("toUid", toUid);
        bundle.putInt("isFeed", isFeed);
        UserDynamicFragment fragment = new UserDynamicFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Builds whichever mode isFeed selects; it can run again through showFeedList and checkEmpty.
     * It returns without changing anything when toUid is null.
     */
    private void setupList(View view) {
        if (toUid == null) {
            return;
        }
        if (isFeed > 0) {
            scrollView.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
            recyclerView = view.findViewById(R.id.list_view);
            recyclerView.setLayoutManager(new LinearLayoutManager((Context) activityRef.get()));
            // The decoration is added only once, so repeated setup does not stack extra offsets.
            if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    int pos = parent.getChildLayoutPosition(view);
                    // Gives only the last item a 100dp bottom gap; the position is compared
                    // against the adapter's current data size.
                    if (pos == adapter.getData().size() - 1) {
                        outRect.bottom = ScreenUtil.dip2px(100.0f);
                    } else {
                        outRect.bottom = ScreenUtil.dip2px(0.0f);
                    }
                }
            });
            }
            // A fresh adapter is built over dynamicList on every list-mode setup and replaces the
            // previous one.
            adapter = new DynamicListAdapter((Context) activityRef.get(), dynamicList, DynamicListAdapter.DynamicSourceType.UserFeed, true);
            recyclerView.setAdapter(adapter);
            adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                    if (view.getId() == R.id.dynamic_list_item_gift_parent) {
                        // Request code 1 for the gift area and 2 for the message area, passing the
                        // row position so the result can update that row.
                        PageJumper.openDynamicDetailForResult(1, (Dynamic) baseQuickAdapter.getItem(i), i);
                    } else if (view.getId() == R.id.dynamic_list_item_msg_parent) {
                        PageJumper.openDynamicDetailForResult(2, (Dynamic) baseQuickAdapter.getItem(i), i);
                    }
                }
            });
            refreshLayout = view.findViewById(R.id.smart_refresh_layout);
            // Pull-to-refresh is off, so new data arrives only through load-more.
            refreshLayout.setEnableRefresh(false);
            refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore(RefreshLayout refreshLayout) {
                    // page advances before the request and is rolled back if the request
                    // fails.
                    page++;
                    loadDynamics();
                }
            });
            // The first request uses the current page value, which is 1 on first setup.
            loadDynamics();
            recyclerView.setNestedScrollingEnabled(false);
            return;
        }
        // Empty-state mode: the list container is hidden, and the message depends on whether toUid
        // is the logged-in user.
        refreshLayout.setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);
        emptyText = view.findViewById(R.id.activity_user_dynamic_empty_text);
        if (UserLoginInfo.getInstance().isSelf(toUid)) {
            emptyText.setText(AppUtils.getStringRes(R.string.first_moment));
        } else {
            emptyText.setText(AppUtils.getStringRes(R.string.it_not_moment));
        }
    }

    @Override
    public View getScrollableView() {
        // Returns the container that is visible in the current mode.
        if (isFeed > 0) {
            return refreshLayout;
        }
        return scrollView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_dynamic_page, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // toUid falls back to "" when absent. rootView is kept so later mode switches can run
        // setupList again.
        activityRef = new WeakReference(getActivity());
        Bundle bundle = getArguments();
        if (bundle != null) {
            toUid = bundle.getString("toUid", "");
        }
        if (toUid == null) {
            toUid = "";
        }
        isFeed = getArguments().getInt("isFeed", 0);
        rootView = view;
        initViews(view);
    }

    /**
     * The passed item is only a non-null trigger. It is not inserted; list mode is set up and its
     * content is loaded from the server.
     */
    public void showFeedList(Dynamic dynamic) {
        if (dynamic != null) {
            isFeed = 1;
            setupList(rootView);
        }
    }

    /**
     * Does nothing until list mode has been set up once. When the list becomes empty,
     * falls back to the empty-state view.
     */
    public void checkEmpty() {
        if (adapter != null && adapter.getData().size() == 0) {
            isFeed = 0;
            setupList(rootView);
        }
    }

    /**
     * Delivered on the posting thread. Any exception raised while marking the item is caught and
     * dropped.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void receiveMessageEvent(EventDyamicBean evt) {
        try {
            if (evt != null && evt.getItem() != null) {
                markShown(evt.getPos(), evt.getItem());
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Removes the row at position only when its id ends with the given id; for example "ab12"
     * matches "12". checkEmpty runs afterwards in every case.
     */
    public void removeDynamic(int position, Dynamic dynamic) {
        if (!(dynamic == null || adapter == null)) {
            Dynamic dynamic2 = (Dynamic) adapter.getItem(position);
            if (!(dynamic2 == null || !dynamic2.getDynamic_id().endsWith(dynamic.getDynamic_id()))) {
                adapter.remove(position);
            }
        }
        checkEmpty();
    }

    /**
     * Copies only the like flag, like count, gift count and comment count into the existing item,
     * then redraws that row.
     */
    public void updateDynamicStats(int position, Dynamic dynamic) {
        if (!(dynamic == null || adapter == null)) {
            Dynamic old = (Dynamic) this.adapter.getItem(position);
            if (old != null) {
                old.setZanflg(dynamic.getZanflg());
                old.setZannum(dynamic.getZannum());
                old.setGiftnum(dynamic.getGiftnum());
                old.setCommentnum(dynamic.getCommentnum());
                this.adapter.notifyItemChanged(position);
            }
        }
    }

    /**
     * Sets is_show to 1 on the item at position; it does nothing before list mode has built an
     * adapter.
     */
    public void markShown(int position, Dynamic dynamic) {
        if (!(dynamic == null || adapter == null)) {
            Dynamic old = (Dynamic) adapter.getItem(position);
            if (old != null) {
                old.setIs_show(1);
                adapter.notifyItemChanged(position);
            }
        }
    }
}
