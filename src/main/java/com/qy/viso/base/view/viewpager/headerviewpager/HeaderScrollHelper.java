package com.qy.viso.base.view.viewpager.headerviewpager;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ScrollView;
import android.webkit.WebView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Tells a HeaderViewPager whether the list below the header is scrolled to its top, so the
 * header may come back down.
 */
public class HeaderScrollHelper {

    /**
     * The page that scrolls under the header.
     */
    public interface ScrollableContainer {
        View getCurrentScrollableView();
    }

    private ScrollableContainer container;

    public void setCurrentScrollableContainer(ScrollableContainer container) {
        this.container = container;
    }

    /**
     * True when there is no scrollable view, or it cannot scroll further up.
     */
    public boolean isTop() {
        View view = container == null ? null : container.getCurrentScrollableView();
        if (view == null) {
            return true;
        }
        View scrollable = view instanceof ViewGroup ? findScrollable(view) : view;
        return scrollable == null || !scrollable.canScrollVertically(-1);
    }

    /**
     * The view itself when it scrolls, else the first scrolling view inside it (a refresh layout
     * wraps its list, for example).
     */
    private static View findScrollable(View view) {
        if (view instanceof RecyclerView || view instanceof AbsListView || view instanceof ScrollView
                || view instanceof NestedScrollView || view instanceof WebView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findScrollable(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
            return null;
        }
        return null;
    }
}
