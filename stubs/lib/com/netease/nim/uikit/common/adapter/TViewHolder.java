// Stand-in for the NetEase NIM UIKit (not served): one row of a TAdapter list. Holders are made with their no-argument
// constructor; the adapter sets context and adapter, calls inflate once and refresh for each bind.
package com.netease.nim.uikit.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class TViewHolder {
    protected Context context;
    protected TAdapter adapter;
    protected View view;
    protected int position;

    /** Builds the row view. */
    protected abstract View inflate(LayoutInflater inflater, ViewGroup parent);

    /** Shows item in the row. */
    protected abstract void refresh(Object item);

    protected TAdapter getAdapter() {
        return adapter;
    }

    final View create(TAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        this.adapter = adapter;
        this.context = inflater.getContext();
        view = inflate(inflater, parent);
        view.setTag(this);
        return view;
    }

    final void bind(Object item, int position) {
        this.position = position;
        refresh(item);
    }
}
