package com.qy.viso.dynamic.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.location.PageJumper;

import app.util.AppUtils;
import app.util.ImageLoader;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.loopj.android.http.RequestParams;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.qy.viso.R;
import com.qy.viso.base.activity.BaseActivity;
import com.qy.viso.common.bean.dynamic.DynamicEmpty;
import com.qy.viso.common.bean.dynamic.DynamicLoveMsg;
import com.qy.viso.common.bean.http.dynamic.DynamicLoveMsgResponse;
import com.qy.viso.common.constant.ApiDomains;
import com.qy.viso.common.net.HttpBaseResponse;
import com.qy.viso.common.net.HttpRestClient;
import com.qy.viso.common.net.TypedJsonResponseHandler;
import com.qy.viso.msg.ChatMessageUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import refresh.RefreshHelper;

/**
 * The list loads in two phases: first pages without a type, then, once those run out, an
 * empty-state row followed by pages requested with type "1". emptyShown tells the phases apart.
 */
public class DynamicMsgActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    private DynamicMsgAdapter adapter = null;
    private List items = new ArrayList<>();
    /**
     * Page number within the current phase. It is reset to 1 when the second phase starts and on
     * pull-to-refresh.
     */
    private int page = 1;
    private boolean emptyShown = false;//是否显示了空状态item
    private SmartRefreshLayout refreshLayout;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back:
                finish();
                break;
        }
    }

    /**
     * Item type 1 is bound as DynamicLoveMsg and type 0 as the empty-state row. convert casts on
     * the type, so only DynamicLoveMsg may report type 1.
     */
    private class DynamicMsgAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

        @Override
        protected void convert(BaseViewHolder helper, MultiItemEntity item) {
            switch (item.getItemType()) {
                case 1:
                    final DynamicLoveMsg msg = (DynamicLoveMsg) item;
                    ImageLoader.loadCircleImage((ImageView) (helper.getView(R.id.dynamic_msg_list_item_photo)),
                            msg.getTalnevia());
                    helper.setText(R.id.dynamic_msg_list_item_nickname, msg.getUname());
                    AppUtils.bindUserLevel((TextView) (helper.getView(R.id.dynamic_msg_list_item_level)), msg.getSex(), msg.getLevel());
                    helper.setText(R.id.dynamic_msg_list_item_time, msg.getTime());
                    helper.setText(R.id.dynamic_msg_list_item_location, msg.getLocation());
                    String imgUrl = null;
                    // Videos show their poster and the video marker; everything else shows its
                    // first image. With no video or no images, imgUrl stays null and is still
                    // passed to the loader.
                    if (msg.getType() != null && msg.getType().equals("video")) {
                        if (msg.getVideo() != null) {
                            imgUrl = msg.getVideo().getPost();
                        }
                        helper.setGone(R.id.dynamic_msg_list_item_img_video, true);
                    } else {
                        if (msg.getImgs() != null && msg.getImgs().size() > 0) {
                            imgUrl = msg.getImgs().get(0).getUrl();
                        }
                        helper.setGone(R.id.dynamic_msg_list_item_img_video, false);
                    }
                    ImageLoader.loadImageDefault((ImageView) (helper.getView(R.id.dynamic_msg_list_item_img)),
                            imgUrl);
                    helper.getView(R.id.dynamic_msg_list_item_img).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PageJumper.openDynamicDetailForResult(0, msg, 0);
                        }
                    });
                    break;
                case 0:
                    break;
            }
        }

        public DynamicMsgAdapter(List<MultiItemEntity> data) {
            super(data);
            addItemType(1, R.layout.dynamic_msg_list_item);
            addItemType(0, R.layout.dynamic_msg_list_item_empty);
        }
    }

    /**
     * hasMore is false when data is null, islast is 1, or the list is null or empty.
     */
    private void onDataLoaded(DynamicLoveMsgResponse.DynamicLoveMsgData data) {
        boolean hasMore = true;

        if (data == null || data.getIslast() == 1 || data.getList() == null || data.getList().size() == 0) {
            hasMore = false;
        }

        if (!hasMore) {
            if (emptyShown) {
                refreshLayout.finishLoadMoreWithNoMoreData();//没有更多数据
            }
        } else {
            refreshLayout.resetNoMoreData();
        }

        if (data != null) {
            if (data.getList() != null && data.getList().size() > 0) {

                // Only the first page of the first phase replaces the list. Second-phase pages,
                // including their page 1, append below the earlier rows and the empty-state row.
                ArrayList list = new ArrayList(data.getList());
                //如果是第一页
                if (page == 1 && !emptyShown) {
                    adapter.replaceData(list);
                } else {
                    adapter.addData(list);
                }
                //显示空状态item
                if (!emptyShown && !hasMore) {
                    // This ends the first phase: the empty-state row marks the boundary and the
                    // second phase restarts at page 1. The return skips the empty-list check
                    // below, which cannot apply because rows were just added.
                    adapter.addData(new DynamicEmpty());
                    emptyShown = true;
                    page = 1;
                    requestList();//重新刷新
                    return;
                }
            }
        }
        // This only fires while the adapter holds nothing. After it runs, the empty-state row is
        // present, so it cannot trigger repeatedly.
        if (adapter.getData().isEmpty()) {
            adapter.addData(new DynamicEmpty());
            emptyShown = true;
            page = 1;
            requestList();//重新刷新
        }
    }

    private void requestList() {

        // type=1 is sent only in the second phase; page is always sent as a string.
        HashMap options = AppUtils.buildAuthParams();
        options.put("page", "" + page);
        if (emptyShown) {
            options.put("type", "1");
        }
        HttpRestClient.post(ApiDomains.getApiUrl("/feed/social/zanlist"), new RequestParams(AppUtils.textParams(options)),
                new TypedJsonResponseHandler(DynamicLoveMsgResponse.class) {
                    @Override
                    public void onFailure(Throwable error) {
                        // Page 1 and later pages end the refresh layout through different calls.
                        // onSuccess makes the same split but treats every second-phase response as
                        // a later page.
                        if (page == 1) {
                            refreshLayout.finishRefresh();
                        } else {
                            refreshLayout.finishLoadMore();
                            page--;
                        }
                        AppUtils.showMessage(AppUtils.getStringRes(R.string.fail_to_net));
                    }

                    @Override
                    public void onSuccess(HttpBaseResponse obj) {
                        final DynamicLoveMsgResponse rsp = (DynamicLoveMsgResponse) obj;
                        if (emptyShown || page != 1) {
                            refreshLayout.finishLoadMore();
                        } else {
                            refreshLayout.finishRefresh();
                        }
                        // A result of 1 means success. Any other value shows the server's message
                        // and leaves the list unchanged.
                        if (obj.getResult() == 1) {
                            onDataLoaded(rsp.getData());
                        } else {
                            AppUtils.showMessage(obj.getMsg());
                        }
                    }
                });
    }

    private void initViews() {
        View topBack = findViewById(R.id.top_back);
        TextView topTitle = (TextView) findViewById(R.id.top_title);
        topTitle.setText(AppUtils.getStringRes(R.string.interactive_message));

        topBack.setOnClickListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.list_view);
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(DynamicMsgActivity.this);
        recyclerView.setLayoutManager(linearLayoutManager2);
        adapter = new DynamicMsgAdapter(items);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MultiItemEntity obj = DynamicMsgActivity.this.adapter.getItem(position);
                // The empty-state row is skipped; only message rows open the sender's profile.
                if (obj instanceof DynamicLoveMsg) {
                    DynamicLoveMsg item = (DynamicLoveMsg) obj;
                    PageJumper.openUserInfo(DynamicMsgActivity.this, Integer.valueOf(item.getUid()), item.getTalnevia());
                }
            }
        });

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.smart_refresh_layout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Pull-to-refresh restarts from the first phase, page 1.
                emptyShown = false;
                page = 1;
                requestList();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // page advances before the request, within whichever phase is current.
                page++;
                requestList();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_page);
        initViews();

        // 查询最近联系人列表,将该用户消息设为已读
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
            @Override
            public void onResult(int code, List<RecentContact> recents, Throwable e) {
                // recents参数即为最近联系人列表
                if (recents != null) {
                    for (RecentContact recent : recents) {
                        // Only the first recent contact with id "10011" has its unread count
                        // cleared, using the count it currently reports.
                        if (recent.getContactId().equals("10011")) {
                            ChatMessageUtils.clearUnread("10011", SessionTypeEnum.P2P, recent.getUnreadCount());
                            break;
                        }
                    }
                }
            }
        });
        RefreshHelper.autoRefresh(refreshLayout);
    }
}
