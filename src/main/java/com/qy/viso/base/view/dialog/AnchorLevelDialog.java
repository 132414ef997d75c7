/*
 * Shows a centred, wrap-sized dialog that announces a level change. Its text comes from one
 * string: the first line becomes the title and the rest becomes the tips text. The window is
 * styled and the views are bound in initWindow() before setContent() runs, because setContent()
 * writes into those views. The close button is the only control, and it dismisses the dialog.
 */
package com.qy.viso.base.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.qy.viso.R;

public class AnchorLevelDialog extends Dialog implements View.OnClickListener {

    private View closeButton;
    private TextView titleView;
    private TextView tipsView;

    public AnchorLevelDialog(Context context, String content) {
        super(context, R.style.msDialogTheme);
        initWindow();
        setContent(content);
    }


    private void initWindow() {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        // The content view must be set before the findViewById calls below, because they search
        // this layout.
        window.setContentView(R.layout.dialog_anchor_level);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);

        // 关闭按钮
        closeButton = findViewById(R.id.dialog_intimacy_close);
        closeButton.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.dialog_intimacy_title);
        tipsView = (TextView) findViewById(R.id.dialog_intimacy_tips);

        // A ColorDrawable with value 0 is fully transparent, so only the layout's own background
        // shows around the content.
        window.setBackgroundDrawable(new ColorDrawable(0));
    }

    /**
     * Splits on newlines. The title gets the first segment, and the tips get everything after it,
     * including the leading newline. For example, "Lv 3\nKeep going" gives the title "Lv 3" and
     * the tips "\nKeep going". Java's split drops trailing empty strings, so "Lv 3\n" gives length
     * 1 and leaves the tips untouched. Null or empty content changes nothing. Any exception closes
     * the dialog instead of showing partial text.
     */
    public void setContent(String content) {
        try {
            if (!TextUtils.isEmpty(content)) {
                String[] contents = content.split("\n");
                titleView.setText(contents[0]);
                if (contents.length > 1) {
                    tipsView.setText(content.substring(contents[0].length()));
                }
            }
        } catch (Exception e) {
            dismiss();
        }
    }

    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dialog_intimacy_close) {
            dismiss();
        }
    }
}
