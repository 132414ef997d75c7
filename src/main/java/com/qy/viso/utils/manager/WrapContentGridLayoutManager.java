/*
 * StaggeredGridLayoutManager that swallows IndexOutOfBoundsException from layout and vertical
 * scrolling, printing the stack trace instead of letting it propagate out of the RecyclerView;
 * both constructors pass straight to the superclass.
 */
package com.qy.viso.utils.manager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * 捕获布局和滚动时抛出的 IndexOutOfBoundsException
 */
public class WrapContentGridLayoutManager
        extends StaggeredGridLayoutManager {

    public WrapContentGridLayoutManager(Context context,
                                        AttributeSet attrs,
                                        int defStyleAttr,
                                        int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public WrapContentGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }


    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Starts at 0 so a failed scroll reports no distance consumed: a call with dy 40 that
        // throws returns 0, not 40. Only vertical scrolling is wrapped; scrollHorizontallyBy is
        // inherited unchanged.
        int scrollVerticallyBy = 0;
        try {
            scrollVerticallyBy = super.scrollVerticallyBy(dy,recycler,state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        return scrollVerticallyBy;
    }
}
