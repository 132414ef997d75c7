/*
 * Renders any SelectableItem as a text row with a check circle, whose selected state is read from
 * the item itself. It also counts and collects the selected items in the adapter's current data.
 */
package com.qy.viso.me.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qy.viso.R;

import java.util.ArrayList;
import java.util.List;

public class ChoiceAdapter extends BaseQuickAdapter<ChoiceAdapter.SelectableItem, BaseViewHolder> {
    public ChoiceAdapter(List data) {
        super(R.layout.item_choice, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SelectableItem item) {
        // Selected rows get the checked circle and tick image; unselected rows get image resource
        // 0, which clears any tick left from a recycled row.
        helper.setText(R.id.item_choice_tv_content, item.getValue())
                .setBackgroundRes(R.id.item_choice_iv_check_status, item.isSelect() ? R.drawable.shape_circle_check : R.drawable.shape_circle_uncheck)
                .setImageResource(R.id.item_choice_iv_check_status, item.isSelect() ? R.drawable.dialog_signin_ok : 0);
    }



    /**
     * Returns true when the number of selected items is at most max_count, e.g. 2 selected with
     * max 3 gives true, and none selected with max 0 gives true.
     */
    public boolean isWithinLimit(int max_count) {
        int count = 0;
        for (SelectableItem item : this.getData()) {
            if (item.isSelect())
                ++count;
        }

        return (count <= max_count);
    }

    /**
     * Returns a new list of the selected items, in data order.
     */
    public List getSelectedItems() {
        List list = new ArrayList<>();
        for (SelectableItem item : this.getData()) {
            if (item.isSelect()) {
                list.add(item);
            }
        }

        return list;
    }

    /**
     * Key identifies an item and value is its display text; the select flag lives on the item, so
     * it survives rebinding and list swaps.
     */
    public interface SelectableItem {
        String getKey();

        String getValue();

        boolean isSelect();

        void setSelect(boolean selected);
    }
}
