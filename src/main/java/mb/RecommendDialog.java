/*
 * Centered, content-sized notice dialog. Back presses and outside taps are disabled, so its single
 * button is the only way to close it.
 */
package mb;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import com.qy.viso.R;

public class RecommendDialog extends Dialog {


    public RecommendDialog(Context context) {
        super(context, R.style.msDialogTheme);
        Window window = getWindow();
        if(window != null) {
            window.setContentView(R.layout.dialog_dynamic_recommend);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);

            // With both flags off, dialog_btn is the sole exit.
            setCancelable(false);
            setCanceledOnTouchOutside(false);

            findViewById(R.id.dialog_btn).setOnClickListener(v -> dismiss());
        }
    }
}
