/*
 * Hosts a ViewPager inside a header-scroll wrapper with a MagicIndicator tab strip, set up with a
 * single untitled tab that holds a DynamicFeedFragment. onViewCreated wires the top buttons and
 * builds the pager, then calls selectTab(0). tabModels and fragments are filled together, so index
 * i in one matches index i in the other. Page changes keep the HeaderViewPager's scrollable
 * container on the selected child fragment and route through selectTab, which logs an analytics
 * event and moves the pager only when the position differs from currentPage.
 */
package app.feed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.luck.picture.lib.tools.DoubleUtils;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.qy.viso.R;
import com.qy.viso.base.view.viewpager.headerviewpager.HeaderScrollHelper;
import com.qy.viso.base.view.viewpager.headerviewpager.HeaderViewPager;
import com.qy.viso.find.activity.FindUserActivity;
import com.qy.viso.main.fragment.AbstractPageFragment;
import com.qy.viso.utils.protocols.TabItemModel;

import app.cards.TabPagerAdapter;
import analytics.Analytics;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ScaleBoldNormalTransitionPagerTitleView;

import net.lucode.hackware.magicindicator.ViewPagerHelper;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class HomeFeedFragment extends AbstractPageFragment implements View.OnClickListener {

    private ViewPager viewPager;
    private HeaderViewPager headerViewPager;
    private MagicIndicator indicator;
    private WeakReference activityRef;
    /**
     * Starts at -1 so that the first selectTab(0) counts as a change and is logged.
     */
    private int currentPage = -1;

    /**
     * Each entry supplies one indicator title; its index must match the fragment at the same
     * index.
     */
    List<TabItemModel> tabModels = new ArrayList<>();

    private List fragments = new ArrayList<>();


    private boolean loaded = false;

    private void initViewPager(View view){

        {
            // The only tab, with an empty title, paired with a DynamicFeedFragment created with 1.
            TabItemModel tab1 = new TabItemModel();
            tab1.setTabTitle("");
            tabModels.add(tab1);
            fragments.add(DynamicFeedFragment.newInstance(1));
        }

        viewPager = view.findViewById(R.id.fragment_find_viewpager);
        TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager(), tabModels, fragments);
        viewPager.setAdapter(adapter);
        // ViewPager raises any limit below 1 to 1, so neighbouring pages are still kept.
        viewPager.setOffscreenPageLimit(0);

        headerViewPager = (HeaderViewPager) view.findViewById(R.id.fragment_find_parent);
        // The cast requires every fragment in the list to be a
        // HeaderScrollHelper.ScrollableContainer; the listener below repeats it for each selected
        // page.
        headerViewPager.setCurrentScrollableContainer((HeaderScrollHelper.ScrollableContainer) fragments.get(0));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                headerViewPager.setCurrentScrollableContainer((HeaderScrollHelper.ScrollableContainer) fragments.get(position));
            }
        });
        // This runs before the second listener is added, so it never reaches selectTab;
        // onViewCreated calls selectTab(0) itself.
        viewPager.setCurrentItem(0);


        indicator = (MagicIndicator) view.findViewById(R.id.home_top_title_layout);
        initMagicIndicator(viewPager, indicator, 0);

        // Selections made by swiping or by tapping a tab title reach selectTab through this
        // listener.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }


    private void initTopButtons(View view){

        // All three buttons share this fragment as their click listener, and onClick tells them
        // apart by view id.
        View filterView = view.findViewById(R.id.home_top_filter);
        View searchView = view.findViewById(R.id.home_top_search);
        filterView.setOnClickListener(this);
        searchView.setOnClickListener(this);

        View paiView = view.findViewById(R.id.home_top_pai);
        paiView.setOnClickListener(this);
    }


    public static HomeFeedFragment newInstance() {
        Bundle bundle = new Bundle();
        HomeFeedFragment fragment = new HomeFeedFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void loadData() {
    }

    @Override
    public void reloadFromTop() {
    }


    @Override
    public void onClick(View view) {
        // Search starts FindUserActivity from the weakly held activity. Filter and pai only run
        // the fast double-click check and do nothing further.
        switch (view.getId()){
            case R.id.home_top_search:{
                Intent intent = new Intent((Context) activityRef.get(), FindUserActivity.class);
                ((Activity)activityRef.get()).startActivity(intent);
            }break;
            case R.id.home_top_filter:{
                if(DoubleUtils.isFastDoubleClick()){return;}
            }break;
            case R.id.home_top_pai:{
                if(DoubleUtils.isFastDoubleClick()){return;}
            }break;
        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_feed,container,false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Keeps the inherited visible flag in step with hidden/shown changes before calling the
        // inherited onHidden or onVisible.
        if(hidden){
            visible = false;
            onHidden();
        }else{
            visible = true;
            onVisible();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();

        // onStop calls onHidden without changing the visible flag.
        onHidden();

    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        activityRef = new WeakReference(getActivity());

        // Sets the inherited dataLoaded flag before the pager is built.
        dataLoaded = true;


        // The pager must exist before selectTab runs, because selectTab returns early while
        // viewPager is null.
        initTopButtons(view);
        initViewPager(view);
        selectTab(0);
    }

    /**
     * Builds a CommonNavigator whose tab count and titles come from tabModels, binds it to the
     * pager, and highlights index as the starting tab.
     */
    protected void initMagicIndicator(ViewPager viewPager, MagicIndicator indicator, int index) {

        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabModels == null ? 0 : tabModels.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(ScreenUtil.dip2px(3));
                indicator.setLineWidth(ScreenUtil.dip2px(14));
                indicator.setRoundRadius(ScreenUtil.dip2px(2));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                // a single tab shows no underline
                if (getCount() == 1) {
                    indicator.setColors(getResources().getColor(R.color.transparent));
                } else {
                    indicator.setColors(getResources().getColor(R.color.indicator_line_color));
                }
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {

                final ScaleBoldNormalTransitionPagerTitleView title = new ScaleBoldNormalTransitionPagerTitleView(context);
                title.setPadding(ScreenUtil.dip2px(8), 0, ScreenUtil.dip2px(8), 0);
                // Unselected titles shrink to 14/19 of the 19-size selected text. Example: at 3 px
                // per dp this is 42/57, about 0.737.
                title.setMinScale((float) ScreenUtil.dip2px(14) / ScreenUtil.dip2px(19));
                title.setText(tabModels.get(index).getTabTitle());
                title.setTextSize(19);
                title.setNormalColor(getResources().getColor(R.color.indicator_normal_color));
                title.setSelectedColor(getResources().getColor(R.color.indicator_select_color));

                title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A title tap only moves the pager; the pager's page listener then calls
                        // selectTab.
                        viewPager.setCurrentItem(index);

                    }
                });

                return title;
            }
        });
        indicator.setNavigator(commonNavigator);
        // bind forwards the pager's scroll and selection events to the indicator, and the next
        // call highlights the starting tab at once.
        ViewPagerHelper.bind(indicator, viewPager);
        indicator.onPageSelected(index);
    }

    public void selectTab(int position){


        // Skips the call before the pager exists and when the position is already current.
        if(viewPager != null && currentPage != position){
            // The position is sent to Analytics.logEvent as a string, as in "0" for the first tab.
            Analytics.logEvent("analy_find_page",""+position);

            viewPager.setCurrentItem(position);
            currentPage = position;
        }
    }
}
