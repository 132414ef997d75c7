/*
 * Shows a paged list of feed posts in a pull-to-refresh layout, and switches to an empty-state
 * scroll view when the adapter holds nothing. onViewCreated keeps the activity weakly, builds the
 * views and adapter in initViews, fires the first feed and recommendation requests, and registers
 * on the default EventBus. requestFeedList posts a page number. On a success result,
 * appendFeedData either replaces the rows (page 1) or appends only posts whose dynamic_id is not
 * already listed. updateEmptyView then picks which view is visible. feedPage advances only after a
 * successful load-more and steps back when every post on that page is a duplicate; pull-to-refresh
 * resets both page counters to 1.
 */
package app.feed;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.loopj.android.http.RequestParams;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.qy.viso.R;
import com.qy.viso.base.view.viewpager.headerviewpager.HeaderScrollFragment;
import com.qy.viso.common.bean.dynamic.Dynamic;
import com.qy.viso.common.bean.http.dynamic.DynamicListResponse;
import com.qy.viso.common.bean.http.dynamic.DynamicRecommendResponse;
import com.qy.viso.common.constant.ApiDomains;
import com.qy.viso.common.net.HttpBaseResponse;
import com.qy.viso.common.net.HttpRestClient;
import com.qy.viso.common.net.TypedJsonResponseHandler;
import com.qy.viso.dynamic.adapter.DynamicListAdapter;
import com.qy.viso.main.activity.MainActivity;
import com.qy.viso.main.bean.EventDyamicBean;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import app.location.PageJumper;
import app.util.AppUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

public class DynamicFeedFragment extends HeaderScrollFragment {

    /**
     * Read only through get() and cast to Context when the adapter and layout manager are built,
     * so it must still hold the activity during initViews.
     */
    private WeakReference activityRef;
    private View rootView;
    private SmartRefreshLayout refreshLayout;
    private ScrollView scrollView;
    private RecyclerView recyclerView;
    private TextView emptyText;
    private DynamicListAdapter adapter;
    /**
     * Starting data handed to the adapter in initViews; later loads change the adapter's data
     * through replaceData and addData.
     */
    private List dynamicList = new ArrayList<>();
    /**
     * Last feed page merged into the adapter. While it is 1, appendFeedData replaces the rows
     * instead of appending. A successful load-more from 1 raises it to 2 before the rows are
     * merged, so that page is appended.
     */
    private int feedPage = 1;
    private int recommendPage = 1;
    Handler handler = new Handler();
    /**
     * Stays null until the first successful recommendation response; each later response replaces
     * it rather than extending it.
     */
    List recommendList = null;
    List extraList = new ArrayList<>();

    /**
     * Stores the argument in the fragment's Bundle under the key "isFeed".
     */
    public static DynamicFeedFragment newInstance(int isfeed) {
        Bundle bundle = new Bundle();
        bundle.putInt("isFeed", isfeed);
        DynamicFeedFragment fragment = new DynamicFeedFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void updateEmptyView() {



        // Decides from the adapter's current data, not from dynamicList, so it reflects every
        // replaceData and addData call. It dereferences the adapter and views, so it can only run
        // after initViews.
        if(adapter.getData().size() > 0){
            scrollView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }else{
            recyclerView.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);

            emptyText.setText(AppUtils.getStringRes(R.string.it_not_moment));
        }
    }

    private void refreshRecommend(){
        if(recommendList != null && recommendList.size() > 0){

            if(adapter.getData() != null){
                adapter.getData().size();
            }

        }
    }

    private void appendFeedData(DynamicListResponse.DynamicListData dynamicListData){

        // The footer switches to no-more-data when the payload is null, islast is 1, or the list
        // is null or empty. Otherwise it is reset so that load-more stays possible. This runs
        // before the data check, so even a null payload stops further loading.
        if(dynamicListData == null || dynamicListData.getIslast() == 1 || dynamicListData.getList() == null || dynamicListData.getList().size() == 0) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.resetNoMoreData();
        }

        if(dynamicListData != null && dynamicListData.getList() != null && dynamicListData.getList().size() > 0){

            List<MultiItemEntity> datas = new ArrayList<>(dynamicListData.getList());

            // Both the first load and pull-to-refresh request with loadMore false while feedPage
            // is 1, so their responses replace the whole list.
            if(feedPage == 1){
                adapter.replaceData(datas);
            }else{
                // keep only items that are not already shown
                List dataSets = new ArrayList<MultiItemEntity>();
                // Each incoming post is compared by dynamic_id against every row already in the
                // adapter. Every item is cast to Dynamic, so the adapter may hold only Dynamic
                // entries. Example: the adapter shows A, B and C and the page returns B and D, so
                // only D is appended.
                for(MultiItemEntity data1 : datas){
                    Dynamic dynamic1 = (Dynamic)data1;
                    boolean repeat = false;
                    List<MultiItemEntity> allList = adapter.getData();
                    for(MultiItemEntity data2 : allList){
                        Dynamic dynamic2 = (Dynamic)data2;
                        if(dynamic1.getDynamic_id().equals(dynamic2.getDynamic_id())){
                            repeat = true;
                            break;
                        }
                    }
                    if(!repeat){
                        dataSets.add(data1);
                    }
                }

                // Every post on the page was already shown. The toast reports it, and the
                // decrement undoes the increment made in onSuccess. Example: feedPage goes 1→2 on
                // the request, all posts repeat, it drops back to 1, and the next load-more asks
                // for page 2 again.
                if(dataSets.size() == 0){
                    if(getContext() != null){
                        Toast.makeText(getContext(),getContext().getString(R.string.srl_footer_nothing),Toast.LENGTH_SHORT).show();
                    }
                    feedPage--;
                }

                adapter.addData(dataSets);
            }

        }
    }

    private void requestFeedList(boolean loadMore){


        // Starts from the auth parameters built by AppUtils and adds the page number as a string.
        HashMap params = AppUtils.buildAuthParams();
        if(loadMore){
            // Load-more asks for the following page without touching feedPage, which only advances
            // in onSuccess, so a failed request leaves it unchanged. Example: feedPage 3 sends
            // "page"=4.
            params.put("page",""+(feedPage + 1));
        }else{
            params.put("page",""+(feedPage));
        }
        String url = ApiDomains.getApiUrl("/feed/dynamic/recommend");
        HttpRestClient.post(url, new RequestParams(AppUtils.textParams(params)),new TypedJsonResponseHandler(DynamicListResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {

                // The indicators are stopped before the result code is checked, so they stop for
                // server errors as well as successes.
                refreshLayout.finishLoadMore();
                if(feedPage == 1){
                    refreshLayout.finishRefresh();
                }else{
                    refreshLayout.finishLoadMore();
                }

                // A result of 1 means success; any other value only shows the server's message and
                // leaves the list and counters as they were.
                if(response.getResult() == 1){
                    DynamicListResponse dynamicListResponse = (DynamicListResponse)response;
                    // The increment happens before appendFeedData so that it sees the new page
                    // number and appends instead of replacing.
                    if(loadMore) {
                        feedPage++;
                    }
                    appendFeedData(dynamicListResponse.getData());
                }else{
                    AppUtils.showMessage(response.getMsg());
                }
                // Runs for every result code, so the empty state follows whatever the adapter
                // holds after this response.
                updateEmptyView();
            }

            @Override
            public void onFailure(Throwable error) {


                // On a network failure only the indicator matching the request kind is stopped,
                // and the page counter stays as it was.
                if(!loadMore){
                    refreshLayout.finishRefresh();
                }else{
                    refreshLayout.finishLoadMore();
                }
                AppUtils.showMessage(AppUtils.getStringRes(R.string.fail_to_net));
                updateEmptyView();
            }
        });
    }


    private void initViews(View view){
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.smart_refresh_layout);
        scrollView = (ScrollView) view.findViewById(R.id.activity_userinfo_scrollview);
        recyclerView = view.findViewById(R.id.list_view);
        emptyText = view.findViewById(R.id.activity_user_dynamic_empty_text);

        adapter = new DynamicListAdapter((Context) activityRef.get(), dynamicList, DynamicListAdapter.DynamicSourceType.FeedList,false);
        // Any card action, whatever its action string or object, switches the host MainActivity to
        // tab 0 when the host is a MainActivity.
        adapter.setCallback(new BaseCardHolder.ActionListener() {
            @Override
            public void onAction(String action, Object object) {
                FragmentActivity activity = getActivity();
                if(activity != null && activity instanceof MainActivity){
                    MainActivity mainActivity = (MainActivity) activity;
                    mainActivity.selectTab(0);
                }
            }
        });

        // Only the last row gets a 100dp bottom offset, and only while refreshLayout.isEnableLoadMore() returns
        // true. Every other row gets 0.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // The check uses the adapter's item count, so the bottom offset follows the
                // current last row each time offsets are recomputed.
                int pos = parent.getChildLayoutPosition(view);
                if (refreshLayout.isEnableLoadMore() && pos == adapter.getItemCount() - 1) {
                    outRect.bottom = ScreenUtil.dip2px(100);
                } else {
                    outRect.bottom = 0;
                }
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager((Context) activityRef.get()));
        recyclerView.setAdapter(adapter);

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Taps on the gift area open the detail page with 1 and taps on the message area
                // with 2; both pass the tapped Dynamic and its position.
                if (view.getId() == R.id.dynamic_list_item_gift_parent) {
                    PageJumper.openDynamicDetail(1, (Dynamic) adapter.getItem(position), position);
                } else if(view.getId() == R.id.dynamic_list_item_msg_parent){
                    PageJumper.openDynamicDetail(2, (Dynamic) adapter.getItem(position), position);
                }
            }
        });

        refreshLayout.setEnableRefresh(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener(){
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {

                // Both counters are reset before the requests are sent, so each request asks for
                // page 1 and the feed response replaces the list.
                feedPage = 1;
                requestFeedList(false);
                recommendPage = 1;
                requestRecommendList(false);
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener(){
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Load-more pages only the feed; the recommendation request is never sent with
                // loadMore true here.
                requestFeedList(true);
            }
        });

        // The initial load is the same pair of requests as a refresh, with both counters already
        // at 1.
        requestFeedList(false);
        requestRecommendList(false);


        // Turns off nested scrolling so the RecyclerView does not dispatch nested scroll events to
        // its parents.
        recyclerView.setNestedScrollingEnabled(false);

    }

    /**
     * Sets is_show to 1 on the adapter's own row at position and redraws only that row. The source
     * object is only checked for null; nothing is copied from it. A missing adapter or a null row
     * ends the call without change.
     */
    public void markDynamicShown(int position, Dynamic source) {
        if (source == null || adapter == null) {
            return;
        }
        Dynamic dynamic = (Dynamic) adapter.getItem(position);
        if (dynamic == null) {
            return;
        }
        dynamic.setIs_show(1);
        adapter.notifyItemChanged(position);
    }


    @Override
    public View getScrollableView() {
        // The refresh layout, not the RecyclerView, is reported as this fragment's scrollable
        // view.
        return refreshLayout;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_feed_child,container,false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the guarded register in onViewCreated. Checking registration first keeps a
        // recreated view from registering twice, which EventBus rejects.
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        activityRef = new WeakReference(getActivity());
        rootView = view;
        initViews(view);

        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    /**
     * POSTING delivers on the poster's thread, so the adapter is touched on that thread. Any
     * exception thrown while marking the row is caught and ignored.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void receiveMessageEvent(EventDyamicBean dyamicBean) {
        try {
            if (dyamicBean != null) {
                if (dyamicBean.getItem() != null)
                    markDynamicShown(dyamicBean.getPos(), dyamicBean.getItem());
            }
        } catch (Exception e) {

        }
    }

    /**
     * A network failure is silently ignored, and a non-success result leaves recommendList as it
     * was.
     */
    void requestRecommendList(boolean loadMore)
    {

        HashMap params = AppUtils.buildAuthParams();
        if(loadMore){
            params.put("page",""+(recommendPage + 1));
        }else{
            params.put("page",""+(recommendPage));
        }
        String url = ApiDomains.getApiUrl("/v1-1/match/comunity");
        HttpRestClient.post(url, new RequestParams(AppUtils.textParams(params)),new TypedJsonResponseHandler(DynamicRecommendResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {


                if(response.getResult() == 1){
                    DynamicRecommendResponse dynamicListResponse = (DynamicRecommendResponse) response;
                    if(dynamicListResponse.getData() != null){
                        recommendList = dynamicListResponse.getData().getList();
                        if(loadMore) {
                            recommendPage++;
                        }
                        refreshRecommend();
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {
            }
        });

    }
}
