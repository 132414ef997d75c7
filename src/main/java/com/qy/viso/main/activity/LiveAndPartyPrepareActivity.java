/*
 * Hosts a two-page screen for preparing either a party room (page 0) or a live broadcast (page 1).
 * startWithTab passes the page index as the "live-tab" extra, and onCreate reads it and selects
 * that page. onCreate builds the fragment and title lists, hands them to MainFragmentPagerAdapter,
 * then builds the tab navigator from the same titles. A page listener keeps the screen awake only
 * while page 1 shows, and onDestroy clears that flag. A close button placed below the status bar
 * finishes the activity.
 */
package com.qy.viso.main.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.qy.viso.R;
import com.qy.viso.base.activity.BaseActivity;
import com.qy.viso.main.adapter.MainFragmentPagerAdapter;
import com.qy.viso.main.fragment.LivePrepareFragment;
import com.qy.viso.main.fragment.PartyPrepareFragment;

import java.util.ArrayList;
import java.util.List;

import app.display.DisplayUtils;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView;

public class LiveAndPartyPrepareActivity extends BaseActivity {

    /**
     * Tab strip bound to viewPager in initNavigator; it is set to GONE there, so it follows the
     * pager without being shown.
     */
    private MagicIndicator indicator;

    private ViewPager viewPager;
    /**
     * Page titles, filled in onCreate in the same order as the fragments; both the navigator
     * adapter and MainFragmentPagerAdapter index into this one list.
     */
    private List titles;

    /**
     * Must run after titles is filled and viewPager is found, because the adapter counts and
     * labels tabs from titles, and both the click handler and ViewPagerHelper.bind use viewPager.
     */
    private void initNavigator() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setSkimOver(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The null check lets the navigator ask for a count before titles exists, in which
                // case it shows no tabs.
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ClipPagerTitleView clipPagerTitleView = new ClipPagerTitleView(context);
                clipPagerTitleView.setText((String) titles.get(index));
                clipPagerTitleView.setTextColor(Color.parseColor("#f2c4c4"));
                clipPagerTitleView.setClipColor(Color.WHITE);
                // index is captured per title, so tapping a title moves the pager to that same
                // position.
                clipPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewPager.setCurrentItem(index);
                    }
                });
                return clipPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 3.0));
                indicator.setRoundRadius(UIUtil.dip2px(context, 3.0));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(Color.parseColor("#00c853"));
                return indicator;
            }
        });
        indicator.setNavigator(commonNavigator);
        indicator.setVisibility(View.GONE);
        // Forwards the pager's scroll and selection events to the indicator so that it tracks
        // swipes.
        ViewPagerHelper.bind(indicator, viewPager);
    }

    /**
     * The value written is the pager index that onCreate selects: tab 2 gives 1, and tab 5, for
     * example, gives 0.
     */
    public static void startWithTab(Context context, int tab) {
        // tab 2 opens the live page, anything else the party page
        int livePrepareTab = 0;
        if (tab == 2) {
            livePrepareTab = 1;
        }
        Intent intent = new Intent();
        intent.setClass(context, LiveAndPartyPrepareActivity.class);
        // The key must match the one onCreate reads with getIntExtra.
        intent.putExtra("live-tab", livePrepareTab);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_and_party_prepare);
        // Defaults to 0, the party page, when the activity is started without the extra.
        int liveTab = getIntent().getIntExtra("live-tab", 0);
        indicator= findViewById(R.id.mag);
        viewPager = findViewById(R.id.viewpager);
        // Fragment order fixes the page indices: 0 is PartyPrepareFragment and 1 is
        // LivePrepareFragment, which startWithTab and onPageSelected both rely on.
        List fragments = new ArrayList();
        titles = new ArrayList();
        fragments.add(new PartyPrepareFragment());
        fragments.add(new LivePrepareFragment());
        titles.add(getResources().getString(R.string.party));
        titles.add(getResources().getString(R.string.live));
        viewPager.setAdapter(new MainFragmentPagerAdapter(getSupportFragmentManager(), fragments, titles));
        // Called only after titles holds both entries, so getCount returns 2.
        initNavigator();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 lets the screen sleep, and any other page, here only page 1, keeps it on.
                if (position == 0) {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                } else {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The listener is added before this call, so moving to page 1 here goes through
        // onPageSelected and turns the keep-screen-on flag on.
        viewPager.setCurrentItem(liveTab);

        closeButton = findViewById(R.id.close);
        // The cast requires the close button's parent to be a ConstraintLayout. The top margin is
        // the status bar height plus 10dp; for example, a 72px status bar plus 10dp at density 3.0
        // (30px) gives 102px.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) closeButton.getLayoutParams();
        int statusBarHeight = ScreenUtil.getStatusBarHeight(this);
        params.topMargin = statusBarHeight + DisplayUtils.getInstance().dpToPx(10f, this);
        closeButton.setLayoutParams(params);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The flag belongs to the window, and the page listener clears it only when moving to page
        // 0, so it is cleared here as well.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Found in onCreate after the pager setup; its click listener finishes the activity.
     */
    private ImageView closeButton;
}
