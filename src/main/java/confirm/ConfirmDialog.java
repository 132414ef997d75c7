package confirm;

import android.content.Context;

import com.qy.viso.R;
import com.qy.viso.base.view.dialog.DefaultDialog;

/**
 * Asks the user to confirm; the listener runs only after the confirm button, and either button
 * closes the dialog.
 */
public class ConfirmDialog extends DefaultDialog {

    public interface OnConfirmListener {
        void onConfirm();
    }

    public ConfirmDialog(Context context, OnConfirmListener listener) {
        super(context);
        addTextContent(context.getString(R.string.confirm_dialog_message));
        setPositiveButtonRes(R.string.dialog_positive_button, v -> {
            dismiss();
            if (listener != null) {
                listener.onConfirm();
            }
        });
        setNegativeButtonRes(R.string.dialog_negative_button, v -> dismiss());
    }
}
