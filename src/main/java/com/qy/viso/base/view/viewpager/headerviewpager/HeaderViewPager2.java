package com.qy.viso.base.view.viewpager.headerviewpager;

import android.view.View;

/**
 * Holds the container type that page fragments implement: they name their scrolling view
 * through getScrollableView.
 */
public final class HeaderViewPager2 {

    private HeaderViewPager2() {
    }

    public interface ScrollableContainer extends HeaderScrollHelper.ScrollableContainer {
        View getScrollableView();

        @Override
        default View getCurrentScrollableView() {
            return getScrollableView();
        }
    }
}
