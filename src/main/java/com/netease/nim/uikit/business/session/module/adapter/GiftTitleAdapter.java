/*
 * Shows a list of text titles where the item at selectedPosition has dark text and a visible
 * underline, while every other item is grey with the line hidden. The selection changes either
 * when an item is tapped or when setSelectedPosition is called. Both paths rebind only the old and
 * new rows. Only a tap fires the GiftOnclick callback.
 */
package com.netease.nim.uikit.business.session.module.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qy.viso.R;

public class GiftTitleAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    /**
     * Index of the highlighted item; it starts at 0, so the first title is highlighted before any
     * tap or call to setSelectedPosition.
     */
    private int selectedPosition = 0;
    private GiftOnclick giftOnclick;

    public GiftTitleAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        final TextView textView = helper.getView(R.id.im_gift_bottom_menu_text);
        textView.setText(item);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        final View lineView = helper.getView(R.id.im_gift_bottom_menu_line);
        // The position is read at bind time and captured by the click listener below, so the
        // listener uses the row's position as of its last bind.
        final int position = helper.getAdapterPosition();

        // 根据选中或未选中状态设置样式
        if (position == selectedPosition) {
            textView.setTextColor(mContext.getResources().getColor(R.color.black_light_333333));
            lineView.setVisibility(View.VISIBLE);
        } else {
            textView.setTextColor(mContext.getResources().getColor(R.color.gray_99));
            lineView.setVisibility(View.INVISIBLE);
        }
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the item that is already selected does nothing and does not fire the
                // callback; otherwise the old row is refreshed before the new one, for example
                // moving from 0 to 2 rebinds rows 0 and 2.
                if (selectedPosition != position) {
                    int lastChoosePosition = selectedPosition;
                    selectedPosition = position;
                    // 刷新原来选中的和现在选中的
                    GiftTitleAdapter.this.notifyPositionChanged(lastChoosePosition);
                    GiftTitleAdapter.this.notifyPositionChanged(selectedPosition);
                    if (giftOnclick !=null){
                        giftOnclick.onClick(position);
                    }
                }
            }
        });
    }

    /**
     * Skips indexes outside the data, such as a selection beyond the list or the initial 0 on an
     * empty list, so notifyItemChanged is called only for rows that exist.
     */
    private void notifyPositionChanged(int position) {
        if (position >= 0 && position < getData().size()) {
            notifyItemChanged(position);
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setGiftOnclick(GiftOnclick giftOnclick) {
        this.giftOnclick = giftOnclick;
    }

    // 设置选中位置的方法
    public void setSelectedPosition(int position) {
        // Does the same refresh as a tap but never invokes giftOnclick, so a selection changed
        // from code does not notify the listener.
        if (selectedPosition != position) {
            int lastChoosePosition = selectedPosition;
            selectedPosition = position;
            // 刷新原来选中的和现在选中的
            notifyPositionChanged(lastChoosePosition);
            notifyPositionChanged(selectedPosition);
        }
    }
}
