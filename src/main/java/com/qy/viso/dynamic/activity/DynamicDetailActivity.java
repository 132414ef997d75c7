/*
 * Shows one feed post as row 0 of a list, fetches the server copy to refresh its counters and
 * append its comments, and lets a visitor send a gift or open the comment screen for it. The post
 * arrives as the "dynamic" extra. A "type" of 1 or 2 opens the gift dialog or the comment screen
 * at once, unless the post is the user's own. A sent gift or a returned comment bumps the counters
 * on row 0 and appends a comment row. On back, the row 0 object goes to the caller with type 0 and
 * the caller's position.
 */
package com.qy.viso.dynamic.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.loopj.android.http.RequestParams;
import com.netease.nim.uikit.bean.IMSendGiftNewResponse;
import com.netease.nim.uikit.popuwindow.GiftDialog;
import com.qy.viso.R;
import com.qy.viso.agora.helper.AgoraAVChatType;
import com.qy.viso.base.activity.BaseActivity;
import com.qy.viso.common.bean.UserLoginInfo;
import com.qy.viso.common.bean.dynamic.Dynamic;
import com.qy.viso.common.bean.dynamic.DynamicComment;
import com.qy.viso.common.bean.http.CoinResponse;
import com.qy.viso.common.bean.http.dynamic.DynamicDetailResponse;
import com.qy.viso.common.constant.ApiDomains;
import com.qy.viso.common.net.HttpBaseResponse;
import com.qy.viso.common.net.HttpRestClient;
import com.qy.viso.common.net.TypedJsonResponseHandler;
import com.qy.viso.dynamic.adapter.DynamicListAdapter;
import com.qy.viso.main.bean.EventDyamicBean;
import com.qy.viso.msg.session.SessionHelper;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.location.PageJumper;
import app.location.PageTransition;
import app.util.AppUtils;

public class DynamicDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The post being acted on. It starts as the intent extra, is replaced by the server copy in
     * loadDynamicDetail, and is what gifts and the comment screen are sent for; row 0 of the
     * adapter stays the intent's object, updated field by field.
     */
    private Dynamic dynamic;

    private SmartRefreshLayout refreshLayout;
    private DynamicListAdapter adapter;
    /**
     * Raw list shared with the adapter: row 0 is the post, then an empty DynamicComment, then the
     * comments and any appended gift or comment rows.
     */
    private List dataList = new ArrayList();

    /**
     * Built on first use and reused on later opens; its listener is set again each time it is
     * shown.
     */
    private GiftDialog giftDialog;

    /**
     * Row index of this post in the calling list, returned unchanged in the result so the caller
     * can patch that row.
     */
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_page);
        dynamic = (Dynamic) getIntent().getSerializableExtra("dynamic");
        position = getIntent().getIntExtra("position", 0);
        // Requested action: 1 opens gifting, 2 opens commenting, and any other value opens
        // nothing.
        int type = getIntent().getIntExtra("type", 0);
        // EventBus throws if the same subscriber is registered twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initView();
        // The request is asynchronous, so a gift dialog or comment screen opened just below starts
        // with the intent's object, not the server copy.
        loadDynamicDetail();

        // Ownership blocks the automatic gift and comment flows on one's own post, matching the
        // toasts in the row click handler.
        if (dynamic != null && !UserLoginInfo.getInstance().isSelf(dynamic.getUid())) {
            if (type == 1) {
                openPayDialogOrGift();
            } else if (type == 2) {
                openComment();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Runs on the posting thread; any exception thrown while updating the row is swallowed.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void receiveMessageEvent(EventDyamicBean event) {
        try {
            if (event != null && event.getItem() != null){
                showDynamicAt(event.getPos(), event.getItem());
            }
        } catch (Exception e) {
        }
    }

    /**
     * Marks the adapter row at position as shown (is_show 1) and redraws it. The passed item only
     * has to be non-null; none of its fields are copied. Position indexes this screen's adapter,
     * where row 0 is the post.
     */
    public void showDynamicAt(int position, Dynamic item) {
        if (item == null) {
            return;
        }
        if (adapter != null) {
            Dynamic curItem = (Dynamic) adapter.getItem(position);
            if (curItem != null) {
                curItem.setIs_show(1);
                adapter.notifyItemChanged(position);
            }

        }
    }

    /**
     * Type 0 tells a result handler such as the list screen's to copy the like flag and the like,
     * gift and comment counts from this object into its row at position.
     */
    private void finishWithResult() {
        Intent i = new Intent();
        i.putExtra("type", 0);
        i.putExtra("position", position);
        // Row 0 is the intent's object, now carrying the server counters plus any local gift or
        // comment increments.
        i.putExtra("dynamic", (Dynamic) adapter.getItem(0));
        setResult(Activity.RESULT_OK, i);
        finish();
    }

    private void initView() {
        View backBtn = findViewById(R.id.top_back);
        TextView topTitle = (TextView) findViewById(R.id.top_title);
        topTitle.setText(AppUtils.getStringRes(R.string.moment_details));
        backBtn.setOnClickListener(this);

        RecyclerView listView = findViewById(R.id.list_view);
        listView.setLayoutManager(new LinearLayoutManager(this));
        if (dynamic != null) {
            dataList.add(dynamic);
        }
        // When the extra is missing the list starts empty, and it stays empty because
        // loadDynamicDetail returns early.
        adapter = new DynamicListAdapter(this, dataList, DynamicListAdapter.DynamicSourceType.Detail, false);
        listView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.dynamic_list_item_gift_parent) {//送礼物
                    // Ownership is checked on the field, not on the tapped row; both describe the
                    // same post.
                    if (UserLoginInfo.getInstance().isSelf(dynamic.getUid())) {
                        AppUtils.showToast(R.string.do_not_support_gifting_to_yourself);
                        return;
                    }
                    openPayDialogOrGift();

                } else if (view.getId() == R.id.dynamic_list_item_msg_parent) {//评论
                    if (UserLoginInfo.getInstance().isSelf(dynamic.getUid())) {
                        AppUtils.showToast(R.string.do_not_support_commenting_to_yourself);
                        return;
                    }
                    openComment();
                }
            }
        });

        refreshLayout = findViewById(R.id.smart_refresh_layout);
        // Both pull gestures are off because the detail is loaded once, from onCreate.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
    }


    /**
     * Posts the post id. A failure only shows a message and leaves row 0 as it was passed in.
     */
    private void loadDynamicDetail() {
        if (dynamic == null) {
            return;
        }
        Map params = AppUtils.buildAuthParams();
        params.put("dynamic_id", dynamic.getDynamic_id());

        String url = ApiDomains.getApiUrl("/feed/dynamic/detail");
        HttpRestClient.post(url, new RequestParams(AppUtils.textParams(params)), new TypedJsonResponseHandler(DynamicDetailResponse.class) {
            @Override
            public void onFailure(Throwable error) {
                AppUtils.showMessage(DynamicDetailActivity.this.getString(R.string.fail_to_net));
            }

            @Override
            public void onSuccess(HttpBaseResponse response) {
                DynamicDetailResponse res = (DynamicDetailResponse) response;
                // When the server returns data, the field holds the server copy from here on, so
                // later gifts and comment screens use it rather than the intent's object.
                Dynamic data = res.getData();
                if (data != null) {
                    dynamic = data;
                    // Selected fields are copied into the existing row object instead of swapping
                    // it, so finishWithResult returns that same object. Fields not listed here,
                    // such as the like flag, keep their values from the intent.
                    Dynamic item = (Dynamic) adapter.getItem(0);
                    if (item != null) {
                        item.setZannum(dynamic.getZannum());
                        item.setGiftnum(dynamic.getGiftnum());
                        item.setCommentnum(dynamic.getCommentnum());
                        item.setTalnevia(dynamic.getTalnevia());
                        item.setUname(dynamic.getUname());
                        item.setContent(dynamic.getContent());
                        item.setSex(dynamic.getSex());
                        item.setLevel(dynamic.getLevel());
                        item.setIs_show(dynamic.getIs_show());
                        item.setShow_msg(dynamic.getShow_msg());
                        adapter.notifyItemChanged(0);
                    }
                    if (dynamic.getComments() != null && dynamic.getComments().size() > 0) {
                        List<DynamicComment> list = dynamic.getComments();
                        // An empty DynamicComment goes ahead of the comments, so the rows become
                        // post, empty row, comment 1, comment 2, and so on; three comments give
                        // five rows. The insert also changes the comment list held by the field.
                        list.add(0, new DynamicComment());
                        adapter.addData(list);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back:
                finishWithResult();
                break;
        }
    }

    /**
     * Sends giftNum of giftId for this post. On result 1 it patches row 0 and appends a gift
     * comment row built locally, with no reload.
     */
    private void sendGift2(Dynamic dynamic, String giftId, int giftNum, String giftname, boolean fromBag) {
        Map params = AppUtils.buildAuthParams();
        params.put("dynamic_id", dynamic.getDynamic_id());
        params.put("giftid", giftId);
        params.put("giftnum", "" + giftNum);
        if (fromBag) {
            params.put("from", "bag");
        }

        String url = ApiDomains.getApiUrl("/feed/social/sendgift");
        HttpRestClient.post(url, new RequestParams(AppUtils.textParams(params)), new TypedJsonResponseHandler(IMSendGiftNewResponse.class) {
            @Override
            public void onFailure(Throwable error) {
                AppUtils.showMessage(AppUtils.getStringRes(R.string.fail_to_net));
            }

            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    AppUtils.showToast(R.string.gift_posted);
                    IMSendGiftNewResponse res = (IMSendGiftNewResponse) response;
                    Dynamic item = (Dynamic) adapter.getItem(0);
                    if (item != null) {  //礼物数和评论数+1
                        // Each counter goes up by exactly 1 per send, whatever giftNum is; sending
                        // 5 of a gift turns a giftnum of 10 into 11 and a commentnum of 3 into 4.
                        item.setGiftnum(item.getGiftnum() + 1);
                        item.setCommentnum(item.getCommentnum() + 1);
                        adapter.notifyItemChanged(0);
                    }
                    DynamicComment comment = new DynamicComment();
                    comment.setType("gift");
                    comment.setTalnevia(UserLoginInfo.getInstance().getTalnevia());
                    comment.setUid(UserLoginInfo.getInstance().getUid() + "");
                    comment.setUname(UserLoginInfo.getInstance().getNickname());
                    comment.setGiftid(res.getData().getGiftID());
                    comment.setGiftname(giftname);
                    comment.setGiftnum(giftNum + "");
                    comment.setCtime(AppUtils.getStringRes(R.string.just_now));
                    comment.setSex(UserLoginInfo.getInstance().getSex());
                    // A sender whose sex is 1 shows the wealth level from the response; any other
                    // value shows the charm level.
                    comment.setLevel(UserLoginInfo.getInstance().getSex() == 1 ? res.getData().getWealthLevel() : res.getData().getCharmLevel());
                    adapter.addData(comment);
                } else if (response.getResult() == -5) {
                    PageJumper.openPayDialog();
                } else {
                    AppUtils.showMessage(response.getMsg());
                }
            }
        });
    }

    /**
     * Request code 101 is matched in onActivityResult, which expects the post back under the
     * "dynamic" extra and the new comment under "dynamicComment".
     */
    private void openComment() {
        Intent i = new Intent(this, DynamicCommentActivity.class);
        i.putExtra("receiverId", dynamic.getUid());
        i.putExtra("dynamic", dynamic);
        startActivityForResult(i, 101);
        PageTransition.slideInFromBottom(this);
    }

    /**
     * Shows the gift dialog for the post's owner, then requests the wallet to fill in coin and
     * gold. The wallet request has no failure handler here, and the dialog is shown before that
     * request is sent.
     */
    private void openPayDialogOrGift() {
        if (dynamic == null) {
            return;
        }
        if (giftDialog == null) {
            giftDialog = new GiftDialog(this,true);
        }
        // The listener is set on every open, and its callbacks read the field when tapped, so they
        // use the server copy once it has arrived.
        giftDialog.setListener(new GiftDialog.GiftItemClickListener() {
            @Override
            public void sendGift(String giftId, String giftInfo, int giftNum, int coinStatus, String giftname, boolean fromBag) {
                if (giftDialog != null) {
                    giftDialog.dismiss();
                }
                // The dialog is dismissed before the request; the gift info string and coin status
                // from the dialog are not passed on.
                sendGift2(dynamic, giftId, giftNum, giftname, fromBag);
            }

            @Override
            public void sendAVChatVideo() {
                SessionHelper.startAVChat(DynamicDetailActivity.this, dynamic.getUid(),
                        null, null, AgoraAVChatType.VIDEO);
            }
        });
        giftDialog.showTop(dynamic.getUid(), dynamic.getTalnevia());
        giftDialog.show();

        Map params = AppUtils.buildAuthParams();
        String url = ApiDomains.getApiUrl("/user/wallet");
        HttpRestClient.post(url, new RequestParams(AppUtils.textParams(params)), new TypedJsonResponseHandler(CoinResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    CoinResponse res = (CoinResponse) response;
                    if (res.getData() != null && giftDialog != null) {
                        giftDialog.updateCoin(res.getData().getCoin(), res.getData().getGold());
                    }
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or data-less results change nothing.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        if (requestCode == 101) {
            Dynamic result = (Dynamic) data.getSerializableExtra("dynamic");
            DynamicComment dynamicComment = (DynamicComment) data.getSerializableExtra("dynamicComment");
            // A result without the "dynamic" extra is ignored even if it carries a comment.
            // Otherwise row 0's comment count goes up by one and the returned comment is appended.
            if (result != null) {
                Dynamic item = (Dynamic) adapter.getItem(0);
                if (item != null) {  //评论数+1
                    item.setCommentnum(item.getCommentnum() + 1);
                    adapter.notifyItemChanged(0);
                    adapter.addData(dynamicComment);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through finishWithResult, so the caller gets the updated counters without the
        // top back button too.
        finishWithResult();
    }
}
