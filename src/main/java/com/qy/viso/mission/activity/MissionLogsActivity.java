/*
 * Shows the user's match history fetched from /social/mission/logs in a list with a fixed footer.
 * The empty view is shown first and is replaced by the list only when the server returns result 1
 * with at least one entry. Tapping a row opens that user's profile, and each row's button starts
 * an audio or video call chosen by the entry's type.
 */
package com.qy.viso.mission.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.loopj.android.http.RequestParams;
import com.qy.viso.R;
import com.qy.viso.agora.helper.AgoraAVChatType;
import com.qy.viso.base.activity.BaseActivity;
import com.qy.viso.common.bean.http.MissionLogsResponse;
import com.qy.viso.common.constant.ApiDomains;
import com.qy.viso.common.net.HttpBaseResponse;
import com.qy.viso.common.net.HttpRestClient;
import com.qy.viso.common.net.TypedJsonResponseHandler;
import com.qy.viso.msg.session.SessionHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.location.PageJumper;
import app.util.AppUtils;

// 任务记录展示页面（从服务器端获取匹配记录进行显示）
public class MissionLogsActivity extends BaseActivity {

    private RecyclerView logsList;
    /**
     * Passed to the adapter as its data list; the row click handler and the divider rule read this
     * same field by position.
     */
    private List<MissionLogsResponse.MissionLog> logs = new ArrayList<>();
    private MissionLogAdapter adapter = null;
    private View emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mission_logs);

        final TextView titleTextView = findViewById(R.id.top_title);
        titleTextView.setText(AppUtils.getStringRes(R.string.match_history));

        final View backView = findViewById(R.id.top_back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        logsList = findViewById(R.id.mission_logs_listview);
        logsList.setLayoutManager(new LinearLayoutManager(this));
        // The footer added below sits after the data rows, so row positions still match indexes in
        // logs.
        adapter =
                new MissionLogAdapter(R.layout.mission_logs_item_layout, logs);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MissionLogsResponse.MissionLog log = logs.get(position);
                // The uid goes through Integer.valueOf, so a non-numeric uid would throw
                // NumberFormatException here.
                PageJumper.openUserInfo(MissionLogsActivity.this, Integer.valueOf(log.getUid()), log.getTalnevia());
            }
        });

        View footerView = LayoutInflater.from(this).inflate(R.layout.mission_logs_item_bottom, null, false);
        adapter.addFooterView(footerView);
        logsList.setAdapter(adapter);

        emptyView = findViewById(R.id.mission_logs_empty);
        // Empty state is the starting state; it stays if the request fails or the server returns
        // no entries.
        emptyView.setVisibility(View.VISIBLE);
        logsList.setVisibility(View.GONE);

        loadLogs();
    }

    private void loadLogs() {
        HashMap<String, String> parameters = AppUtils.buildAuthParams();
        RequestParams requestParams = new RequestParams(parameters);
        String url = ApiDomains.getApiUrl("/social/mission/logs");
        HttpRestClient.post(url, requestParams, new TypedJsonResponseHandler(MissionLogsResponse.class) {
            @Override
            public void onFailure(Throwable throwable) {
                // A network failure only shows a toast; the empty view stays up.
                AppUtils.showToast(R.string.fail_to_net);
            }

            @Override
            public void onSuccess(HttpBaseResponse httpResponse) {
                MissionLogsResponse missionLogsResponse = (MissionLogsResponse)httpResponse;
                // Result 1 hands the list to showLogs; any other result shows the server's message
                // and leaves the empty view in place.
                if (missionLogsResponse.getResult() == 1) {
                    showLogs(missionLogsResponse.getData());
                }
                else {
                    AppUtils.showMessage(httpResponse.getMsg());
                }
            }
        });
    }

    private void showLogs(final List<MissionLogsResponse.MissionLog> logs) {
        // Null and zero-length lists are treated alike: the empty view stays and the list is
        // hidden.
        if (logs == null || logs.size() <= 0) {
            emptyView.setVisibility(View.VISIBLE);
            logsList.setVisibility(View.GONE);
            return;
        }

        emptyView.setVisibility(View.GONE);
        logsList.setVisibility(View.VISIBLE);
        // Refreshes the adapter with the server's entries, after the empty view has been hidden.
        adapter.replaceData(logs);
    }

    public class MissionLogAdapter extends BaseQuickAdapter<MissionLogsResponse.MissionLog, BaseViewHolder> {

        @Override
        protected void convert(BaseViewHolder helper, final MissionLogsResponse.MissionLog item) {
            AppUtils.loadThumbnail((SimpleDraweeView) helper.getView(R.id.mission_logs_item_appafce), item.getTalnevia());
            helper.setText(R.id.mission_logs_item_nickname, item.getNickname());
            helper.setText(R.id.mission_logs_item_time, item.getEtime());

            TextView startBtn = helper.getView(R.id.mission_logs_item_btn);
            // Type 3 means a voice call with a blue button; every other type falls through to a
            // video call with a pink button, and the click handler below uses the same test.
            if (item.getType() == 3) {
                startBtn.setText(AppUtils.getStringRes(R.string.voice_chat));
                startBtn.setBackgroundResource(R.drawable.shape_rect_corners_50_5289f7);
            } else {
                startBtn.setText(AppUtils.getStringRes(R.string.video_chat));
                startBtn.setBackgroundResource(R.drawable.shape_rect_corners_18_ff3473);
            }

            startBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AgoraAVChatType chatType = item.getType() == 3 ? AgoraAVChatType.AUDIO : AgoraAVChatType.VIDEO;
                    // Starts the call with the entry's uid and nickname, using the chat type
                    // chosen by the same type-3 check as the button label.
                    SessionHelper.startAgoraChat(MissionLogsActivity.this, item.getUid(), null, item.getNickname(), chatType);
                }
            });

            // The divider stays visible on every row except the last; with 3 entries, rows 0 and 1
            // show it and row 2 hides it.
            helper.setGone(R.id.mission_logs_item_line, helper.getAdapterPosition() != logs.size() - 1);
        }

        public MissionLogAdapter(int layoutResId, List<MissionLogsResponse.MissionLog> data) {
            super(layoutResId, data);
        }
    }
}
