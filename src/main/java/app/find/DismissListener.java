/*
 * Click handler that dismisses the single dialog it was created with. CallResultListener uses it
 * for the one button of its -10013 dialog.
 */
package app.find;

import android.view.View;

import com.qy.viso.base.view.dialog.DefaultDialog;

class DismissListener implements View.OnClickListener {
    final CallResultListener callResultListener;
    final DefaultDialog dialog;

    DismissListener(CallResultListener callResultListener, DefaultDialog dialog) {
        this.callResultListener = callResultListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
