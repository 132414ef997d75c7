/*
 * A dialog confirms a payment, sized to its content and ignoring back presses and outside taps, so
 * its OK button is the only way to close it. The amount text is built and then set INVISIBLE, so
 * it keeps its place in the layout but is not shown. A null amount shows a toast and dismisses
 * without setting any content.
 */
package com.qy.viso.pay.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import app.util.AppUtils;

import com.qy.viso.R;

public class PaySuccessDialog extends Dialog {

    private String amount;

    public PaySuccessDialog(Context context, String amount) {
        super(context, R.style.msDialogTheme);
        this.amount = amount;
        if (amount == null) {
            AppUtils.showToastRes(R.string.failed_to_get_content);
            dismiss();
        } else {
            initWindow();
        }
    }

    private void initWindow() {
        Window window = getWindow();
        if (window != null) {
            window.setContentView(R.layout.dialog_pay_successful_detail);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
            initViews();
            setCancelable(false);
            setCanceledOnTouchOutside(false);
        }
    }

    private void initViews() {
        TextView tv_monkey = findViewById(R.id.tv_monkey);
        TextView paybtn = findViewById(R.id.dialog_pay_pkg_detail_ok);
        // The amount string is joined with the coin label, e.g. "100" plus the label, with no
        // space added by this code.
        tv_monkey.setText(amount + getContext().getString(R.string.app_coin));
        tv_monkey.setVisibility(View.INVISIBLE);

        paybtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
