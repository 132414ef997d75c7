/*
 * Shows the official system messages and pages back through older ones by pulling down. onCreate
 * loads page 1. Each pull, while hasMore is true, raises page and loads again. Each non-empty page
 * is reversed and inserted at the top of messages, the list the adapter was built on. An empty
 * page clears hasMore and turns refresh off. Tapping a row passes that message to
 * PageJumper.handleSystemMessage.
 */
package com.qy.viso.msg.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.loopj.android.http.RequestParams;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.qy.viso.R;
import com.qy.viso.base.activity.BaseActivity;
import com.qy.viso.base.view.smartrefresh.AppRecyclerView;
import com.qy.viso.common.bean.http.MsgSystemOfficiResponse;
import com.qy.viso.common.constant.ApiDomains;
import com.qy.viso.common.net.HttpBaseResponse;
import com.qy.viso.common.net.HttpRestClient;
import com.qy.viso.common.net.TypedJsonResponseHandler;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import app.location.PageJumper;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import app.util.AppUtils;
import app.util.ScreenInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class OfficialMsgActivity
extends BaseActivity
implements View.OnClickListener {
    private TextView titleView;
    private RelativeLayout backView;
    private SmartRefreshLayout refreshLayout;
    private OfficialMsgAdapter adapter;
    private List<MsgSystemOfficiResponse.MsgSystem> messages = new ArrayList();
    private AppRecyclerView recyclerView;
    /**
     * Starts at 1 and is raised before each pull request. It is lowered again after a failure, so
     * the next pull asks for the same page.
     */
    private int page = 1;
    /**
     * False until a page returns data. Once a page comes back empty it stays false, because
     * refresh is then disabled and no further pull reaches loadMessages.
     */
    private boolean hasMore;

    private void appendMessages(List<MsgSystemOfficiResponse.MsgSystem> data) {
        if (data == null || data.size() == 0) {
            this.hasMore = false;
            this.refreshLayout.setEnableRefresh(false);
            return;
        }
        this.hasMore = true;
        // Older pages are inserted at the top, oldest first.
        Collections.reverse(data);
        // Adding at index 0 puts the new page above the rows already shown, so earlier pages stay
        // below it.
        this.adapter.addData(0, data);
        // Only the first load scrolls, to the last row. messages is the adapter's backing list, so
        // its size already counts the rows just added; with 20 messages on page 1 it scrolls to
        // index 19. Later pages keep the current position.
        if (page == 1) {
            this.recyclerView.scrollToPosition(messages.size() - 1);
        }
    }

    private void bindListeners() {
        this.backView.setOnClickListener(this);
    }

    private void initViews() {
        this.titleView = (TextView)this.findViewById(R.id.top_title);
        this.backView = (RelativeLayout)this.findViewById(R.id.top_back);
        this.titleView.setText(AppUtils.getStringRes(R.string.official_msg));
        this.refreshLayout = (SmartRefreshLayout)this.findViewById(R.id.smart_refresh_layout);
        this.recyclerView = (AppRecyclerView)this.findViewById(R.id.official_msg_list_lv);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        this.adapter = new OfficialMsgAdapter(R.layout.official_msg_item_layout, this.messages);
        this.recyclerView.setAdapter(this.adapter);
        this.adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener(){

            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // The position indexes messages directly, which matches the rows because the
                // adapter was built on this same list.
                MsgSystemOfficiResponse.MsgSystem msgSystem = OfficialMsgActivity.this.messages.get(position);
                PageJumper.handleSystemMessage(new WeakReference<>(OfficialMsgActivity.this), msgSystem);
            }
        });
        // Loading at the bottom is off, so paging happens only through the top pull handled below.
        this.refreshLayout.setEnableLoadMore(false);
        this.refreshLayout.setOnRefreshListener(new OnRefreshListener(){

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // With no more pages the pull ends at once, without a request.
                if (!OfficialMsgActivity.this.hasMore) {
                    OfficialMsgActivity.this.refreshLayout.finishRefresh();
                    return;
                }
                OfficialMsgActivity.this.page = OfficialMsgActivity.this.page + 1;
                OfficialMsgActivity.this.loadMessages();
            }
        });
    }

    public void loadMessages() {
        HashMap map = AppUtils.buildAuthParams();
        // Sends the current page number as text.
        map.put("page", "" + this.page);
        HttpRestClient.post(ApiDomains.getApiUrl("/message/sys"), new RequestParams(AppUtils.textParams(map)), new TypedJsonResponseHandler(MsgSystemOfficiResponse.class){

            @Override
            public void onFailure(Throwable throwable) {
                // Only pulls run with page above 1, so only they have a refresh animation to end.
                // A failed first load just shows the toast.
                if (OfficialMsgActivity.this.page > 1) {
                    OfficialMsgActivity.this.refreshLayout.finishRefresh(false);
                    OfficialMsgActivity.this.page = OfficialMsgActivity.this.page - 1;
                }
                AppUtils.showToast(R.string.fail_to_net);
            }

            @Override
            public void onSuccess(HttpBaseResponse httpBaseResponse) {
                // The refresh animation ends on any reply to a pull, whatever its result.
                if (OfficialMsgActivity.this.page > 1) {
                    OfficialMsgActivity.this.refreshLayout.finishRefresh();
                }
                MsgSystemOfficiResponse msgSystemOfficiResponse = (MsgSystemOfficiResponse)httpBaseResponse;
                // A result of 1 passes the page's list to appendMessages; any other result shows
                // the server's message.
                if (httpBaseResponse.getResult() == 1) {
                    OfficialMsgActivity.this.appendMessages(msgSystemOfficiResponse.getData().getList());
                    return;
                }
                AppUtils.showMessage(httpBaseResponse.getMsg());
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() != R.id.top_back) return;
        this.finish();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_official_msg_list);
        this.initViews();
        this.bindListeners();
        this.loadMessages();
    }

    public class OfficialMsgAdapter
    extends BaseQuickAdapter<MsgSystemOfficiResponse.MsgSystem, BaseViewHolder> {
        /**
         * Fits the image to the screen width less 15dp on each side, at a 642:405 ratio. For a
         * 1080px screen where 15dp is 45px, that is (1080 - 90) * 405 / 642 ≈ 624.5, truncated to
         * 624.
         */
        private int maxImageHeight = (int) ((ScreenInfo.screenWidth - ScreenUtil.dip2px(15.0f) * 2) * 405.0f / 642.0f);

        public OfficialMsgAdapter(int layoutResId, List list) {
            super(layoutResId, list);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, MsgSystemOfficiResponse.MsgSystem msgSystem) {
            baseViewHolder.setText(R.id.official_msg_item_title, msgSystem.getTitle());
            // The same formatted timeline is shown in both the time view and the time tips view.
            baseViewHolder.setText(R.id.official_msg_item_time, TimeUtil.getTimeShowString2(msgSystem.getTimeline()));
            baseViewHolder.setText(R.id.official_msg_item_time_tips, TimeUtil.getTimeShowString2(msgSystem.getTimeline()));
            // Turns literal backslash-n pairs in the content into real line breaks.
            baseViewHolder.setText(R.id.official_msg_item_content, msgSystem.getContent().replace("\\n", "\n"));
            ImageView imageView = (ImageView)baseViewHolder.getView(R.id.official_msg_item_img);
            if (!TextUtils.isEmpty(msgSystem.getImage())) {
                imageView.setVisibility(View.VISIBLE);
                AppUtils.loadPlaceholderImage(this.mContext, msgSystem.getImage(), 0, imageView);
                ((LinearLayout.LayoutParams) imageView.getLayoutParams()).height = this.maxImageHeight;
            } else {
                imageView.setVisibility(View.GONE);
            }
            // The bottom link row is shown only when the message has a url.
            baseViewHolder.setGone(R.id.official_msg_item_bottom, !TextUtils.isEmpty(msgSystem.getUrl()));
            TextView textView = (TextView)baseViewHolder.getView(R.id.official_msg_item_link_name);
            // The link label uses the message's tips when present and falls back to the
            // view_detail string.
            if (!TextUtils.isEmpty(msgSystem.getTips())) {
                textView.setText(msgSystem.getTips());
                return;
            }
            textView.setText(AppUtils.getStringRes(R.string.view_detail));
        }

    }

}
