/*
 * Shows a paged feed that loads in two phases. List type 0 pages load first; once type 0 runs out,
 * an empty separator row is added and type 1 loads from page 1. Pull-to-refresh restarts at type 0
 * page 1, load-more advances the page, and a request sequence number makes only the newest
 * response count. Gift and comment taps open the detail screen for that row. Activity results then
 * patch, remove or insert rows here.
 */
package com.qy.viso.dynamic.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.loopj.android.http.RequestParams;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.qy.viso.R;
import com.qy.viso.base.activity.BaseActivity;
import com.qy.viso.common.bean.dynamic.Dynamic;
import com.qy.viso.common.bean.dynamic.DynamicEmpty;
import com.qy.viso.common.bean.http.dynamic.DynamicListResponse;
import com.qy.viso.common.constant.ApiDomains;
import com.qy.viso.common.net.HttpBaseResponse;
import com.qy.viso.common.net.HttpRestClient;
import com.qy.viso.common.net.TypedJsonResponseHandler;
import com.qy.viso.dynamic.adapter.DynamicListAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mb.SelectMediaDialog;
import app.location.PageJumper;
import refresh.RefreshHelper;
import app.util.AppUtils;

public class DynamicListActivity extends BaseActivity implements View.OnClickListener {

    private SmartRefreshLayout refreshLayout;
    private DynamicListAdapter adapter;
    private List dataList = new ArrayList();
    /**
     * Page within the current list type, starting at 1. A failed or rejected load-more rolls it
     * back so the next attempt asks for the same page.
     */
    private int page = 1;
    private int listType = 0; //先加载类型0，加载完后切换为类型1
    /**
     * Bumped for each request. A response whose captured number no longer matches is dropped, so a
     * refresh started during a load-more wins.
     */
    private int requestSeq = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_page);
        initView();
        RefreshHelper.bind(refreshLayout);
    }

    private void initView() {
        View backBtn = findViewById(R.id.top_back);
        TextView topTitle = (TextView) findViewById(R.id.top_title);
        topTitle.setText(AppUtils.getStringRes(R.string.user_moment));
        backBtn.setOnClickListener(this);
        View publicBtn = findViewById(R.id.public_btn);
        publicBtn.setVisibility(View.VISIBLE);
        publicBtn.setOnClickListener(this);

        RecyclerView listView = findViewById(R.id.list_view);
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int pos = parent.getChildLayoutPosition(view);
                // Adds 100dp below the last row, but only while load-more is enabled.
                if (refreshLayout.isEnableLoadMore() && pos == adapter.getItemCount() - 1) {
                    outRect.bottom = ScreenUtil.dip2px(100);
                } else {
                    outRect.bottom = 0;
                }
            }
        });
        adapter = new DynamicListAdapter(this, dataList, DynamicListAdapter.DynamicSourceType.SweetList, false);
        listView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.dynamic_list_item_gift_parent) {//送礼物
                    // Action 1 asks the detail screen to open gifting at once and 2 to open
                    // commenting; the position is passed so a result can find this row.
                    PageJumper.openDynamicDetailForResult(1, (Dynamic) adapter.getItem(position), position);

                } else if (view.getId() == R.id.dynamic_list_item_msg_parent) {//评论
                    PageJumper.openDynamicDetailForResult(2, (Dynamic) adapter.getItem(position), position);
                }
            }
        });

        refreshLayout = findViewById(R.id.smart_refresh_layout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh restarts the whole two-phase sequence from type 0.
                page = 1;
                listType = 0;
                loadList();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Load-more advances within whichever type is current.
                page++;
                loadList();
            }
        });
    }

    private void loadList() {
        HashMap params = AppUtils.buildAuthParams();
        params.put("page", "" + page);
        params.put("type", "" + listType);
        // Page and type are captured because the fields may change before the response arrives,
        // for example when handleListData switches to type 1.
        final int seq = ++requestSeq;
        final int reqPage = page;
        final int reqType = listType;

        String url = ApiDomains.getApiUrl("/feed/dynamic/flist");
        HttpRestClient.post(url, new RequestParams(AppUtils.textParams(params)), new TypedJsonResponseHandler(DynamicListResponse.class) {
            @Override
            public void onFailure(Throwable error) {
                if (seq != requestSeq) {
                    return;
                }
                // Only type 0 page 1 takes the finishRefresh() branch. Every other request, including type 1
                // page 1, takes finishLoadMore().
                if (reqType == 0 && reqPage == 1) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                    // Undo this request's page advance so the next load-more retries the same
                    // page.
                    page--;
                }
                AppUtils.showMessage(AppUtils.getStringRes(R.string.fail_to_net));
            }

            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (seq != requestSeq) {
                    return;
                }
                DynamicListResponse res = (DynamicListResponse) response;
                // Same refresh or load-more split as in onFailure, so the spinner that started the
                // request is the one stopped.
                if (reqType == 0 && reqPage == 1) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
                if (response.getResult() == 1) {
                    handleListData(res.getData());
                } else {
                    // Only a load-more advanced the page, so only a load-more is rolled back.
                    if (reqType != 0 || reqPage != 1) {
                        page--;
                    }
                    AppUtils.showMessage(response.getMsg());
                }
            }
        });
    }

    /**
     * append is true when the current type has no more pages: null data, islast 1, a null list or
     * an empty list.
     */
    private void handleListData(DynamicListResponse.DynamicListData data) {
        boolean append = false;
        if (data == null || data.getIslast() == 1 || data.getList() == null || data.getList().size() == 0) {
            append = true;
        }
        if (append) {
            // The end of type 0 does not mark no-more data, since type 1 is about to load.
            if (listType != 0) {
                refreshLayout.finishLoadMoreWithNoMoreData();
            }
        } else {
            refreshLayout.resetNoMoreData();
        }

        if (data != null && data.getList() != null && data.getList().size() > 0) {
            ArrayList<MultiItemEntity> temp = new ArrayList<>(data.getList());
            // Page 1 of type 0 replaces the rows. Every other page of either type appends,
            // including type 1 page 1, so it lands below the type 0 rows.
            if (page == 1 && listType == 0) {
                adapter.replaceData(temp);
            } else {
                adapter.addData(temp);
            }
        } else {
            // An empty first page of type 0 clears old rows left from before a refresh.
            if (page == 1 && listType == 0) {
                dataList.clear();
                adapter.notifyDataSetChanged();
            }
        }
        // Example: type 0 page 2 returns islast 1 with 4 posts. They are appended, then a
        // DynamicEmpty row, then type 1 page 1 is requested under a new sequence number and its
        // posts append after the separator.
        if (listType == 0 && append) {
            adapter.addData(new DynamicEmpty());
            listType = 1;
            page = 1;
            loadList();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back:
                finish();
                break;
            case R.id.public_btn:
                new SelectMediaDialog(this).show();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }

        // Results under request code 100 carry a type and the row position: 0 copies the like flag
        // and the like, gift and comment counts into that row, 1 removes the row, and 2 removes
        // every post whose uid equals the result's.
        if (requestCode == 100) {
            int type = data.getIntExtra("type", 0);
            int pos = data.getIntExtra("position", 0);
            Dynamic result = (Dynamic) data.getSerializableExtra("dynamic");
            if (result == null) {
                return;
            }
            if (type == 0) {
                Dynamic item = (Dynamic) adapter.getItem(pos);
                if (item != null) {
                    item.setZanflg(result.getZanflg());
                    item.setZannum(result.getZannum());
                    item.setGiftnum(result.getGiftnum());
                    item.setCommentnum(result.getCommentnum());
                    adapter.notifyItemChanged(pos);
                }

            } else if (type == 1) {
                adapter.remove(pos);
            } else if (type == 2) {
                List<MultiItemEntity> list = adapter.getData();
                int targetPos = -1;
                // Walks backwards so removing index i does not shift the indexes still to visit.
                // targetPos ends at the lowest removed index and only signals that something was
                // removed.
                for (int i = list.size() - 1; i >= 0; i--) {
                    MultiItemEntity tmp = list.get(i);
                    if (tmp instanceof Dynamic && result.getUid().equals(((Dynamic) tmp).getUid())) {
                        list.remove(i);
                        targetPos = i;
                    }
                }
                if (targetPos >= 0) {
                    adapter.notifyDataSetChanged();
                }
            }

        } else if (requestCode == 101) {
            Dynamic result = (Dynamic) data.getSerializableExtra("dynamic");
            if (result != null && adapter != null) {
                // A result under request code 101 inserts the returned post as the first row.
                adapter.addData(0, result);
            }
        }
    }
}
