/*
 * Routes a tap in the options dialog to the adapter. It always dismisses the dialog first, then
 * blocks the author, reports the post or asks to delete it, depending on the tapped view's id. Any
 * other id only closes the dialog.
 */
package com.qy.viso.dynamic.adapter;

import android.view.View;

import com.qy.viso.R;

import mb.DynamicOptionsDialog;

class OptionsItemClickListener implements View.OnClickListener {

    final DynamicOptionsDialog dialog;

    final OptionsClickListener listener;

    OptionsItemClickListener(OptionsClickListener listener, DynamicOptionsDialog dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        if (view.getId() == R.id.dialog_dynamic_item_options_noun) {
            listener.adapter.blockUser(listener.dynamic);
        } else if (view.getId() == R.id.dialog_dynamic_item_options_report) {
            this.listener.adapter.reportDynamic(this.listener.dynamic.getDynamic_id());
        } else if (view.getId() == R.id.dialog_dynamic_item_options_delete) {
            // The position is read from the holder now, not at bind time, so it reflects any moves
            // since the row was bound.
            this.listener.adapter.confirmDelete(this.listener.holder.getAdapterPosition(), this.listener.dynamic);
        }
    }
}
