package dialog;

import android.content.Context;

import app.ui.common.LoadingDialog;

/**
 * Builds the app's loading dialogs.
 */
public final class DialogFactory {

    private DialogFactory() {
    }

    /**
     * A loading dialog with the message; cancelable covers both the back key and outside taps.
     * It is not shown yet.
     */
    public static LoadingDialog createLoadingDialog(Context context, String message, boolean cancelable) {
        LoadingDialog dialog = new LoadingDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        return dialog;
    }

    public static LoadingDialog showLoading(Context context, String message, boolean cancelable) {
        LoadingDialog dialog = createLoadingDialog(context, message, cancelable);
        dialog.show();
        return dialog;
    }

    public static void dismissDialog(LoadingDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static void dismiss(LoadingDialog dialog) {
        dismissDialog(dialog);
    }
}
