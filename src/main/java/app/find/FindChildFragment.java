/*
 * Fragment that shows a paged list of recommended users for one sid, with a banner row at the top.
 * A refresh starts from a pull, an auto-refresh or a coupon-count event. It sets page to 1, loads
 * the banner and, only after the banner succeeds, loads page 1 of the match list. Load-more
 * increments page and loads only the match list. Row taps open a live room or a profile, and child
 * views send a greeting, open a chat or start a call. The fragment registers with EventBus when
 * its view is created and unregisters in onDestroy.
 */
package app.find;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.loopj.android.http.RequestParams;
import com.qy.viso.R;
import com.qy.viso.agora.helper.AgoraAVChatType;
import com.qy.viso.common.bean.MassBean;
import com.qy.viso.common.bean.RecommendUser;
import com.qy.viso.common.bean.UserLoginInfo;
import com.qy.viso.common.bean.http.BannerResponse;
import com.qy.viso.common.bean.http.MatchCountryResponse;
import com.qy.viso.common.constant.AppConstants;
import com.qy.viso.common.constant.ApiDomains;
import com.qy.viso.common.net.HttpBaseResponse;
import com.qy.viso.common.net.HttpRestClient;
import com.qy.viso.common.net.TypedJsonResponseHandler;
import com.qy.viso.find.activity.FindUserActivity;
import com.qy.viso.find.adapter.ReFindChildAdapter;
import com.qy.viso.find.view.OnSelectionListener;
import com.qy.viso.find.view.SayHiDialog;
import com.qy.viso.find.view.WebviewPromptDialog;
import com.qy.viso.live.activity.LiveRoomActivity;
import com.qy.viso.main.bean.EventisVideoCouponNUMChange;
import com.qy.viso.main.fragment.HeaderScrollFragment;
import com.qy.viso.me.activity.UserInfoActivity;
import com.qy.viso.msg.session.SessionHelper;
import com.qy.viso.utils.manager.WrapContentGridLayoutManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import analytics.Analytics;
import app.location.PageJumper;
import refresh.RefreshHelper;
import app.util.AppUtils;

import io.agora.vlive.protocol.model.model.RoomInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import prefs.SessionPrefs;

import org.greenrobot.eventbus.ThreadMode;

public class FindChildFragment extends HeaderScrollFragment implements View.OnClickListener, BaseQuickAdapter.OnItemChildClickListener {

    /**
     * One-based page sent to the match-list endpoint. A refresh resets it to 1, load-more
     * increments it, and a failed or rejected load-more decrements it so the same page is asked
     * for again.
     */
    private int page = 1;
    private SmartRefreshLayout refreshLayout;
    /**
     * Set in onViewCreated. Its referent is cast to Context or Activity whenever the fragment
     * opens another screen.
     */
    private WeakReference activityRef;
    private RecyclerView recyclerView = null;
    public WrapContentGridLayoutManager layoutManager;
    /**
     * Read from the "sid" argument and sent as the sid parameter of each match-list request.
     */
    private String sid;
    private ReFindChildAdapter adapter;
    /**
     * Rows handed to the adapter. Page 1 clears them and puts bannerUser first when present; later
     * pages append.
     */
    private List users = new ArrayList<>();
    /**
     * Extra row with item type 1 that carries the banner tabs. It is cleared when a refresh starts
     * and rebuilt only after a successful banner response.
     */
    private RecommendUser bannerUser;
    /**
     * Becomes true after the first match-list response, success or failure. Nothing in this class
     * resets it, so loadData auto-refreshes only until then.
     */
    private boolean dataLoaded3;
    /**
     * The view must be wired before any load, because the response handlers use refreshLayout and
     * adapter. Loading starts here only when arguments exist and the fragment is visible.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // EventBus throws if the same subscriber registers twice, and this method can run again
        // when the view is recreated.
        if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().register(this);
        }
        activityRef = new WeakReference(getActivity());
        initViews(view);
        // Set before loadData, which refuses to load until this flag is true.
        dataLoaded = true;
        Bundle bundle = getArguments();
        if (bundle != null) {
            sid = bundle.getString("sid");
            if (visible) {
                loadData();
            }
        }
    }

    /**
     * A coupon-count change restarts the list exactly like a pull-to-refresh. It runs on the main
     * thread because it ends up updating the refresh layout and adapter.
     */
    @org.greenrobot.eventbus.Subscribe( threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(EventisVideoCouponNUMChange eisVideoCouponNUMChange) {
        page = 1;
        bannerUser = null;
        loadBanner();
    }

    /**
     * First step of a refresh. On result 1 it builds the banner row and then chains loadMatchList,
     * so page 1 of users loads only after the banner succeeds. On failure or any other result it
     * ends the refresh and leaves users unchanged.
     */
    private void loadBanner(){
        HashMap map = AppUtils.buildAuthParams();
        String url = ApiDomains.getApiUrl("/dialog/banner");
        HttpRestClient.post(url, new RequestParams(AppUtils.textParams(map)),
                new TypedJsonResponseHandler(BannerResponse.class) {
                    @Override
                    public void onFailure(Throwable e) {
                        AppUtils.showToast(R.string.fail_to_net);
                        refreshLayout.finishRefresh();
                    }
                    @Override
                    public void onSuccess(HttpBaseResponse response) {

                        BannerResponse bannerResponse = (BannerResponse) response;
                        if (bannerResponse.getResult() == 1) {
                            bannerUser = new RecommendUser();
                            bannerUser.setTabs(bannerResponse.getData());
                            bannerUser.setItemType(1);
                            // page is still 1 here, so the match-list success replaces users with
                            // the new banner followed by the fetched users.
                            loadMatchList();
                        } else {
                            AppUtils.showMessage(response.getMsg());
                            refreshLayout.finishRefresh();
                        }
                    }
                });
    }

    /**
     * Posts the current page and sid. Both callbacks read page again when the response arrives, so
     * page must not change while a request is in flight.
     */
    private void loadMatchList() {
        HashMap map = AppUtils.buildAuthParams();
        map.put("page", page + "");
        map.put("sid", sid);
        Log.d("xdf", "xdf sid "+ sid);
        String url = ApiDomains.getApiUrl("/v1-1/match/country");
        HttpRestClient.post(url, new RequestParams(AppUtils.textParams(map)),
                new TypedJsonResponseHandler(MatchCountryResponse.class) {
                    @Override
                    public void onFailure(Throwable e) {
                        // Set even on failure, so a failed first load also stops later
                        // auto-refreshes from loadData.
                        dataLoaded3 = true;
                        AppUtils.showToast(R.string.fail_to_net);
                        // A failed later page steps page back. For example, if page 3 fails, page
                        // returns to 2 and the next load-more asks for 3 again.
                        if (page == 1){
                            refreshLayout.finishRefresh();
                        }else {
                            refreshLayout.finishLoadMore();
                            page--;
                        }
                    }

                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        dataLoaded3 = true;
                        // The spinner or footer is closed before the result code is checked, so it
                        // closes on rejected responses too.
                        if (page == 1){
                            refreshLayout.finishRefresh();
                        }else {
                            refreshLayout.finishLoadMore();
                        }
                        MatchCountryResponse matchResponse = (MatchCountryResponse) response;
                        if (response.getResult() == 1) {
                            // Page 1 replaces the whole list, and the banner row goes in first so
                            // it stays at position 0.
                            if (page == 1){
                                users.clear();
                                if (bannerUser != null){
                                    users.add(bannerUser);
                                }
                            }
                            List<RecommendUser> userList = matchResponse.getData();
                            if (userList != null){
                                if (page > 1){
                                    // A page with fewer than 10 users is treated as the last one.
                                    // For example, 7 users on page 2 set no-more-data, while 10
                                    // leave load-more enabled. Page 1 is never checked against
                                    // this size.
                                    if (userList.size() < 10) {
                                        refreshLayout.finishLoadMoreWithNoMoreData();
                                    } else {
                                        refreshLayout.finishLoadMore();
                                    }
                                }else {
                                    // Clears any earlier no-more-data state so load-more works
                                    // again after refreshing a list that had run out.
                                    refreshLayout.finishRefresh();
                                    refreshLayout.resetNoMoreData();
                                }
                                users.addAll(userList);
                            }else {
                                refreshLayout.finishLoadMoreWithNoMoreData();
                                refreshLayout.resetNoMoreData();
                            }

                            // Redraws every row, including when only the banner changed.
                            adapter.notifyDataSetChanged();
                        } else {
                            AppUtils.showMessage(response.getMsg());
                            // On a rejected later page, page is rolled back in the same way as on
                            // network failure; page 1 stays 1.
                            if (page > 1) {
                                page--;
                            }
                        }
                    }
                });
    }

    /**
     * Returns {first, last}. first is span 0's first visible position, and last is the largest
     * last-visible position across all spans. For example, last-visible positions {5, 7} give last
     * = 7. If the layout manager throws, the result is {0, 0}.
     */
    private int[] findVisibleRange(WrapContentGridLayoutManager manager) {

        int[] range = new int[2];
        try {
            int firstVisibleItemPosition;
            int lastVisibleItemPosition;
            // The array length must equal the span count, because the manager writes one position
            // per span.
            int[] start = new int[manager.getSpanCount()];
            manager.findFirstVisibleItemPositions(start);

            int spanCount = manager.getSpanCount();
            int[] end = new int[spanCount];
            manager.findLastVisibleItemPositions(end);
            firstVisibleItemPosition = start[0];
            range[0] = firstVisibleItemPosition;
            // Sorting puts the largest position in the final slot.
            Arrays.sort(end);
            lastVisibleItemPosition = end[end.length - 1];
            range[1] = lastVisibleItemPosition;

        }catch (Exception e){
            e.printStackTrace();
        }
        return range;

    }

    private void initViews(View view) {
        refreshLayout = view.findViewById(R.id.smart_refresh_layout);
        // Pull-to-refresh drops the old banner and restarts the banner-then-list chain from page
        // 1.
        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {

            @Override
            public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                page = 1;
                bannerUser = null;
                loadBanner();
            }
        });
        // Load-more skips the banner and fetches the next page only. page is raised before the
        // request so the handler sees the new value.
        refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                page ++;
                loadMatchList();
            }
        });

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        layoutManager = new WrapContentGridLayoutManager(1, 1);
        layoutManager.setGapStrategy(0);
        // With no item animator, notifyDataSetChanged redraws rows without change animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(layoutManager);


        adapter = new ReFindChildAdapter(users);
        adapter.setOnItemChildClickListener( this);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Ignores taps on positions that are no longer in the data, for example after the
                // list shrank.
                if (adapter.getData().size() > position) {
                    RecommendUser data = (RecommendUser) adapter.getData().get(position);
                    // A live user opens the room as a viewer, with its name, id and type as
                    // extras. Anyone else is logged under the RECOMMEND tracking type and their
                    // profile is opened.
                    if (data.isLive()){
                        RoomInfo roomInfo = data.getRoom();
                        Intent intent = new Intent(getActivity(), LiveRoomActivity.class);
                        intent.putExtra("is-room-owner", false);
                        intent.putExtra("room-name", roomInfo.roomName);
                        intent.putExtra("room-id", roomInfo.roomId);
                        intent.putExtra("room-type", roomInfo.type);
                        startActivity(intent);
                    }else {
                        Analytics.logEvent("analy_find_check_uinfo", UserLoginInfo.getInstance().getSex()+"_track_"+ AppConstants.UserInfoTrackingType.RECOMMEND.getValue());
                        // A uid that is null or not numeric leaves 0, and 0 is still passed to the
                        // profile screen.
                        int uid = 0;
                        try {
                            uid = Integer.valueOf(data.getUid());
                        } catch (Exception ignored) {
                        }
                        PageJumper.openUserInfoWithTracking((Context) activityRef.get(), uid, data.getTalnevia(), AppConstants.UserInfoTrackingType.RECOMMEND);
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                layoutManager.invalidateSpanAssignments();
                RecyclerView.LayoutManager managerTmp = recyclerView.getLayoutManager();
                if (managerTmp instanceof WrapContentGridLayoutManager) {
                    WrapContentGridLayoutManager layoutManager = (WrapContentGridLayoutManager) managerTmp;
                    int[] ints = layoutManager.findLastVisibleItemPositions(findVisibleRange(layoutManager));
                    int firstVisibItem = ints [0];
                    int lastVisibItem = ints [1];
                    if (firstVisibItem >= 20 || lastVisibItem >= 20) {
                        Fragment parent = getParentFragment();
                        if (parent != null && parent instanceof HomeFindFragment) {
                            ((HomeFindFragment) parent).getParentFragment();
                        }

                    }
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container; the fragment framework attaches the view.
        return inflater.inflate(R.layout.fragment_find_child, container, false);
    }


    /**
     * Auto-refreshes only after the view is ready, while the fragment is visible, and before any
     * match-list response has arrived. Later visibility changes therefore do not fetch again.
     */
    @Override
    public void loadData() {
        if (dataLoaded && visible && !dataLoaded3) {
            RefreshHelper.autoRefresh(refreshLayout);
        }
    }


    /**
     * The inherited visible flag is updated before onHidden or onVisible runs, so those hooks see
     * the new state.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            visible = false;
            onHidden();
        } else {
            visible = true;
            onVisible();
        }
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        // Only the search button is handled; any other id is ignored.
        if (i == R.id.home_top_search) {
            Intent intent = new Intent((Context) activityRef.get(), FindUserActivity.class);
            ((Activity) activityRef.get()).startActivity(intent);
        }
    }

    /**
     * Dispatches on the tapped child view. The send button greets the user, chat_along opens a
     * chat, and the talnevia view opens a live room or profile. coupon_layout falls through to the
     * call code at the end, and any other id returns without action.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Null data or an out-of-range position returns before the row is read.
        if(adapter.getData() == null){
            return;
        }
        if(adapter.getData().size() <= position){
            return;
        }
        final RecommendUser bean = (RecommendUser) adapter.getData().get(position);
        int vId = view.getId();
        if (vId == R.id.iv_onekey_send) {
            // The row position is passed as the type argument of sendHiMessage.
            sendHiMessage(bean.getUid(), bean.getNickname(), position, adapter);
            return;
        } else if (vId != R.id.coupon_layout) {
            if (vId == R.id.chat_along) {
                startChat(bean);
                return;
            } else if (vId == R.id.fragment_find_item_talnevia) {
                if (bean.isLive()){
                    RoomInfo roomInfo = bean.getRoom();
                    Intent intent = new Intent(getActivity(), LiveRoomActivity.class);
                    intent.putExtra("is-room-owner", false);
                    intent.putExtra("room-name", roomInfo.roomName);
                    intent.putExtra("room-id", roomInfo.roomId);
                    intent.putExtra("room-type", roomInfo.type);
                    startActivity(intent);
                }else{
                    int uid = 0;
                    try {
                        uid = Integer.valueOf(bean.getUid());
                    } catch (Exception ignored) {
                    }
                    Analytics.logEvent("analy_find_check_uinfo", UserLoginInfo.getInstance().getSex()+"_track_"+ AppConstants.UserInfoTrackingType.RECOMMEND.getValue());
                    PageJumper.openUserInfoWithTracking((Context) activityRef.get(), uid, bean.getTalnevia(), AppConstants.UserInfoTrackingType.RECOMMEND);
                }
                return;
            } else {
                return;
            }
        }
        // The static honour head field gets the user's honour head URL, or an empty string when
        // the row, its honour or the head is missing. It is set before the call starts.
        if (!(bean == null || bean.getHonour() == null || TextUtils.isEmpty(bean.getHonour().getHead()))) {
            UserInfoActivity.honourHeadUrl = bean.getHonour().getHead();
        } else {
            UserInfoActivity.honourHeadUrl = "";
        }
        Analytics.logEvent("analy_chart_video", UserLoginInfo.getInstance().getSex()+"_track_"+ AppConstants.UserInfoTrackingType.VIDEOBTN.getValue());
        // The flag saved is onlyVideo == 1. An onlyVideo of 0 starts a VIDEO call, and any other
        // value, including 1, starts an AUDIO call.
        SessionPrefs.setOtherUserVideoAuth(bean.getOnlyVideo() == 1);
        if (bean.getOnlyVideo() == 0) {
            // The uid is concatenated with an empty string, so the call receives its text form.
            SessionHelper.startAgoraChat(getActivity(), bean.getUid() + "", null, bean.getNickname(), AgoraAVChatType.VIDEO);
        } else {
            SessionHelper.startAgoraChat(getActivity(), bean.getUid() + "", null, bean.getNickname(), AgoraAVChatType.AUDIO);
        }
    }

    /**
     * A user with a room opens that room as a viewer. Otherwise it sets the honour head, logs the
     * event, saves the video flag and opens a one-to-one chat. A null user does nothing.
     */
    private void startChat(RecommendUser recommendUser) {
        if (recommendUser != null) {
            if(recommendUser.getRoom() != null){
                Intent intent = new Intent(getContext(), LiveRoomActivity.class);
                intent.putExtra("is-room-owner",false);
                intent.putExtra("room-name",recommendUser.getRoom().roomName);
                intent.putExtra("room-id",recommendUser.getRoom().roomId);
                intent.putExtra("room-type",recommendUser.getRoom().type);
                startActivity(intent);
            }else{
                if (!(recommendUser == null || recommendUser.getHonour() == null || TextUtils.isEmpty(recommendUser.getHonour().getHead()))) {
                    UserInfoActivity.honourHeadUrl = recommendUser.getHonour().getHead();
                } else {
                    UserInfoActivity.honourHeadUrl = "";
                }
                Analytics.logEvent("analy_chart_video", UserLoginInfo.getInstance().getSex()+"_track_"+ AppConstants.UserInfoTrackingType.VIDEOBTN.getValue());
                SessionPrefs.setOtherUserVideoAuth(recommendUser.getOnlyVideo() == 1);

                SessionHelper.startP2PChat(getActivity(), recommendUser.getUid(), null, recommendUser.getNickname());
            }

        }
    }

    /**
     * Puts sid in the arguments, where onViewCreated reads it. A fragment made without arguments
     * never calls loadData from onViewCreated.
     */
    public static FindChildFragment newInstance(String sid) {

        Bundle args = new Bundle();
        args.putString("sid", sid);
        FindChildFragment fragment = new FindChildFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The type parameter carries the list position from onItemChildClick and is handed on to the
     * greeting dialog. A sent greeting marks the row of uuid as talked.
     */
    private void sendHiMessage(final String uuid, final String name, final int type, final BaseQuickAdapter testAdapter) {
        Map arg = AppUtils.buildAuthParams();
        arg.put("tuid", uuid);
        String url = ApiDomains.getApiUrl("/message/sendHiTmp");
        HttpRestClient.post(url, new RequestParams(AppUtils.textParams(arg)),
                new TypedJsonResponseHandler(MassBean.class) {
                    @Override
                    public void onFailure(Throwable e) {
                        AppUtils.showToast(R.string.fail_to_net);
                    }

                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        // Result 1 marks the user as talked and shows a toast with their name. -6
                        // opens SayHiDialog, whose selection is sent through sendMessage. -7 shows
                        // a prompt dialog with the server message. Any other result shows the
                        // server message as a toast.
                        if (response.getResult() == 1) {
                            markTalkedByUid(uuid);
                            Toast.makeText(getActivity(), name + ((Object) getText(R.string.find_chat_send)), Toast.LENGTH_SHORT).show();
                        } else if (response.getResult() == -6) {
                            SayHiDialog say = new SayHiDialog();
                            say.show(getChildFragmentManager(), "find");
                            say.setType(type);
                            say.setSource(uuid);
                            say.setListener(new OnSelectionListener() {
                                @Override
                                public void onItemSelected(int type, String content, String uid) {
                                    FindChildFragment.this.sendMessage(uid, type, content);
                                }
                            });
                        } else if (response.getResult() == -7) {
                            WebviewPromptDialog.Factory.create(response.getMsg()).show(getChildFragmentManager(), "find");
                        } else {
                            Toast.makeText(getActivity(), response.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Posts the chosen content as a chat message to toUserId. On success it marks that user as
     * talked so their row is redrawn.
     */
    private void sendMessage(final String toUserId, final int type, String content) {
        Map arg = AppUtils.buildAuthParams();
        arg.put("tuid", toUserId);
        arg.put("msg", content);
        String url = ApiDomains.getApiUrl("/message/chat");
        HttpRestClient.post(url, new RequestParams(AppUtils.textParams(arg)),
                new TypedJsonResponseHandler(MassBean.class) {

                    @Override
                    public void onFailure(Throwable e) {
                        AppUtils.showToast(R.string.fail_to_net);
                    }

                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        if (response.getResult() == 1) {
                            markTalkedByUid(toUserId);

                        } else {
                            Toast.makeText(getActivity(), response.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Marks every listed user with the uid. The whole list is redrawn after the flag changes.
     */
    private void markTalkedByUid(String uid) {
        // Does nothing before initViews has created the adapter, or when no uid is given.
        if (adapter == null || uid == null) {
            return;
        }
        // The banner row is also a RecommendUser, so the cast holds for every row, and the
        // banner's uid is compared as well.
        for (Object o : users) {
            RecommendUser item = (RecommendUser) o;
            if (uid.equals(item.getUid())) {
                item.setIsTalked("1");
            }
        }
        adapter.notifyDataSetChanged();
    }


    /**
     * Pairs with the guarded registration in onViewCreated.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    /**
     * Does nothing before initViews has run. Otherwise it jumps to the first row, then triggers a
     * refresh from the top.
     */
    @Override
    public void reloadFromTop() {
        if(recyclerView != null) {
            recyclerView.scrollToPosition(0);
            RefreshHelper.refreshAtTop(refreshLayout);
        }
    }

    /**
     * The refresh layout, not the inner RecyclerView, is reported as the scrollable view.
     */
    @Override
    public View getScrollableView() {
        return refreshLayout;
    }
}
