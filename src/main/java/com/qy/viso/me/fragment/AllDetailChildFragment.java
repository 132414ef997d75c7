/*
 * Shows a lazily loaded, paged list of account records. The "type" argument picks the endpoint:
 * "cash" uses /user/totalcash and anything else uses /user/wallet_record. Pull-to-refresh resets
 * page to 1 and load-more increments it; both call requestRecords, whose callback finishes the
 * indicator, replaces or appends rows, and steps the page back on errors. The first load is an
 * auto-refresh, run once the view exists and the fragment is visible, and dataLoaded2 keeps it
 * from repeating. The inner adapter formats cash rows as a date with bean/gold totals, and other
 * rows as a message, time and signed coloured coin amount.
 */
package com.qy.viso.me.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.loopj.android.http.RequestParams;
import com.qy.viso.R;
import com.qy.viso.base.view.scrollview.SmoothLinearLayoutManager;
import com.qy.viso.common.bean.http.RecordDetailsResponse;
import com.qy.viso.common.constant.ApiDomains;
import com.qy.viso.common.net.HttpBaseResponse;
import com.qy.viso.common.net.HttpRestClient;
import com.qy.viso.common.net.TypedJsonResponseHandler;
import com.qy.viso.find.activity.FindUserActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.ui.common.LazyLoadFragment;

import app.util.AppUtils;

import refresh.RefreshHelper;

public class AllDetailChildFragment extends LazyLoadFragment implements View.OnClickListener {

    private String type;
    private String url;
    /**
     * 1-based page sent to the server; stepped back after a failed load-more so the next attempt
     * asks for the same page.
     */
    private int page = 1;
    /**
     * Set after the first response, success or failure, so loadData will not auto-refresh again;
     * dataLoaded is inherited and marks the view as ready.
     */
    private boolean dataLoaded2;
    private RecyclerView recyclerView = null;
    private AllDetailChildAdapter detailAdapter;
    /**
     * Weak reference to the host activity, used for the layout manager context, text colours and
     * starting activities.
     */
    private WeakReference activityRef;
    private SmartRefreshLayout refreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recyclerview_base, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must be set before initViews, which reads it for the layout manager.
        activityRef = new WeakReference<>(getActivity());
        initViews(view);
        dataLoaded = true;
        Bundle bundle = getArguments();
        // Without arguments no url is chosen and no load is attempted.
        if (bundle != null) {
            type = bundle.getString("type");
            if ("cash".equals(type)) {
                this.url = "/user/totalcash";
            } else {
                this.url = "/user/wallet_record";
            }
            // Attempts the first load now; it only proceeds if the fragment is already visible.
            loadData();
        }
    }

    @Override
    public void loadData() {
        // autoRefresh on the layout leads into the onRefresh listener set in initViews, which sets
        // page 1 and requests.
        if (dataLoaded && visible && !dataLoaded2) {
            RefreshHelper.autoRefresh(refreshLayout);
        }
    }

    /**
     * Backing list handed to the adapter when it is created in initViews.
     */
    private List<RecordDetailsResponse.RecordDetails> records = new ArrayList<>();

    private void showRecords(List<RecordDetailsResponse.RecordDetails> records) {
        // A null result is treated as an empty page.
        if (null == records) {
            records = new ArrayList<>();
        }
        // The cash list is not paged, so load-more is always closed; other types close it when a
        // page comes back empty, e.g. page 3 with 0 rows.
        if ("cash".equals(type) || records.size() <= 0) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.resetNoMoreData();
        }
        // Page 1 replaces the rows, and later pages append.
        if (page == 1) {
            detailAdapter.replaceData(records);
        } else {
            detailAdapter.addData(records);
        }
    }

    private void requestRecords() {
        HashMap params = AppUtils.buildAuthParams();
        params.put("page", "" + page);
        params.put("type", type);
        HttpRestClient.post(ApiDomains.getApiUrl(url), new RequestParams(AppUtils.textParams(params)), new TypedJsonResponseHandler(RecordDetailsResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                // Set before checking the result, so a failed first load does not trigger another
                // auto-refresh.
                dataLoaded2 = true;
                if (page == 1) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
                RecordDetailsResponse recordDetailsResponse = (RecordDetailsResponse) response;
                if (response.getResult() == 1) {
                    showRecords(recordDetailsResponse.getData());
                } else {
                    AppUtils.showMessage(response.getMsg());
                    // A server error on a later page steps the page back; page 1 stays 1.
                    if (page > 1) {
                        --page;
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {
                dataLoaded2 = true;
                AppUtils.showToast(R.string.fail_to_net);
                if (page == 1) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                    // Only load-more failures decrement; a failed refresh keeps page 1.
                    --page;
                }
            }
        });
    }

    private void initViews(View view) {
        refreshLayout = view.findViewById(R.id.smart_refresh_layout);
        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout layout) {
                // Refresh always restarts from page 1, and showRecords then replaces the rows.
                page = 1;
                requestRecords();
            }
        });
        refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(com.scwang.smartrefresh.layout.api.RefreshLayout layout) {
                // The page is advanced before the request; the callbacks undo it on failure.
                ++page;
                requestRecords();
            }
        });
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new SmoothLinearLayoutManager((Context) activityRef.get()));
        detailAdapter = new AllDetailChildAdapter(records);
        recyclerView.setAdapter(detailAdapter);
    }

    /**
     * Non-static so it can read the fragment's type and activityRef while binding.
     */
    private class AllDetailChildAdapter extends BaseQuickAdapter<RecordDetailsResponse.RecordDetails, AllDetailHolder> {

        AllDetailChildAdapter(List data) {
            super(R.layout.all_detail_item_layout, data);
        }

        @Override
        protected void convert(AllDetailHolder helper, RecordDetailsResponse.RecordDetails item) {
            StringBuilder valueStr = new StringBuilder();
            // Cash rows hide the message and time and show only the ymd date with a total.
            if ("cash".equals(type)) {
                helper.msgView.setVisibility(View.GONE);
                helper.timeView.setVisibility(View.GONE);
                helper.cashView.setVisibility(View.VISIBLE);
                helper.cashView.setText(item.getYmd());
                // Gold 0 shows beans only, and bean 0 shows gold only. A negative gold is appended
                // directly, since its minus sign separates the parts, e.g. 5 and -3 give
                // "5<bean>-3<gold>"; otherwise "+" joins them, e.g. "5<bean>+3<gold>".
                if (item.getGold() == 0) {
                    valueStr.append(item.getBean()).append(AppUtils.getStringRes(R.string.app_bean));
                } else if (item.getBean() == 0) {
                    valueStr.append(item.getGold()).append(AppUtils.getStringRes(R.string.app_gold));
                } else if (item.getGold() < 0) {
                    valueStr.append(item.getBean()).append(AppUtils.getStringRes(R.string.app_bean)).append(item.getGold()).append(AppUtils.getStringRes(R.string.app_gold));
                } else {
                    valueStr.append(item.getBean()).append(AppUtils.getStringRes(R.string.app_bean)).append("+").append(item.getGold()).append(AppUtils.getStringRes(R.string.app_gold));
                }
            } else {
                helper.msgView.setVisibility(View.VISIBLE);
                helper.timeView.setVisibility(View.VISIBLE);
                helper.cashView.setVisibility(View.GONE);
                helper.msgView.setText(item.getMsg());
                helper.timeView.setText(item.getTimeline());
                int coin = item.getCoin();
                TextView valueView = helper.getView(R.id.all_detail_item_value);
                // A coin of 0 shows no number and leaves the colour unchanged; positive amounts
                // get a "+" and the gold colour, e.g. 20 gives "+20"; negative ones keep their
                // minus sign and use the dark colour.
                if (coin != 0) {
                    if (coin > 0) {
                        valueStr.append("+");
                        valueView.setTextColor(((Activity) activityRef.get()).getResources().getColor(R.color.color_f7c46c));
                    } else {
                        valueView.setTextColor(((Activity) activityRef.get()).getResources().getColor(R.color.black_light_333333));
                    }
                    valueStr.append(item.getCoin());
                }
                // Unit suffix by coin_type 1, 2 or 3; any other value shows no unit.
                if (item.getCoin_type() == 1) {
                    valueStr.append(AppUtils.getStringRes(R.string.app_coin));
                } else if (item.getCoin_type() == 2) {
                    valueStr.append(AppUtils.getStringRes(R.string.app_bean));
                } else if (item.getCoin_type() == 3) {
                    valueStr.append(AppUtils.getStringRes(R.string.app_gold));
                }
            }
            helper.valueView.setText(valueStr.toString());
        }
    }

    /**
     * Looks up the four text views once per row view, so convert reads fields instead of calling
     * findViewById on every bind.
     */
    public static class AllDetailHolder extends BaseViewHolder {
        TextView msgView;
        TextView timeView;
        TextView cashView;
        TextView valueView;

        public AllDetailHolder(View view) {
            super(view);
            msgView = view.findViewById(R.id.all_detail_item_msg);
            timeView = view.findViewById(R.id.all_detail_item_record_time);
            cashView = view.findViewById(R.id.all_detail_item_cash);
            valueView = view.findViewById(R.id.all_detail_item_value);
        }

    }

    /**
     * Stores the type under "type", which onViewCreated reads to choose the endpoint.
     */
    public static AllDetailChildFragment newInstance(String mString) {
        Bundle args = new Bundle();
        args.putString("type", mString);
        AllDetailChildFragment fragment = new AllDetailChildFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The search view opens FindUserActivity from the host activity.
            case R.id.home_top_search:
                Intent intent = new Intent((Context) activityRef.get(), FindUserActivity.class);
                ((Activity) activityRef.get()).startActivity(intent);
                break;
            default:
                break;
        }
    }
}
