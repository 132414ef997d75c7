/*
 * Shows a paged, refreshable list of secret friends as cards and lets the user pin or unpin a
 * friend and change the sort order. Pull-to-refresh, the sort dialog and a successful pin or unpin
 * all reset page to 1 and call requestList, whose response replaces the adapter's data. Load-more
 * increments page first and appends instead, rolling page back if the request fails. setViewState
 * switches between the list and an empty-state layout whose icon and text tell no data apart from
 * a network failure. Card actions reach handleAction through onAction, the
 * BaseCardHolder.ActionListener callback the adapter is given.
 */
package com.qy.viso.base.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.RequestParams;
import com.luck.picture.lib.tools.DoubleUtils;
import com.qy.viso.R;
import com.qy.viso.base.card.data.BaseCardData;
import com.qy.viso.base.card.data.SecretSpaceCardData;
import com.qy.viso.common.bean.http.SecretFriendsRespone;
import com.qy.viso.common.constant.ApiDomains;
import com.qy.viso.common.net.HttpBaseResponse;
import com.qy.viso.common.net.HttpRestClient;
import com.qy.viso.common.net.TypedJsonResponseHandler;
import com.qy.viso.utils.protocols.SecretFriendBean;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.cards.CardAdapter;
import ui.dialog.CloseFriendSortDialog;
import app.feed.BaseCardHolder;
import refresh.RefreshHelper;
import app.util.DensityUtils;
import app.util.AppUtils;

public class SecretFriendActivity extends BaseActivity implements BaseCardHolder.ActionListener {

    Toolbar toolbar;
    TextView titleView;
    ImageView leftIcon;
    ImageView rightIcon;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private CardAdapter adapter;
    /**
     * Handed to the CardAdapter when it is built; later data arrives through replaceData and
     * addData rather than by editing this list here.
     */
    private List cards = new ArrayList();
    /**
     * 1-based page number sent with each list request; it also decides in updateCards and
     * onSuccess whether a response replaces the list or is appended to it.
     */
    private int page = 1;
    private View emptyLayout;
    private ImageView emptyIcon;
    private TextView emptyText;
    private boolean loaded;
    /**
     * True sends no sort parameter, so the server's default order applies; false asks for the list
     * sorted by activetime.
     */
    private boolean defaultSort = true;
    /**
     * Created on first use and kept, so later openings reuse the dialog built with the defaultSort
     * value of that first opening.
     */
    private CloseFriendSortDialog filterDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secret_friend_space);
        initList();
    }


    /**
     * The first page replaces everything and also brings the list back from an empty or failure
     * state; later pages are appended as they are.
     */
    private void updateCards(List datas) {
        if (page == 1) {
            setViewState(0);
            adapter.replaceData(datas);
            return;
        }
        adapter.addData(datas);
    }

    /**
     * Posts the auth parameters plus page, and sort only when defaultSort is false, to the sweet
     * list endpoint; loadMore tells the failure path that the caller has already incremented page.
     */
    private void requestList(final boolean loadMore) {
        Map<String, String> params = AppUtils.buildAuthParams();
        params.put("page", page + "");
        if (!defaultSort){
            params.put("sort","activetime");
        }
        HttpRestClient.post(ApiDomains.getApiUrl(
                "/social/sweet/lists"), new RequestParams(params),
                new TypedJsonResponseHandler(
                        SecretFriendsRespone.class)
                {


                    @Override
                    public void onFailure(Throwable e) {
                        loaded = true;
                        // Undoes the caller's page++ so the next attempt asks for the same page
                        // again; e.g. a load of page 3 fails, page drops back to 2, and the next
                        // load-more requests 3 once more.
                        if (loadMore) {
                            page--;
                        }
                        // Any failure, including one during load-more, swaps the list for the
                        // network-failure state.
                        setViewState(2);
                        AppUtils.showToast(R.string.fail_to_net);
                        // Both indicators are stopped so neither spinner is left running,
                        // whichever one started the request.
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                    }

                    @Override
                    public void onSuccess(HttpBaseResponse responseData) {
                        loaded = true;
                        // Stops the indicator that matches the request: page 1 came from a refresh
                        // or a reset, any other page from load-more.
                        if (page == 1) {
                            refreshLayout.finishRefresh();
                        } else {
                            refreshLayout.finishLoadMore();
                        }
                        refreshLayout.finishLoadMore();
                        SecretFriendsRespone respone = (SecretFriendsRespone) responseData;
                        if (responseData != null) {
                            // A result other than 1 changes nothing beyond the indicators already
                            // stopped above, so the current list stays on screen.
                            if (responseData.getResult() != 1) {
                            } else {
                                // A missing data object, a missing list or an empty list marks the
                                // end of the data; on page 1 it also shows the empty-data state
                                // instead of the list.
                                if ((respone.getData() == null) || ((respone
                                        .getData()
                                        .getSecretFriendBeanList() == null) || (respone
                                        .getData()
                                        .getSecretFriendBeanList()
                                        .size() <= 0))) {

                                    refreshLayout.finishLoadMoreWithNoMoreData();
                                    if (page == 1) {
                                        setViewState(1);
                                    }
                                    return;
                                }
                                List datas = new ArrayList();
                                // Positions restart at 0 on every page, so they count within one
                                // response rather than across the whole list; e.g. the first card
                                // of page 2 also gets position 0.
                                int index = 0;
                                if (respone.getData().getSecretFriendBeanList() !=
                                        null) {

                                    for (SecretFriendBean friendBean : respone
                                            .getData()
                                            .getSecretFriendBeanList()) {

                                        // Each friend bean is wrapped in a SecretSpaceCardData,
                                        // the type onAction later casts card data back to.
                                        BaseCardData data =
                                                new SecretSpaceCardData(friendBean);
                                        data.setPosition(index);
                                        datas.add(data);
                                        index++;
                                    }

                                    updateCards(datas);

                                }
                            }
                        }
                    }
                });
    }

    // 0: list, 1: empty data, 2: network failure
    private void setViewState(int state) {
        // Values other than 0, 1 and 2 leave both views as they are.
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
     * Finds and configures the toolbar, the empty-state views, the refresh layout and the recycler
     * view; anything that touches those fields must run after this.
     */
    void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleView = (TextView) findViewById(R.id.toolbar_title);
        leftIcon = (ImageView) findViewById(R.id.tool_bar_left_icon);
        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView.setVisibility(View.VISIBLE);
        titleView.setTextColor(ContextCompat.getColor(this,R.color.
                black_light_333333));
        titleView.setText(getString(R.string.secret_space));
        rightIcon = (ImageView) findViewById(R.id.tool_bar_right_icon);
        rightIcon.setVisibility(View.VISIBLE);
        rightIcon.setImageResource(R.drawable.icon_filter);
        rightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns early when DoubleUtils reports a fast double click, so rapid taps don't
                // open the dialog twice.
                if (DoubleUtils.isFastDoubleClick()){
                    return;
                }
                showFilterDialog();
            }
        });
        emptyLayout = findViewById(R.id.empty_layout);
        emptyIcon = (ImageView) findViewById(R.id.empty_icon);
        emptyText = (TextView) findViewById(R.id.empty_text);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.smart_refresh_layout);
        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                // A refresh always restarts from the first page, so its response replaces the
                // current list.
                page = 1;
                requestList(false);
            }
        });
        refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                // The page is advanced before the request; passing true lets the failure path step
                // it back.
                page++;
                requestList(true);
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Overrides the default item layout params so items span the full width and take their own
        // height.
        LinearLayoutManager manager = new LinearLayoutManager(this) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(RecyclerView.LayoutParams
                        .MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            }
        };
        manager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        // Starts with the list visible and the empty layout hidden.
        setViewState(0);
    }


    /**
     * Matches the action case-insensitively against uptop and untop, then pins or unpins the
     * card's friend by uid; an empty action, null data or any other action does nothing.
     */
    public void handleAction(String action, SecretSpaceCardData data) {
        if (TextUtils.isEmpty(action) || data == null) {
            return;
        }
        if (action.equalsIgnoreCase("uptop")) {
            // getData is cast to SecretFriendBean, the bean each SecretSpaceCardData was built
            // from in requestList.
            updateTop(((SecretFriendBean) data.getData())
                    .getUid(), true);
        } else if (action.equalsIgnoreCase("untop")) {
            updateTop(((SecretFriendBean) data.getData())
                    .getUid(), false);
        }
    }

    /**
     * Posts the friend's uid as tuid to the top endpoint when isTop is true and to the untop
     * endpoint otherwise.
     */
    private void updateTop(final String uid, boolean isTop) {
        Map<String, String> params = AppUtils.buildAuthParams();
        params.put("tuid", uid);
        HttpRestClient.post(ApiDomains.getApiUrl(isTop ? "/social/sweet/top" : "/social/sweet/untop"), new RequestParams(params),
                new TypedJsonResponseHandler(HttpBaseResponse.class) {

                    // A failed request leaves the current list as it is.
                    @Override
                    public void onFailure(Throwable throwable) {

                    }

                    @Override
                    public void onSuccess(HttpBaseResponse responseData) {
                        // Reloads from page 1 instead of moving the card locally, so the list
                        // shows the order the server now returns.
                        page = 1;
                        requestList(false);
                    }
                });
    }

    private void showFilterDialog() {
        if (filterDialog == null) {
            // The dialog reports the choice through onSortChanged, which passes it to
            // applySortOrder.
            filterDialog = new CloseFriendSortDialog(this, defaultSort, new CloseFriendSortDialog.OnSortChangedListener() {
                @Override
                public void onSortChanged(boolean byLevel) {
                    applySortOrder(byLevel);
                }
            });
        }
        filterDialog.show();
    }

    /**
     * True restores the default order and false switches to activetime; either way the list
     * reloads from page 1, so the new order replaces all loaded pages.
     */
    public void applySortOrder(boolean sort) {
        this.defaultSort = sort;
        this.page = 1;
        requestList(false);
    }

    @Override
    public void onAction(String action, Object data) {
        handleAction(action, (SecretSpaceCardData) data);
    }

    /**
     * initViews must run first because it assigns recyclerView and refreshLayout, which the
     * adapter, the item decoration and RefreshHelper.setup all use.
     */
    void initList() {
        initViews();
        adapter = new CardAdapter(this, cards, this);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration(){
            @Override
            public void getItemOffsets(Rect outRect, View view,
                                       RecyclerView parent,
                                       RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = parent.getChildPosition(view);
                // Gives the first child a 30 dp top gap and every other item a 20 dp gap, so the
                // gap above the first card is wider than the gaps between cards.
                int space = DensityUtils.dp2px(20);
                if (position == 0){
                    space = DensityUtils.dp2px(30);
                }
                outRect.top = space;
            }
        });
        RefreshHelper.setup(refreshLayout);
    }
}
