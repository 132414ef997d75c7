/*
 * Shows a paged list fetched from /account/convert_list, loading page 1 on create and the next
 * page each time the list comes to rest on its last row. The shared page counter is raised before
 * a request and lowered again when that request fails, so a later scroll asks for the same page
 * again. Page 1 replaces the list contents and later pages append. An empty first page swaps the
 * list for an empty view, while an empty later page sets noMoreData, which stops any further
 * paging.
 */
package com.qy.viso.settings.activity;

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
import com.qy.viso.common.bean.http.PresentDetailResponse;
import com.qy.viso.common.constant.ApiDomains;
import com.qy.viso.common.net.HttpBaseResponse;
import com.qy.viso.common.net.HttpRestClient;
import com.qy.viso.common.net.TypedJsonResponseHandler;
import com.qy.viso.settings.adapter.PresentDetailAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import app.util.AppUtils;

public class PresentDetailActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout emptyView;
    private LinearLayout titleLayout;
    private View titleLine;
    private ListView listView;
    private PresentDetailAdapter adapter;
    /**
     * The adapter is given this same list in initViews, so changes here appear after
     * notifyDataSetChanged.
     */
    private ArrayList items = new ArrayList<>();
    /**
     * 1-based page of the latest request; it never drops below 1, since it is lowered only while
     * above 1.
     */
    private int page = 1;
    private RelativeLayout backButton;
    private TextView titleText;
    /**
     * Set once an empty later page arrives and never cleared, so further scrolling loads nothing
     * more.
     */
    private boolean noMoreData = false;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back:
                Intent intent = new Intent();
                // Hands RESULT_OK with an empty intent back to the caller.
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_present_detail_layout);
        initViews();
        loadPresents();
    }

    private void loadPresents() {
        // loading() is paired with dismissProgressDialog() in both callbacks.
        loading();
        HashMap<String, String> params = AppUtils.buildAuthParams();
        params.put("page", page + "");
        String url = ApiDomains.getApiUrl("/account/convert_list");
        HttpRestClient.post(url, new RequestParams(params), new TypedJsonResponseHandler(PresentDetailResponse.class) {
            @Override
            public void onFailure(Throwable arg0) {
                dismissProgressDialog();
                // Example: a scroll raised page from 2 to 3 and the request failed; page goes back
                // to 2, so the next stop at the bottom asks for page 3 again.
                if (page > 1) {
                    page--;
                }
                AppUtils.showToast(R.string.fail_to_net);
            }

            @Override
            public void onSuccess(HttpBaseResponse response) {
                dismissProgressDialog();
                if (response.getResult() == 1) {
                    PresentDetailResponse presentResponse = (PresentDetailResponse) response;
                    // With a result of 1 but no data, the views and page stay as they are.
                    if (presentResponse.getData() != null) {
                        if (presentResponse.getData().getList().size() > 0) {
                            emptyView.setVisibility(View.GONE);
                            titleLayout.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.VISIBLE);
                            titleLine.setVisibility(View.VISIBLE);
                            // Clearing on page 1 keeps rows from an earlier first-page load from
                            // being shown twice.
                            if (page == 1) {
                                items.clear();
                            }
                            items.addAll(presentResponse.getData().getList());
                            adapter.notifyDataSetChanged();
                        } else {
                            if (page == 1) { // 绝对是没有数据
                                emptyView.setVisibility(View.VISIBLE);
                                titleLayout.setVisibility(View.GONE);
                                listView.setVisibility(View.GONE);
                                titleLine.setVisibility(View.GONE);
                            } else {
                                // An empty page after the first is taken as the end of the list,
                                // and the rows already shown stay.
                                noMoreData = true;
                            }
                        }
                    }
                } else {
                    if (page > 1) {
                        page--;
                    }
                    AppUtils.showMessage(response.getMsg());
                }
            }
        });

    }

    private void initViews() {
        backButton = (RelativeLayout) findViewById(R.id.top_back);
        titleText = (TextView) findViewById(R.id.top_title);
        titleText.setText(AppUtils.getStringRes(R.string.present_detail_title));
        listView = (ListView) findViewById(R.id.present_detail_list);
        emptyView = (LinearLayout) findViewById(R.id.no_content);
        titleLayout = (LinearLayout) findViewById(R.id.present_detail_title);
        titleLine = findViewById(R.id.present_detail_title_line);
        backButton.setOnClickListener(this);
        adapter = new PresentDetailAdapter(this, items);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // Checked only when scrolling stops, not while it moves, so one fling to the
                    // end makes one request.
                    if (!noMoreData && view.getLastVisiblePosition() == view.getCount() - 1) {// 判断是否滚到最底部
                        page++;
                        loadPresents();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }
}
