/*
 * Splits a list of GiftModel into pages of eight. Each page is a four-column GridView backed by
 * its own GiftGridViewAdapter over a copy of that slice. The page count is recomputed whenever the
 * data changes, and the offscreen limit is set to that count so the pager keeps every page
 * created. updateData replaces the copy, and because getItemPosition answers POSITION_NONE, the
 * pager rebuilds every page. setPrimaryItem records the visible grid for getPrimaryItem.
 */
package com.netease.nim.uikit.business.session.module.gift;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.qy.viso.R;
import com.qy.viso.common.bean.GiftModel;

import java.util.ArrayList;
import java.util.List;

/**
 * an adapter for gift pager
 */
public class GiftPagerAdapter extends PagerAdapter {
    /**
     * Eight gifts per page in four columns gives two rows per page.
     */
    private final int GIFT_PAGER_SIZE = 8;
    private final Context context;
    /**
     * Private copy; each page's grid reads its own copy of a slice of it.
     */
    private final List<GiftModel> actions = new ArrayList<>();
    private final ViewPager viewPager;
    private int gridViewCount;
    private View mCurrentView;
    private final AdapterView.OnItemClickListener giftOnItemListener;

    public GiftPagerAdapter(ViewPager viewPager, List<GiftModel> baseActions, AdapterView.OnItemClickListener giftOnItemListener) {
        this.context = viewPager.getContext();
        this.actions.addAll(baseActions);
        this.viewPager = viewPager;
        // Ceiling division: 17 gifts give (17 + 7) / 8 = 3 pages, 16 give 2, and an empty list
        // gives 0 pages.
        gridViewCount = (baseActions.size() + GIFT_PAGER_SIZE - 1) / GIFT_PAGER_SIZE;
        viewPager.setOffscreenPageLimit(gridViewCount);
        this.giftOnItemListener = giftOnItemListener;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

    }

    @Override
    public int getCount() {
        return gridViewCount;
    }

    @Override
    public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_NONE;
    }

    public View getPrimaryItem() {
        return mCurrentView;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // For 17 gifts, page 2 covers indexes 16 up to 24, clamped to 17, so the last page holds
        // one gift; the slice is copied so the grid does not depend on actions staying unchanged.
        int startIndex = position * GIFT_PAGER_SIZE;
        int endIndex = (position + 1) * GIFT_PAGER_SIZE;
        endIndex = endIndex > actions.size() ? actions.size() : endIndex;
        List<GiftModel> subList = new ArrayList<>(actions.subList(startIndex, endIndex));
        GridView gridView = new GridView(context);
        gridView.setAdapter(new GiftGridViewAdapter(context, subList));
        gridView.setNumColumns(4);
        gridView.setSelector(R.color.transparent);
        gridView.setHorizontalSpacing(0);
        gridView.setVerticalSpacing(0);
        gridView.setGravity(Gravity.CENTER);
        // The page index is kept as the grid's tag because one giftOnItemListener is shared by
        // every page, and the position it receives counts only within that page.
        gridView.setTag(position);
        gridView.setOnItemClickListener(giftOnItemListener);
        container.addView(gridView);
        return gridView;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // Records the page the pager reports as current so that getPrimaryItem can return its
        // grid.
        mCurrentView = (View) object;
    }

    /**
     * ****************************** Update ******************************
     */

    public void updateData(List<GiftModel> baseActions) {
        actions.clear();
        actions.addAll(baseActions);
        // Uses the same ceiling division as the constructor; the count is updated before
        // notifyDataSetChanged because getCount is read during the refresh.
        gridViewCount = (actions.size() + GIFT_PAGER_SIZE - 1) / GIFT_PAGER_SIZE;
        viewPager.setOffscreenPageLimit(gridViewCount);
        notifyDataSetChanged();
    }
}
