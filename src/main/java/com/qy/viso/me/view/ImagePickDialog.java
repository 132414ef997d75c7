/*
 * Shows a wrap-content dialog built from dialog_edit_pic_pick with a pick-image entry, a cancel
 * entry that closes the dialog, and two mutually exclusive action buttons. The caller builds the
 * dialog, then calls setButtonMode to choose which action button appears and to give one listener
 * to the entries it can tap.
 */
package com.qy.viso.me.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.qy.viso.R;

public class ImagePickDialog extends Dialog {

    private TextView pickImageText;
    private View talneViaButton;
    private View deleteButton;

    public ImagePickDialog(Context context) {
        super(context, R.style.msDialogTheme);

        // Views are bound only when the dialog has a window, and setButtonMode depends on those
        // bindings.
        Window window = getWindow();
        if (window != null) {
            window.setContentView(R.layout.dialog_edit_pic_pick);

            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);

            pickImageText = findViewById(R.id.pick_image);
            talneViaButton = findViewById(R.id.pick_talnevia_h5);
            deleteButton = findViewById(R.id.pick_delete);
            View pickCancel = findViewById(R.id.pick_cancel);
            pickCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        }
    }

    /**
     * true shows the talnevia button and hides delete, and false does the reverse. The pick-image
     * text and the visible button share one listener, so the listener must tell them apart by view
     * id. A hidden button keeps any listener set by an earlier call.
     */
    public void setButtonMode(boolean talneVia, View.OnClickListener listener) {
        if (talneVia) {
            talneViaButton.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.GONE);
            pickImageText.setOnClickListener(listener);
            talneViaButton.setOnClickListener(listener);
        } else {
            talneViaButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.VISIBLE);
            pickImageText.setOnClickListener(listener);
            deleteButton.setOnClickListener(listener);
        }
    }
}
