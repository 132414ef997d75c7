/*
 * Backs a ListView of industries. Each row shows the industry name, and selected rows get black
 * text and a visible check icon, while other rows get gray text and no icon. Selection is read
 * from each item's isOnClick flag, so callers change that flag on the items and then refresh the
 * list.
 */
package com.qy.viso.me.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.qy.viso.R;
import com.qy.viso.common.bean.http.my.IndustryResponse;

import java.util.List;

@SuppressLint("InflateParams")
public class IndustryAdapter extends BaseAdapter {
    private Context context;
    /**
     * Each element must be an IndustryResponse.Industry or null, because getView casts every
     * element to that type.
     */
    private List items;
    private int selectedIndex = -1;

    public IndustryAdapter(Context context, List items) {
        super();
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so ids shift whenever the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder viewHolder;
        // A fresh row is inflated only when there is no recycled view. A recycled row reuses the
        // holder stored in its tag and skips the findViewById lookups.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // 通过LayoutInflater获取条目的布局
            view = LayoutInflater.from(context).inflate(R.layout.industry_item_layout, null);
            viewHolder.nameText = view.findViewById(R.id.industryText);
            viewHolder.selectedIcon = view.findViewById(R.id.selectedimg);
            view.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        IndustryResponse.Industry item = (IndustryResponse.Industry) items.get(position);
        if (item != null) {
            viewHolder.nameText.setText(item.getName());
        }
        // Both branches set the color and the icon visibility. A recycled row keeps the style of
        // whatever it last showed, so a previously selected row would stay black if only one
        // branch set them. A null item falls to the unselected style.
        if (item != null && item.isOnClick()) {
            viewHolder.nameText.setTextColor(Color.BLACK);
            viewHolder.selectedIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.nameText.setTextColor(context.getResources().getColor(R.color.gray_99));
            viewHolder.selectedIcon.setVisibility(View.GONE);
        }

        return view;
    }

    class ViewHolder {

        TextView nameText;
        ImageView selectedIcon;

    }
}
