/*
 * Shows a paged list of recharge records from the account payment-data endpoint. It loads page 1
 * on creation, and loads the next page whenever the list comes to rest with its last row visible.
 * The page counter and isLastPage flag tie the scroll listener to the response handler: the
 * listener increments page before calling loadPayDetails, and a failed or rejected request rolls
 * it back so that page can be requested again. Page 1 replaces the list and switches between the
 * list and the empty-state layout; later pages append rows or, when empty, mark the end.
 */
package com.qy.viso.pay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.qy.viso.R;
import com.qy.viso.base.activity.BaseActivity;
import com.qy.viso.common.bean.http.pay.RechargeDetailResponse;
import com.qy.viso.common.constant.ApiDomains;
import com.qy.viso.common.net.HttpBaseResponse;
import com.qy.viso.common.net.HttpRestClient;
import com.qy.viso.common.net.TypedJsonResponseHandler;
import com.qy.viso.pay.adapter.RechargeDetailAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import app.util.AppUtils;

public class PayDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleView;
    private RelativeLayout topBackLayout;
    private ListView detailList;
    private LinearLayout noContentLayout, detailTitleLayout;
    private View detailTitleLine;

    /**
     * The adapter is given this same list object, so it must be changed in place (clear/addAll)
     * and followed by notifyDataSetChanged, not reassigned.
     */
    private ArrayList dataList = new ArrayList();
    private RechargeDetailAdapter adapter;

    /**
     * One-based page number sent with each request; e.g. scrolling to the end on page 2 makes it
     * 3, and a network failure brings it back to 2.
     */
    private int page = 1;
    /**
     * Set once a later page comes back empty; after that the scroll listener stops requesting
     * pages.
     */
    private boolean isLastPage = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_detail_layout);

        // Views and the adapter must exist before the request, because the response handler
        // touches them.
        initViews();
        loadPayDetails();
    }

    /**
     * 加载数据
     */
    private void loadPayDetails() {
        loading();
        HashMap reqMap = AppUtils.buildAuthParams();
        reqMap.put("page", page + "");
        HttpRestClient.post(ApiDomains.getApiUrl("/account/paydata_list"), new RequestParams(AppUtils.textParams(reqMap)),
                new TypedJsonResponseHandler(RechargeDetailResponse.class) {
                    @Override
                    public void onFailure(Throwable throwable) {
                        dismissProgressDialog();
                        AppUtils.showToast(R.string.fail_to_net);
                        // Page 1 is never decremented, so the counter stays at 1 or above.
                        if (page > 1) {
                            page--;
                        }
                    }

                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        dismissProgressDialog();
                        RechargeDetailResponse dataResponse = (RechargeDetailResponse) response;
                        if (dataResponse.getResult() == 1) {
                            if (dataResponse.getData() != null) {
                                // A non-empty page shows the header, divider and list, and hides
                                // the empty-state layout.
                                if (dataResponse.getData().getList().size() > 0) {
                                    noContentLayout.setVisibility(View.GONE);
                                    detailTitleLayout.setVisibility(View.VISIBLE);
                                    detailList.setVisibility(View.VISIBLE);
                                    detailTitleLine.setVisibility(View.VISIBLE);

                                    // Only the first page clears earlier rows; later pages are
                                    // appended after them.
                                    if (page == 1) {
                                        dataList.clear();
                                    }
                                    dataList.addAll(dataResponse.getData().getList());
                                    adapter.notifyDataSetChanged();
                                } else {
                                    // An empty first page means there are no records at all; an
                                    // empty later page just means the end was reached.
                                    if (page == 1) {
                                        noContentLayout.setVisibility(View.VISIBLE);
                                        detailTitleLayout.setVisibility(View.GONE);
                                        detailList.setVisibility(View.GONE);
                                        detailTitleLine.setVisibility(View.GONE);
                                    } else {
                                        isLastPage = true;
                                    }
                                }
                            }
                        } else {
                            // A result other than 1 shows the server message and rolls the page
                            // back, like a network failure.
                            AppUtils.showMessage(response.getMsg());
                            if (page > 1) {
                                page--;
                            }
                        }
                    }
                });
    }

    /**
     * 初始化布局
     */
    private void initViews() {
        topBackLayout = (RelativeLayout) findViewById(R.id.top_back);
        titleView = (TextView) findViewById(R.id.top_title);
        titleView.setText(AppUtils.getStringRes(R.string.recharge_detail_title));

        detailList = (ListView) findViewById(R.id.recharge_detail_list);
        noContentLayout = (LinearLayout) findViewById(R.id.no_content);
        detailTitleLayout = (LinearLayout) findViewById(R.id.recharge_detail_title);
        detailTitleLine = findViewById(R.id.recharge_detail_title_line);

        topBackLayout.setOnClickListener(this);
        adapter = new RechargeDetailAdapter(this, dataList);
        detailList.setAdapter(adapter);
        detailList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    // Fires only when scrolling stops with the last row on screen; e.g. with 20
                    // rows, last visible position 19 equals count − 1.
                    if (!isLastPage && view.getLastVisiblePosition() == view.getCount() - 1) {
                        page++;
                        loadPayDetails();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back:
                // Back returns RESULT_OK with an empty Intent before closing.
                setResult(Activity.RESULT_OK, new Intent());
                finish();
                break;
        }

    }
}
