/*
 * Centred, wrap-content loading dialog built from a fixed layout and theme, with an optional
 * message under a progress bar. showLoading avoids showing it twice.
 */
package app.ui.common;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qy.viso.R;

public class LoadingDialog extends Dialog {
    private ProgressBar progressBar;

    public LoadingDialog(Context context) {
        this(context, R.style.ProgressDialog);
    }

    private LoadingDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.loading_item);
        Window window = getWindow();

        // Window settings run only when the dialog has a window. The progress bar is also looked
        // up only here, so it stays null otherwise.
        if (window != null) {
            //不需要与输入法交互
            window.setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
                    WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            //居中
            window.setGravity(Gravity.CENTER);
            ///设置宽高
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            progressBar = findViewById(R.id.progressBar);
        }
        // Looked up from the content view, so setMessage works even without a window; if the
        // layout lacks this view, setMessage does nothing.
        messageView = findViewById(R.id.loading_message);
    }

    private TextView messageView;

    /**
     * Text shown under the spinner; empty or null hides it.
     */
    public void setMessage(String message) {
        if (messageView != null) {
            messageView.setText(message);
            // Hidden rather than just emptied, so a null or empty message takes no space in the
            // layout.
            messageView.setVisibility(message == null || message.isEmpty() ? android.view.View.GONE : android.view.View.VISIBLE);
        }
    }

    /**
     * Shows the dialog unless it is already showing.
     */
    public void showLoading() {
        if (!isShowing()) {
            show();
        }
    }

}
