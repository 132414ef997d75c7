/*
 * Opens the post's options dialog when the row's options icon is tapped, passing the adapter's
 * context and the author's uid. It attaches an OptionsItemClickListener that reads this object's
 * adapter, dynamic and holder to act on the chosen option.
 */
package com.qy.viso.dynamic.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.qy.viso.common.bean.dynamic.Dynamic;

import mb.DynamicOptionsDialog;

class OptionsClickListener implements View.OnClickListener {

    final Dynamic dynamic;

    /**
     * Kept so the delete option can read the row's current position when it is chosen.
     */
    final BaseViewHolder holder;

    final DynamicListAdapter adapter;

    OptionsClickListener(DynamicListAdapter adapter, Dynamic dynamic, BaseViewHolder holder) {
        this.adapter = adapter;
        this.dynamic = dynamic;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        DynamicOptionsDialog dialog = new DynamicOptionsDialog(this.adapter.context, this.dynamic.getUid());
        dialog.setOnOptionClickListener(new com.qy.viso.dynamic.adapter.OptionsItemClickListener(this, dialog));
        dialog.show();
    }
}
