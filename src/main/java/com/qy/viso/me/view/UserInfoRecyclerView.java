/*
 * Compound view that inflates view_user_info_recycler into itself and switches between an empty
 * state and a three-column grid of items. The empty state shows a label and a right arrow icon.
 * XML attributes set the label text, the leading icon, and whether the divider line shows.
 * setItems fills the grid's backing list in place and switches to the grid, while showEmpty
 * switches back to the empty state. Touches that end on the grid are passed on as clicks of this
 * whole view.
 */
package com.qy.viso.me.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qy.viso.R;
import com.qy.viso.me.adapter.FeaturesAdapter;

import java.util.ArrayList;
import java.util.List;

import res.Styleable;
import app.ui.common.GridSpacingDecoration;

public class UserInfoRecyclerView extends RelativeLayout {

    private TextView emptyText;
    private RecyclerView recyclerView;
    private ImageView rightIcon;
    private RelativeLayout contentLayout;

    private List items;

    private FeaturesAdapter adapter;

    public UserInfoRecyclerView(Context context) {
        this(context, null);
    }

    public UserInfoRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserInfoRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.view_user_info_recycler, this, true);

        ImageView iconKey = findViewById(R.id.view_userinfo_recycler_iv_key);
        emptyText = findViewById(R.id.view_userinfo_recycler_tv_default);
        recyclerView = findViewById(R.id.view_userinfo_recycler);
        rightIcon = findViewById(R.id.view_userinfo_recycler_iv_right);
        contentLayout = findViewById(R.id.view_userinfo_recycler_layout);

        // Reads values by index from Styleable.UserInfoRecyclerView. Index 0 is the empty-label
        // text, index 1 is the line visibility with a default of false, and index 2 is the icon
        // resource with a default of -1. The array is recycled right after these reads.
        TypedArray styledAttributes = context.obtainStyledAttributes(attrs, Styleable.UserInfoRecyclerView);
        String text = styledAttributes.getString(0);
        int drawableId = styledAttributes.getResourceId(2, -1);
        boolean lineVisible = styledAttributes.getBoolean(1, false);
        styledAttributes.recycle();

        View line_v = findViewById(R.id.view_userinfo_recycler_line);
        line_v.setVisibility(lineVisible ? VISIBLE : GONE);
        iconKey.setImageResource(drawableId);
        emptyText.setText(text);

        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        recyclerView.addItemDecoration(new GridSpacingDecoration(3, 12));
        // ACTION_UP calls performClick, so tapping the grid fires this layout's own click
        // listener. Returning false leaves the touch to the RecyclerView, so scrolling still
        // works.
        recyclerView.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                performClick();
            }
            return false;
        });

        // The adapter holds this exact list instance, so setItems must change it in place rather
        // than replace it.
        items = new ArrayList();
        adapter = new FeaturesAdapter(items);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Always shows the grid, even for an empty input list. Callers must call showEmpty themselves
     * when they have no items.
     */
    public void setItems(List items) {
        showList();
        this.items.clear();
        this.items.addAll(items);
        adapter.notifyDataSetChanged();
    }

    public void showList() {
        emptyText.setVisibility(GONE);
        rightIcon.setVisibility(GONE);
        recyclerView.setVisibility(VISIBLE);
    }

    public void showEmpty() {
        emptyText.setVisibility(VISIBLE);
        rightIcon.setVisibility(VISIBLE);
        recyclerView.setVisibility(GONE);
    }
}
