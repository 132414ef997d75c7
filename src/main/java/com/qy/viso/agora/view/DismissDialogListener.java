/*
 * Click listener that dismisses the one DefaultDialog it was built with; it serves the button of
 * the -10013 dialog.
 */
package com.qy.viso.agora.view;

import android.view.View;

import com.qy.viso.base.view.dialog.DefaultDialog;

class DismissDialogListener implements View.OnClickListener {
    final CallCheckResultListener outer;
    final DefaultDialog dialog;

    DismissDialogListener(CallCheckResultListener listener, DefaultDialog dialog) {
        this.outer = listener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
