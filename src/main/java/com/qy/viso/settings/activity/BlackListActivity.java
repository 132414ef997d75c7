/*
 * Shows the user's blacklist: onCreate binds views, attaches an adapter to the shared blacklist,
 * then posts an authenticated request whose result fills that list or shows the empty view. A
 * long-press on a row opens a popup, any choice in it opens a confirmation dialog, and confirming
 * posts a removal for that row's uid. Both requests treat result 1 as success, show the server
 * message on other results and a network-failure toast on errors. On success they change blacklist
 * in place before notifying the adapter, so the rows and the list/empty visibility stay in step.
 */
package com.qy.viso.settings.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.netease.nim.uikit.popuwindow.RecentConstactsItemLongClickPopuWindow;
import com.qy.viso.R;
import com.qy.viso.base.activity.BaseActivity;
import com.qy.viso.base.view.dialog.DefaultDialog;
import com.qy.viso.common.bean.Friends;
import com.qy.viso.common.bean.http.BlackListResponse;
import com.qy.viso.common.constant.ApiDomains;
import com.qy.viso.common.net.HttpBaseResponse;
import com.qy.viso.common.net.HttpRestClient;
import com.qy.viso.common.net.TypedJsonResponseHandler;
import com.qy.viso.settings.adapter.FollowFansAdapter;

import app.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 黑名单页面
 */

public class BlackListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Raw list of Friends entries shared by reference with the adapter; it is only changed in
     * place with addAll and remove, so the adapter keeps seeing this same instance.
     */
    private List blacklist = new ArrayList();  //黑名单列表
    private ListView listView;
    private LinearLayout emptyView;

    /**
     * The order matters: setupList needs listView and backButton from bindViews, and
     * loadBlacklist's success callback calls adapter.notifyDataSetChanged, so the adapter must
     * exist before the request starts.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_black_list_layout);
        bindViews();
        setupList();
        loadBlacklist();
    }

    private void loadBlacklist() {
        loading();
        HashMap queryMap = AppUtils.buildAuthParams();
        HttpRestClient.post(ApiDomains.getApiUrl("/user/list_black"), new RequestParams(AppUtils.textParams(queryMap)), new TypedJsonResponseHandler(BlackListResponse.class) {
            @Override
            public void onFailure(Throwable error) {
                dismissProgressDialog();
                AppUtils.showToast(R.string.fail_to_net);
            }

            @Override
            public void onSuccess(HttpBaseResponse response) {
                dismissProgressDialog();
                BlackListResponse followingListResponse = (BlackListResponse) response;
                if (followingListResponse != null && followingListResponse.getResult() == 1) {
                    // A present but empty list (size 0) takes the same path as a missing one and
                    // shows the empty view instead of the list.
                    if(followingListResponse.getData() != null && followingListResponse.getData().getBlacklist() != null && followingListResponse.getData().getBlacklist().size() > 0) {
                        emptyView.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        // Appends rather than replaces; this runs once per activity instance from
                        // onCreate, so the list is empty before this point.
                        blacklist.addAll(followingListResponse.getData().getBlacklist());
                        adapter.notifyDataSetChanged();
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    }
                } else if (followingListResponse != null) {
                    // A response with a result other than 1 shows the server's message; a null
                    // response falls through to the generic network-failure toast.
                    AppUtils.showMessage(followingListResponse.getMsg());
                } else {
                    AppUtils.showToast(R.string.fail_to_net);
                }
            }
        });
    }

    private void setupList() {
        backButton.setOnClickListener(this);
        adapter = new FollowFansAdapter(blacklist, BlackListActivity.this);
        listView.setAdapter(adapter);
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Created on the first long-press and reused for later ones.
                if (popupWindow == null) {
                    popupWindow = new RecentConstactsItemLongClickPopuWindow(BlackListActivity.this, 102, -1);
                }
                // The listener is replaced on every long-press so the captured position is the row
                // just pressed; whatever type the popup reports, the same removal confirmation
                // follows.
                popupWindow.setOnPopuItemclickListener(new RecentConstactsItemLongClickPopuWindow.OnPopuItemclickListener() {
                    @Override
                    public void click(int type) {
                        showRemoveConfirm(position);
                    }
                });
                popupWindow.showAtLocation((View) findViewById(R.id.my_black_list_layout),
                        Gravity.CENTER, 0, 0);
                // Returning true consumes the long-press so no regular item click follows it.
                return true;
            }
        });
    }

    private void removeFromBlacklist(final int position) {
        loading();
        Map removeMap = AppUtils.buildAuthParams();
        // The server identifies the entry by uid, sent as a string; the local row is picked by
        // list position, and that same position is removed on success.
        removeMap.put("touid", "" + ((Friends)blacklist.get(position)).getUid());
        HttpRestClient.post(ApiDomains.getApiUrl("/user/remove_black"), new RequestParams(AppUtils.textParams(removeMap)), new TypedJsonResponseHandler(HttpBaseResponse.class) {
            @Override
            public void onFailure(Throwable error) {
                AppUtils.showToast(R.string.fail_to_net);
                dismissProgressDialog();
            }

            @Override
            public void onSuccess(HttpBaseResponse response) {
                if(response.getResult() == 1) {
                    // Removing by index and then notifying refreshes the rows; when this empties
                    // the list, e.g. removing the only entry, the empty view replaces the list.
                    blacklist.remove(position);
                    adapter.notifyDataSetChanged();
                    if(blacklist.size() <= 0) {
                        emptyView.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    }
                    AppUtils.showToast(R.string.option_successful);
                } else {
                    AppUtils.showMessage(response.getMsg());
                }
                dismissProgressDialog();
            }
        });
    }

    /**
     * Only the positive button calls removeFromBlacklist; both buttons dismiss the dialog.
     */
    private void showRemoveConfirm(final int position) {
        final DefaultDialog dialog = new DefaultDialog(this);
        dialog.addTextContent(AppUtils.getStringRes(R.string.sure_to_remove));
        dialog.showPositiveButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeFromBlacklist(position);
                dialog.dismiss();
            }
        });
        dialog.showNegativeButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private RelativeLayout backButton;
    private TextView titleView;
    private RecentConstactsItemLongClickPopuWindow popupWindow;
    private FollowFansAdapter adapter;

    public void bindViews() {
        backButton = (RelativeLayout) findViewById(R.id.top_back);
        titleView = (TextView) findViewById(R.id.top_title);
        titleView.setText(AppUtils.getStringRes(R.string.settings_blacklist));
        listView = (ListView) findViewById(R.id.my_black_list);
        emptyView = (LinearLayout) findViewById(R.id.no_content);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_back:
                // Returns RESULT_OK with an empty Intent so the caller's onActivityResult sees a
                // normal close.
                setResult(RESULT_OK, new Intent());
                finish();
                break;
        }
    }
}
