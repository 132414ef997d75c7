/*
 * Shows the user's records in five swipeable tabs. Each tab is an AllDetailChildFragment created
 * with a type key and shown in a ViewPager under a MagicIndicator title bar. initViews fills
 * titles and fragments in the same order, so index i of one matches index i of the other, and both
 * the pager adapter and the indicator adapter read these shared lists. The fourth tab depends on
 * the user's sex value: 1 gives the pay tab, any other value the cash tab. The indicator follows
 * the pager's scroll events, and tapping a title moves the pager to that page.
 */
package com.qy.viso.me.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.qy.viso.R;
import com.qy.viso.base.activity.BaseActivity;
import com.qy.viso.common.bean.UserLoginInfo;
import com.qy.viso.me.fragment.AllDetailChildFragment;

import app.util.AppUtils;
import app.util.ScreenInfo;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class AllDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Raw list of tab titles read by both adapters; it must be filled before either adapter is
     * attached.
     */
    private List titles = new ArrayList();
    /**
     * Fragments in the same order as titles; created in initViews.
     */
    private List fragments;

    /**
     * offsetsLeft only marks that page as selected in the indicator and does not move the pager;
     * initViews passes 0, which is the pager's starting page.
     */
    private void setupIndicator(final ViewPager viewPager, final MagicIndicator indicator, int offsetsLeft) {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                // With no titles the bar shows no tabs.
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // 下划线指示器
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the line at the fixed 20dp width set below instead of the
                // title's width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(ScreenUtil.dip2px(3));
                indicator.setLineWidth(ScreenUtil.dip2px(20));
                indicator.setRoundRadius(ScreenUtil.dip2px(1.5f));
                // The line's two ends move at different rates while swiping, so it stretches and
                // then shrinks between tabs.
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(getResources().getColor(R.color.indicator_line_color));
                return indicator;


            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                simplePagerTitleView.setText((CharSequence) titles.get(index));
                simplePagerTitleView.setTextSize(13);
                // Each title gets an equal share of the screen width; with five titles on a
                // 1080-pixel screen each is 216 pixels.
                simplePagerTitleView.setWidth((int) (ScreenInfo.screenWidth / titles.size()));
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.indicator_normal_color));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.indicator_select_color));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // index is captured per title, so each title jumps to its own page.
                        viewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }


        });
        indicator.setNavigator(commonNavigator);
        // Without forwarding these pager events, the indicator line would not follow swipes.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                indicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                indicator.onPageScrollStateChanged(state);
            }
        });
        indicator.onPageSelected(offsetsLeft);
    }

    public void initViews() {
        ((TextView) findViewById(R.id.top_title)).setText(AppUtils.getStringRes(R.string.detail));
        findViewById(R.id.top_back).setOnClickListener(this);
        fragments = new ArrayList<>();
        titles.add(AppUtils.getStringRes(R.string.all));
        titles.add(AppUtils.getStringRes(R.string.obtain));
        titles.add(AppUtils.getStringRes(R.string.consume));
        AllDetailChildFragment fragmentAll = AllDetailChildFragment.newInstance("all");
        fragments.add(fragmentAll);
        AllDetailChildFragment fragmentHave = AllDetailChildFragment.newInstance("get");
        fragments.add(fragmentHave);
        AllDetailChildFragment fragmentCost = AllDetailChildFragment.newInstance("cost");
        fragments.add(fragmentCost);
        // A sex value of 1 adds the pay tab and any other value adds the cash tab, so there are
        // always five tabs with game last.
        if (UserLoginInfo.getInstance().getSex() == 1) {
            titles.add(AppUtils.getStringRes(R.string.pay));
            AllDetailChildFragment fragmentPay = AllDetailChildFragment.newInstance("pay");
            fragments.add(fragmentPay);
        } else {
            titles.add(AppUtils.getStringRes(R.string.income));
            AllDetailChildFragment fragmentCash = AllDetailChildFragment.newInstance("cash");
            fragments.add(fragmentCash);
        }
        titles.add(AppUtils.getStringRes(R.string.game_name));
        AllDetailChildFragment fragmentGame = AllDetailChildFragment.newInstance("game");
        fragments.add(fragmentGame);
        ViewPager viewPager = (ViewPager) findViewById(R.id.activity_all_detail_content_viewpager);
        // The adapter is attached only after both lists are complete, because getCount reads
        // fragments.size().
        viewPager.setAdapter(new AllDetailPagerAdapter(getSupportFragmentManager()));
        MagicIndicator indicator = findViewById(R.id.activity_all_detail_title_layout);
        setupIndicator(viewPager, indicator, 0);
    }

    private class AllDetailPagerAdapter extends FragmentPagerAdapter {
        AllDetailPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions match titles, so getPageTitle(position) labels this fragment.
            return (Fragment) fragments.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages are kept alive, so nothing is destroyed here.
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return (CharSequence) titles.get(position);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener; it closes the screen.
        switch (v.getId()) {
            case R.id.top_back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_detail);
        // initViews looks up views, so it has to follow setContentView.
        initViews();
    }
}
