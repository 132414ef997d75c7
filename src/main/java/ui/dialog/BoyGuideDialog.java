/*
 * Centered guide notice that renders its text as HTML. It uses the given guide string, or a
 * bundled default when that string is null or empty. Back and outside taps are disabled, so the
 * button is the only way to close it.
 */
package ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.qy.viso.R;

import app.util.AppUtils;

public class BoyGuideDialog extends Dialog {

    /**
     * guide may be null, because TextUtils.isEmpty treats null and an empty string alike.
     */
    public BoyGuideDialog(Context context, String guide) {
        super(context, R.style.msDialogTheme);
        Window window = getWindow();
        if(window != null) {
            window.setContentView(R.layout.dialog_guide_boy);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            View dialogButton = findViewById(R.id.guide_im_boy_dialog_btn);
            TextView dialogTips = (TextView) findViewById(R.id.guide_im_boy_tips);

            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            // Fall back to the bundled guide text when none is given
            if(!TextUtils.isEmpty(guide)){
                // Html.fromHtml turns markup in the text into styled spans; plain text shows
                // unchanged.
                dialogTips.setText(Html.fromHtml(guide));
            }else {
                dialogTips.setText(Html.fromHtml(AppUtils.getStringRes(R.string.boy_im_chat_guide_content)));
            }
            setCancelable(false);
            setCanceledOnTouchOutside(false);
        }
    }
}
