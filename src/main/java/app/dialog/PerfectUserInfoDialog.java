/*
 * Asks the user to complete their profile. The OK button opens one of two screens, chosen by the
 * stored sex value, and closes the dialog; the close button only closes it.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.qy.viso.R;
import com.qy.viso.common.bean.UserLoginInfo;
import com.qy.viso.me.activity.EditUserActivity;
import com.qy.viso.me.activity.TaskScheduleActivity;

public class PerfectUserInfoDialog extends Dialog {
    public PerfectUserInfoDialog(Context context) {
        super(context, R.style.msDialogTheme);
        Window window = getWindow();
        if (window != null) {
            window.setContentView(R.layout.dialog_perfect_user_info);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }

        findViewById(R.id.dialog_perfect_user_info_btn_close).setOnClickListener(v -> dismiss());
        findViewById(R.id.dialog_perfect_user_info_btn_ok).setOnClickListener(v -> {
            // A sex value of 2 opens TaskScheduleActivity, and any other value opens
            // EditUserActivity. The intent is built from getContext() and started with the
            // constructor's context.
            if (UserLoginInfo.getInstance().getSex() == 2) {
                context.startActivity(new Intent(getContext(), TaskScheduleActivity.class));
            } else {
                context.startActivity(new Intent(getContext(), EditUserActivity.class));
            }
            dismiss();
        });
    }
}
