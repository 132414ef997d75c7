/*
 * A non-cancellable prompt with two HTML-formatted messages. It either opens EditUserActivity or
 * simply closes.
 */
package com.qy.viso.base.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.qy.viso.R;
import com.qy.viso.me.activity.EditUserActivity;

import app.util.AppUtils;
import app.util.ScreenInfo;

public class UpdateHeadDialog extends Dialog {

    /**
     * Kept so the button can start EditUserActivity from the caller's context.
     */
    private Context context;

    public UpdateHeadDialog(Context context) {
        super(context, R.style.msDialogTheme);
        this.context = context;
        initView();
    }

    private void initView() {
        Window window = getWindow();
        if (window != null) {
            window.setContentView(R.layout.dialog_updatehead);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = (int) ScreenInfo.dialogWidth;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
            // Neither the back key nor a touch outside closes it, so the two buttons are the only
            // exits.
            setCancelable(false);
            setCanceledOnTouchOutside(false);

            TextView tvUpdateTalneViaTitle = findViewById(R.id.update_talnevia_conent1);
            TextView tvUpdateTalneViaContent = findViewById(R.id.update_talnevia_conent2);
            // Both string resources are parsed as HTML, so markup in them is shown as styled text
            // rather than literally.
            tvUpdateTalneViaTitle.setText(Html.fromHtml(AppUtils.getString(R.string.update_talnevia_not_you)));
            tvUpdateTalneViaContent.setText(Html.fromHtml(AppUtils.getString(R.string.update_talnevia_not_you_tips)));
            findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, EditUserActivity.class);
                    // The activity starts before dismiss, so the dialog closes only after the
                    // launch request is made.
                    context.startActivity(intent);
                    dismiss();
                }
            });
            findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        }
    }
}
