/*
 * Adds no behaviour to RecyclerView. Each constructor forwards its arguments unchanged, so the
 * view can be built in code or inflated from layout XML through the attribute-set forms.
 */
package com.qy.viso.base.view.smartrefresh;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The app's list view inside refresh layouts.
 */
public class AppRecyclerView extends RecyclerView {

    public AppRecyclerView(Context context) {
        super(context);
    }

    public AppRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
