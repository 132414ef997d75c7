/*
 * Shows a three-page contacts screen (close friends, follows, fans) in a ViewPager with a tab row
 * and a sliding underline. onCreate inflates the layout, initViews wires the title bar, tabs and
 * pager, setupFragments builds the fragments and adapter, and selectTab then picks the starting
 * page from the "fans" intent extra. Tab clicks and page swipes both pass through selectTab, which
 * keeps tab colors, the filter button and the pager's current item in step. The fragments list is
 * shared by the adapter and the sort dialog.
 */
package com.qy.viso.msg.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.qy.viso.R;
import com.qy.viso.base.activity.BaseActivity;
import com.qy.viso.msg.fragment.CloseFragment;
import com.qy.viso.msg.fragment.FansFragment;
import com.qy.viso.msg.fragment.FollowFragment;

import java.util.ArrayList;
import java.util.List;

import ui.dialog.CloseFriendSortDialog;

import app.util.ScreenInfo;
import app.util.AppUtils;

public class ContactListActivity extends BaseActivity implements View.OnClickListener {
    private View topRightView;
    private CloseFriendSortDialog filterDialog;

    /**
     * Holds the three pages in tab order; instantiateItem overwrites each slot with the instance
     * the FragmentManager actually attached, so index 0 stays the live CloseFragment even after a
     * restore.
     */
    private List fragments = new ArrayList();
    private ViewPager viewPager;
    /**
     * -1 means nothing selected yet, so the first selectTab has no previous tab to gray out.
     */
    private int currentTab = -1;
    private TextView[] tabViews = new TextView[3];
    private View followLineView;
    private int lineWidth;

    private void initViews() {
        ((TextView) findViewById(R.id.top_title)).setText(AppUtils.getStringRes(R.string.contacts));
        findViewById(R.id.top_back).setOnClickListener(this);
        topRightView = findViewById(R.id.top_right);
        ImageView topRightImg = (ImageView) findViewById(R.id.top_right_img);
        topRightImg.setImageResource(R.drawable.contract_filter_icon);
        topRightImg.setOnClickListener(this);
        viewPager = (ViewPager) findViewById(R.id.follow_and_fans_match_list_vp);
        // With three pages, a limit of 2 keeps every page alive whichever one is showing.
        viewPager.setOffscreenPageLimit(2);
        followLineView = findViewById(R.id.follow_and_fans_line_view);
        RelativeLayout.LayoutParams followLineParams = (RelativeLayout.LayoutParams) followLineView.getLayoutParams();
        // The underline has a fixed 16dp width; onPageScrolled subtracts half of it to center the
        // line under a tab.
        lineWidth = ScreenUtil.dip2px(16.0F);
        followLineParams.width = lineWidth;
        tabViews[0] = (TextView) findViewById(R.id.tab_friend);
        tabViews[1] = (TextView) findViewById(R.id.tab_follow);
        tabViews[2] = (TextView) findViewById(R.id.tab_fans);
        tabViews[0].setOnClickListener(this);
        tabViews[1].setOnClickListener(this);
        tabViews[2].setOnClickListener(this);
    }

    private void selectTab(int selected) {
        // Repeat selections do nothing, which also stops the re-entry from onPageSelected once
        // setCurrentItem moves the pager.
        if (selected != this.currentTab) {
            // The sort filter only applies to the close-friends page, so the button is hidden on
            // the other two.
            if (selected == 0) {
                topRightView.setVisibility(View.VISIBLE);
            } else {
                topRightView.setVisibility(View.GONE);
            }
            if (this.currentTab >= 0) {
                this.tabViews[this.currentTab].setTextColor(getResources().getColor(R.color.color_grey_999999));
            }
            this.tabViews[selected].setTextColor(getResources().getColor(R.color.color_black_333333));
            // currentTab must be set before setCurrentItem, because the resulting onPageSelected
            // calls back into selectTab and relies on the guard above to return.
            this.currentTab = selected;
            viewPager.setCurrentItem(currentTab, true);
        }
    }

    private void setupFragments() {
        CloseFragment closeFragment = new CloseFragment();
        FollowFragment followFragment = new FollowFragment();
        FansFragment fansFragment = new FansFragment();
        fragments.add(closeFragment);
        fragments.add(followFragment);
        fragments.add(fansFragment);
        ContactPagerAdapter contactPagerAdapter = new ContactPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(contactPagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                RelativeLayout.LayoutParams lineParams = (RelativeLayout.LayoutParams) followLineView.getLayoutParams();
                // Each tab spans a third of the screen; e.g. width 1080 gives 360 per tab, and
                // position 1 with offset 0.5 gives moveOffset 540.
                float moveOffset = (positionOffset + position) * (ScreenInfo.width / 3.0F);
                // Starts from the first tab's center (width/6) minus half the line; continuing the
                // example with a 48px line, 180 - 24 + 540 = 696, centering the line at 720,
                // midway between tabs 1 and 2.
                int leftMargin = (int) ((ScreenInfo.width / 6.0F) - lineWidth / 2 + moveOffset);
                lineParams.leftMargin = leftMargin;
                followLineView.setLayoutParams(lineParams);
            }

            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_list);
        // The start tab comes as a string; a missing, empty or unrecognized value falls through to
        // tab 0.
        String selectIndex = getIntent().getStringExtra("fans");
        initViews();
        // Must run after initViews, since it uses viewPager, and before selectTab, which moves the
        // pager.
        setupFragments();
        if (!TextUtils.isEmpty(selectIndex)) {
            if ("0".equals(selectIndex)) {
                selectTab(0);
                return;
            }
            if ("1".equals(selectIndex)) {
                selectTab(1);
                return;
            }
            if ("2".equals(selectIndex)) {
                selectTab(2);
                return;
            }
        }
        selectTab(0);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_back:
                finish();
                break;
            case R.id.top_right_img:
                // The dialog is built once, on the first tap, with the fragment's order at that
                // moment; later taps reuse it, and its callback writes the chosen order back to
                // the close-friends fragment.
                if (filterDialog == null) {
                    CloseFragment closeFragment = (CloseFragment) fragments.get(0);
                    filterDialog = new CloseFriendSortDialog(this, closeFragment.isDefaultOrder(), new CloseFriendSortDialog.OnSortChangedListener() {
                        @Override
                        public void onSortChanged(boolean isDefaultSort) {
                            closeFragment.setDefaultOrder(isDefaultSort);
                        }
                    });
                }
                filterDialog.show();
                break;
            case R.id.tab_friend:
                selectTab(0);
                break;
            case R.id.tab_follow:
                selectTab(1);
                break;
            case R.id.tab_fans:
                selectTab(2);
                break;
            default:
                break;
        }
    }

    /**
     * Non-static so it can read the activity's fragments list.
     */
    class ContactPagerAdapter extends FragmentPagerAdapter {

        ContactPagerAdapter(FragmentManager supportFm) {
            super(supportFm);
        }

        @Override
        public Fragment getItem(int position) {
            // The manager only asks for a new item when it has no attached fragment for this
            // position.
            return (Fragment) fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            // Keeps the list pointing at the attached instance, which may be a restored fragment
            // rather than the one created in setupFragments.
            fragments.set(position, item);
            return item;
        }


        /**
         * Left empty so the base class never detaches a page's fragment.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }
    }
}
