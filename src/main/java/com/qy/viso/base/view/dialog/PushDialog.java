/*
 * Shows a wrap-sized notice whose message is rendered from HTML. It has an image button that
 * dismisses the dialog by default. All setup happens in the constructor. The setters can change
 * the button's handler and label afterwards, and they do nothing if the views were never bound.
 */
package com.qy.viso.base.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.qy.viso.R;

public class PushDialog extends Dialog {

    private final Context context;
    private final String content;
    private View imageButton;
    private TextView buttonTextView;

    public PushDialog(Context context, String content) {
        super(context, R.style.msDialogTheme);
        this.context = context;
        this.content = content;
        Window window = this.getWindow();
        // Logs the window so a null window, which skips all setup below, can be seen in debug
        // output.
        Log.d(this.getClass().getSimpleName(), "window is " + window);
        if (window == null) {
            return;
        }
        window.setContentView(R.layout.dialog_504_push_layout);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);

        TextView textView = (TextView) this.findViewById(R.id.dialog_tip_content);
        if (textView != null) {
            // Html.fromHtml() turns tags in the content into styled text. Null or empty content
            // becomes "".
            textView.setText(TextUtils.isEmpty(content) ? "" : Html.fromHtml(content));
        }
        buttonTextView = this.findViewById(R.id.dialog_button_text);
        imageButton = this.findViewById(R.id.dialog_image_button);
        imageButton.setOnClickListener((view) -> this.dismiss());
    }


    /**
     * Replaces the default dismiss handler. After this call, the button closes the dialog only if
     * the new listener does.
     */
    public void setImageButtonListener(View.OnClickListener listener) {
        if (imageButton != null) {
            imageButton.setOnClickListener(listener);
        }
    }

    public void setButtonText(int resId) {
        if (buttonTextView != null) {
            buttonTextView.setText(resId);
        }
    }
}
