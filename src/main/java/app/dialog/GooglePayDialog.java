/*
 * Shows a small pay prompt whose text, button label and link come from a JSON string stored in the
 * logged-in user's preferences under googlepay_tip. The OK button opens that link in a web view
 * and then closes the dialog, and the close button only closes it.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.qy.viso.R;
import com.qy.viso.common.bean.UserLoginInfo;
import com.qy.viso.common.bean.http.pay.PayMsg;

import app.location.PageJumper;

public class GooglePayDialog extends Dialog {
    private TextView mTitleView;
    private Button mOkBtn;
    private PayMsg payMsg;
    private String payLink;

    public GooglePayDialog(Context context) {
        super(context, R.style.msDialogTheme);
        Window window = getWindow();
        if (window != null) {
            window.setContentView(R.layout.dialog_googlepay_info);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }

        mTitleView = findViewById(R.id.dialog_perfect_user_info_tv_title);
        mOkBtn = findViewById(R.id.dialog_perfect_user_info_btn_ok);

        // When the key was never stored this is empty, so the layout's default texts stay, payLink
        // stays null, and OK only dismisses.
        String rechargePayMsg = (String) UserLoginInfo.getInstance().getSpUtils().get("googlepay_tip", "");
        if (!TextUtils.isEmpty(rechargePayMsg)) {
            // The tip is read once, when the dialog is built, so a tip saved later shows only on a
            // new instance.
            payMsg = JSON.parseObject(rechargePayMsg, PayMsg.class);
            payLink = payMsg.getLink();
            mTitleView.setText(payMsg.getMsg());
            mOkBtn.setText(payMsg.getBtnText());
        }

        findViewById(R.id.dialog_perfect_user_info_btn_close).setOnClickListener(v -> {
            dismiss();
        });
       mOkBtn.setOnClickListener(v -> {
           // A null or empty link skips the web view, and dismiss runs in both cases.
           if (!TextUtils.isEmpty(payLink)) {
               PageJumper.openWebView(context, context.getString(R.string.pay), payLink);
           }
            dismiss();
        });
    }
}
