package com.qy.viso.base.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.qy.viso.R;
import com.qy.viso.common.bean.UserLoginInfo;

import app.location.PageJumper;
import app.util.NetworkUtils;
import app.util.ScreenInfo;

/**
 * A notification prompt that the back key cannot dismiss. It offers three buttons: open the system
 * notification settings, open a guide page, or close. Each button dismisses the dialog after its
 * action.
 */
public class SysNotificationDialog extends Dialog implements View.OnClickListener {

    private Window window;
    private Context context;
    private TextView onView;
    private TextView cancelView;

    public SysNotificationDialog(Context context) {
        super(context, R.style.msDialogTheme);
        this.context = context;
        initView();
    }

    private void initView() {
        window = getWindow();
        if (window != null) {
            window.setContentView(R.layout.dialog_sysnotification);
            WindowManager.LayoutParams layoutParams = window.getAttributes();

            // Width comes from ScreenInfo.dialogWidth, truncated to whole pixels by the int cast.
            layoutParams.width = (int) ScreenInfo.dialogWidth;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
            // The back key does not close the dialog, so the buttons are the way out.
            setCancelable(false);
        }
        // These lookups run even when the window was null, after the content view was set inside
        // the branch.
        onView = findViewById(R.id.dialog_sysn_btn_on);
        cancelView = findViewById(R.id.dialog_sysn_btn_cancel);
        onView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        findViewById(R.id.dialog_sysn_btn_h5).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_sysn_btn_on:
                NetworkUtils.openNotificationSettings(getContext());
                dismiss();
                break;
            case R.id.dialog_sysn_btn_cancel:
                dismiss();
                break;
            case R.id.dialog_sysn_btn_h5:
                // Reads the stored "getPhoneGuideUrl" value, defaulting to an empty string when it
                // is absent.
                String h5 = (String) UserLoginInfo.getInstance().getSpUtils().get("getPhoneGuideUrl","");
                // An empty URL skips the web view, but the dialog is still dismissed below.
                if(!TextUtils.isEmpty(h5)){
                    PageJumper.openWebView(context,"",h5);
                }
                dismiss();
                break;
            default:
        }
    }
}
