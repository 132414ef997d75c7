/*
 * Lists the current user's related users page by page in a pull-to-refresh list, where each entry
 * can be opened, chatted with or sent a one-tap greeting. pageNumber is the shared paging cursor:
 * refresh sets it to 1 and load-more advances it before loadData posts it. The response handler
 * closes the matching spinner and, on failure, steps the cursor back. bindData then replaces the
 * list on page 1 or appends on later pages, and marks the end of data when a page is empty.
 */
package com.qy.viso.find.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.loopj.android.http.RequestParams;
import com.qy.viso.R;
import com.qy.viso.base.activity.BaseActivity;
import com.qy.viso.base.view.scrollview.SmoothLinearLayoutManager;
import com.qy.viso.common.bean.MassBean;
import com.qy.viso.common.bean.RecommendUser;
import com.qy.viso.common.bean.http.MyRelevantResponse;
import com.qy.viso.common.constant.ApiDomains;
import com.qy.viso.common.net.HttpBaseResponse;
import com.qy.viso.common.net.HttpRestClient;
import com.qy.viso.common.net.TypedJsonResponseHandler;
import com.qy.viso.find.adapter.FindChildAdapter;
import com.qy.viso.msg.session.SessionHelper;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.location.PageJumper;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import app.util.AppUtils;

/**
 * 与我相关
 */
public class MyRelatedActivity extends BaseActivity implements View.OnClickListener,
        BaseQuickAdapter.OnItemChildClickListener {

    private SmartRefreshLayout refreshLayout;
    private FindChildAdapter adapter;
    /**
     * 1-based page for the next request; set by the refresh and load-more listeners before
     * loadData, and rolled back by the response handler when a later page fails.
     */
    private int pageNumber = 1;

    private RecyclerView recyclerView = null;
    /**
     * The list given to FindChildAdapter; the item click and sendGreeting read entries from it by
     * position, and bindData clears it on page 1.
     */
    private List dataList = new ArrayList<>();

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_relevant_layout);

        // initViews
        initViews();

        loadData();
    }

    private void bindData(MyRelevantResponse.MyRelevantData myRelevantData){
        // Clearing on page 1 drops old entries even when the new page is empty, so a refresh that
        // returns nothing leaves an empty list.
        if (pageNumber == 1) {
            dataList.clear();
        }
        if (myRelevantData != null && myRelevantData.getList() != null && myRelevantData.getList().size() > 0) {
            // A non-empty page re-enables load-more in case an earlier empty page switched it off.
            refreshLayout.resetNoMoreData();
            if (pageNumber == 1){
                adapter.replaceData(myRelevantData.getList());
            }else{
                adapter.addData(myRelevantData.getList());
            }
        }else{
            refreshLayout.finishLoadMoreWithNoMoreData();
            // Only page 1 needs the redraw, because the list was just cleared; a later empty page
            // keeps what is already shown.
            if (pageNumber == 1) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 加载数据
     */
    private void loadData() {
        final HashMap params = AppUtils.buildAuthParams();
        // The page goes out as a string, so page 2 is sent as "2".
        params.put("page", pageNumber + "");

        // 获取数据
        HttpRestClient.post(ApiDomains.getApiUrl("/v1-1/match/my_list"), new RequestParams(AppUtils.textParams(params)),
                new TypedJsonResponseHandler(MyRelevantResponse.class) {
                    @Override
                    public void onFailure(Throwable e) {
                        AppUtils.showToast(R.string.fail_to_net);
                        // Page 1 came from a refresh, so that spinner is closed; later pages came
                        // from load-more, and the cursor steps back, e.g. from 3 to 2, so the next
                        // load-more asks for page 3 again.
                        if(pageNumber == 1){
                            refreshLayout.finishRefresh();
                        }else{
                            refreshLayout.finishLoadMore();
                            pageNumber--;
                        }
                    }

                    @Override
                    public void onSuccess(HttpBaseResponse httpResp) {
                        if(pageNumber == 1){
                            refreshLayout.finishRefresh();
                        }else{
                            refreshLayout.finishLoadMore();
                        }

                        MyRelevantResponse myRelevantResponse = (MyRelevantResponse) httpResp;
                        // Only result 1 reaches bindData; any other result rolls back a page above
                        // 1 and shows the server's message.
                        if (httpResp.getResult() == 1) {
                            bindData(myRelevantResponse.getData());
                        } else {
                            if (pageNumber > 1) {
                                pageNumber--;
                            }
                            AppUtils.showMessage(httpResp.getMsg());
                        }
                    }
                });
    }

    /**
     * The user at position is taken when the request is sent and marked when the response arrives.
     */
    private void sendGreeting(final String uid, final String name, final int position){
        final Object target = dataList.get(position);
        final Map params = AppUtils.buildAuthParams();
        params.put("tuid", uid);

        HttpRestClient.post(ApiDomains.getApiUrl("/message/sendHiTmp"), new RequestParams(AppUtils.textParams(params)),
                new TypedJsonResponseHandler(MassBean.class) {
                    @Override
                    public void onFailure(Throwable e) {
                        AppUtils.showToast(R.string.fail_to_net);
                    }

                    @Override
                    public void onSuccess(HttpBaseResponse httpResp) {
                        // On success the captured entry is flagged as talked with "1" and the
                        // whole list is redrawn; a failed request or non-1 result leaves the entry
                        // unchanged and only shows a toast.
                        if(httpResp.getResult() == 1){
                            ((RecommendUser)target).setIsTalked("1");
                            adapter.notifyDataSetChanged();
                            Toast.makeText(MyRelatedActivity.this, name + getText(R.string.find_chat_send), Toast.LENGTH_SHORT).show();
                        }else{
                            Toast.makeText(MyRelatedActivity.this, httpResp.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /*
     * (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.top_back:
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * 对控件进行初始化
     */
    public void initViews() {
        ((TextView) findViewById(R.id.top_title)).setText(AppUtils.getStringRes(R.string.with_me));
        findViewById(R.id.top_back).setOnClickListener(this);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.smart_refresh_layout);
        // Refresh restarts from page 1, so bindData replaces rather than appends.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            public void onRefresh(RefreshLayout layout) {
                pageNumber = 1;
                loadData();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            public void onLoadMore(RefreshLayout layout) {
                // The page is advanced before the request; loadData's failure paths undo this.
                pageNumber++;
                loadData();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new SmoothLinearLayoutManager(this));
        adapter = new FindChildAdapter(dataList);
        adapter.setOnItemChildClickListener(this);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
                MultiItemEntity entity = (MultiItemEntity) dataList.get(position);
                // Only items of type 0 open a user profile; the uid string is parsed with
                // Integer.valueOf, so a non-numeric uid throws NumberFormatException.
                if (entity.getItemType() == 0) {
                    RecommendUser user = (RecommendUser) dataList.get(position);
                    PageJumper.openUserInfo(MyRelatedActivity.this, Integer.valueOf(user.getUid()), user.getTalnevia());
                }

            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter quickAdapter, View view, int position) {
        // Positions at or beyond the adapter's data size are ignored; any entry in range is cast
        // to RecommendUser whatever its item type.
        if(quickAdapter.getData() != null && quickAdapter.getData().size() > position){
            RecommendUser user = (RecommendUser) quickAdapter.getData().get(position);
            switch (view.getId()){
                case R.id.chat_along:
                    //发起聊天
                    SessionHelper.startP2PChat(MyRelatedActivity.this, user.getUid()+"", null, user.getNickname());
                    break;
                case R.id.iv_onekey_send:
                    // The position is passed so the response marks the same entry that was tapped.
                    sendGreeting(user.getUid(), user.getNickname(), position);
                    break;
            }
        }
    }
}
