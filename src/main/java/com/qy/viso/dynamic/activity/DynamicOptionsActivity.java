/*
 * Lets the user pick who can see a post from three fixed choices and returns that choice to the
 * caller. onCreate binds the views first, then loadOptions builds the list, turns the incoming
 * "value" extra into a selected row and attaches the click listener and adapter. The selection
 * lives in selectedIndex, which the click listener writes and the adapter reads to draw the check
 * icon. Tapping the finish button returns the chosen item's value and label; the back button
 * closes without setting a result.
 */
package com.qy.viso.dynamic.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.util.AppUtils;

import com.qy.viso.R;
import com.qy.viso.base.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择动态分享范围
 */
public class DynamicOptionsActivity extends BaseActivity implements View.OnClickListener {

    private ListView listView;
    /**
     * Raw List, so every read casts its element back to OptionItem.
     */
    private List options = new ArrayList<OptionItem>();
    /**
     * Position in options of the checked row, not the option value itself.
     */
    private int selectedIndex;

    //初始化可选范围数据源
    private void loadOptions() {
        // Maps the caller's value to a row position in the order of the adds below: 2 gives row 0,
        // 0 gives row 1, and 1 or any other number, for example 5, gives row 2.
        int curValue = getIntent().getIntExtra("value", 0);
        if (curValue == 2) {
            selectedIndex = 0;
        } else if (curValue == 0) {
            selectedIndex = 1;
        } else {
            selectedIndex = 2;
        }
        // Row order 2, 0, 1 must match the index mapping above; only the public option carries a
        // tip line.
        options.add(new OptionItem(2, AppUtils.getStringRes(R.string.publicity), AppUtils.getStringRes(R.string.everyone_can_see)));
        options.add(new OptionItem(0, AppUtils.getStringRes(R.string.close_friends_only), ""));
        options.add(new OptionItem(1, AppUtils.getStringRes(R.string.myself_only), ""));

        // Needs listView already set by initViews, so onCreate has to call initViews first.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the row that is already checked skips the redraw.
                if (selectedIndex == position) {
                    return;
                }
                selectedIndex = position;
                ((OptionsAdapter) listView.getAdapter()).notifyDataSetChanged();
            }
        });
        // Set after options is filled, so the first layout pass already sees all three rows.
        listView.setAdapter(new OptionsAdapter(this));
    }

    public void initViews() {
        TextView titleView = (TextView) findViewById(R.id.top_title);
        titleView.setText(AppUtils.getStringRes(R.string.select_sharing_range));
        findViewById(R.id.top_back).setOnClickListener(this);
        TextView rightButton = (TextView) findViewById(R.id.top_right_text_btn);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(AppUtils.getStringRes(R.string.finish));
        rightButton.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.dynamic_options_listview);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_back:
                finish();
                break;
            case R.id.top_right_text_btn:
                Intent intent = new Intent();
                // Both extras come from the checked item, for example row 1 gives value 0 and the
                // close friends label.
                intent.putExtra("value", ((OptionItem) options.get(selectedIndex)).getValue());
                intent.putExtra("value_name", ((OptionItem) options.get(selectedIndex)).getLabel());
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_options);
        initViews();
        // Order matters because loadOptions uses the listView field that initViews assigns.
        loadOptions();
    }

    /**
     * Caches a row's child views in its tag so recycled rows skip findViewById.
     */
    private class OptionViewHolder {
        TextView titleView;
        TextView tipsView;
        ImageView iconView;
    }

    //可选范围项数据实体
    private class OptionItem {
        private int value; //选项值
        private String label; //标签
        private String tips; //提示

        OptionItem(int value, String label, String tips) {
            this.value = value;
            this.label = label;
            this.tips = tips;
        }

        public int getValue() {
            return value;
        }

        public String getLabel() {
            return label;
        }

        public String getTips() {
            return tips;
        }
    }

    //可选范围listview adapter
    public class OptionsAdapter extends BaseAdapter {

        private Context context;

        /**
         * The context is used only to inflate row layouts.
         */
        public OptionsAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return options.size();
        }

        @Override
        public Object getItem(int position) {
            return options.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no ids of their own, so the position serves as id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final OptionViewHolder holder;
            // A null convertView means a fresh row must be inflated and its holder built;
            // otherwise the holder stored in the tag is reused.
            if (null == convertView) {
                holder = new OptionViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.options_item_layout, null);
                holder.titleView = (TextView) convertView.findViewById(R.id.options_item_title);
                holder.tipsView = (TextView) convertView.findViewById(R.id.options_item_tips);
                holder.iconView = (ImageView) convertView.findViewById(R.id.options_item_icon);
                convertView.setTag(holder);
            } else {
                holder = (OptionViewHolder) convertView.getTag();
            }
            final OptionItem item = (OptionItem) options.get(position);
            holder.titleView.setText(item.getLabel());
            // Visibility is set on both branches because a recycled row may still show the
            // previous row's tip; isEmpty also treats null as empty.
            if (!TextUtils.isEmpty(item.getTips())) {
                holder.tipsView.setVisibility(View.VISIBLE);
                holder.tipsView.setText(item.getTips());
            } else {
                holder.tipsView.setVisibility(View.GONE);
            }

            // Both icons are set explicitly for the same recycling reason, leaving exactly one row
            // checked.
            if (position == selectedIndex) {
                holder.iconView.setImageResource(R.drawable.choice_icon);
            } else {
                holder.iconView.setImageResource(R.drawable.shape_oval_1_d8d8d8);
            }
            return convertView;
        }
    }
}
