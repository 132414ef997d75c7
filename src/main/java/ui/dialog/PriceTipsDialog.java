/*
 * Centered notice showing caller-supplied price text, with a "don't show again" checkbox, a
 * confirm button and a close button; back and outside taps are disabled. Confirm stores the
 * opt-out when the box is ticked, dismisses, then runs the optional confirmAction. Close only
 * dismisses, leaving the preference and the action untouched.
 */
package ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.qy.viso.R;
import com.qy.viso.common.bean.UserLoginInfo;

public class PriceTipsDialog extends Dialog {

    private TextView confirmButton;
    /**
     * Optional, and may be set any time before confirm is tapped; null means confirm only closes.
     */
    private Runnable confirmAction;

    public PriceTipsDialog(Context context, String content) {
        super(context, R.style.msDialogTheme);
        Window window = getWindow();
        if(window != null) {
            window.setContentView(R.layout.dialog_price_tips);
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = WindowManager.LayoutParams.WRAP_CONTENT;
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(attributes);
            TextView dialogContent = (TextView) findViewById(R.id.dialog_content);
            CheckBox checkBox = (CheckBox) findViewById(R.id.dialog_checkbox);
            // Unticked each time the dialog is built, so the opt-out must be chosen anew.
            checkBox.setChecked(false);
            confirmButton = (TextView) findViewById(R.id.dialog_btn);
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checked box means the tips are not shown again
                    if(checkBox.isChecked()){
                        // Writes Boolean.FALSE under avchat_price_tips in the user's preference
                        // store. Only a ticked confirm writes, so an unticked confirm keeps any
                        // existing value.
                        UserLoginInfo.getInstance().getSpUtils().put("avchat_price_tips",Boolean.FALSE);
                    }
                    dismiss();
                    if(confirmAction != null){
                        confirmAction.run();
                    }
                }
            });
            findViewById(R.id.dialog_close_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            dialogContent.setText(content);
            setCancelable(false);
            setCanceledOnTouchOutside(false);
        }
    }

    /**
     * Returns this for chaining with setConfirmAction. confirmButton is null if the window was
     * missing.
     */
    public PriceTipsDialog setConfirmText(CharSequence text){
        confirmButton.setText(text);
        return this;
    }

    public void setConfirmAction(Runnable confirmAction) {
        this.confirmAction = confirmAction;
    }
}
