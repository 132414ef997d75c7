// Stand-in for the NetEase NIM UIKit (not served): tells a TAdapter which holder class shows each position.
package com.netease.nim.uikit.common.adapter;

public interface TAdapterDelegate {
    int getViewTypeCount();

    Class<? extends TViewHolder> viewHolderAtPosition(int position);

    boolean enabled(int position);
}
