// Stand-in for the NetEase NIM UIKit (not served): list view helpers.
package com.netease.nim.uikit.common.ui.listview;

import android.view.View;
import android.widget.ListView;

public class ListViewUtil {

    /**
     * The holder (view tag) of the row showing adapter item index, or null when that row is not
     * on screen. Header rows are counted, so index is a position in the adapter's own items.
     */
    public static Object getViewHolderByIndex(ListView listView, int index) {
        int position = index + listView.getHeaderViewsCount();
        int first = listView.getFirstVisiblePosition();
        if (position < first || position > listView.getLastVisiblePosition()) {
            return null;
        }
        View child = listView.getChildAt(position - first);
        return child == null ? null : child.getTag();
    }
}
