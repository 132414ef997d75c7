/*
 * Click listener that only dismisses the DefaultDialog it was built with; RechargeResultHandler
 * attaches it as the acknowledge button for a -10013 reply.
 */
package com.qy.viso.agora.activity;

import android.view.View;

import com.qy.viso.base.view.dialog.DefaultDialog;

class DismissClickListener implements View.OnClickListener {
    final DefaultDialog dialog;
    final RechargeResultHandler handler;
    DismissClickListener(RechargeResultHandler handler, DefaultDialog dialog) {
        this.handler = handler;
        this.dialog = dialog;
    }
    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
    }
}
