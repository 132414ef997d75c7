/*
 * Builds its whole view in code in the constructor: a white rounded card holding a centered title,
 * a single-line masked field and a confirm button, sized from dp by screen density. The title is
 * set afterwards through setTitle. A confirm click passes the trimmed text on only when it is
 * non-empty and a listener is set. Otherwise the click does nothing and the dialog stays open.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qy.viso.R;

/**
 * Asks for a room password: a title, a password field and a confirm button. Confirming with a
 * non-empty password hands it to the listener, which closes the dialog when it is done.
 */
public class InputDialog extends Dialog {

    /**
     * Called on every confirm click with a non-empty entry, so repeated clicks call it again.
     */
    public interface OnPasswordListener {
        void onSucess(String password);
    }

    private final TextView titleView;
    private final EditText input;
    private OnPasswordListener listener;

    public InputDialog(Context context) {
        super(context);
        // Must come before setContentView. It drops the window's own title, so the title lives
        // only in titleView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;
        // Converts 20 dp to pixels, e.g. density 2.0 gives 40 px. The corner radius and margins
        // scale the same way.
        int padding = Math.round(20 * density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(12 * density);
        root.setBackground(background);

        titleView = new TextView(context);
        titleView.setTextColor(Color.parseColor("#333333"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setGravity(Gravity.CENTER);
        root.addView(titleView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        input = new EditText(context);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        input.setSingleLine(true);
        LinearLayout.LayoutParams inputParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        inputParams.topMargin = Math.round(16 * density);
        root.addView(input, inputParams);

        Button confirm = new Button(context);
        confirm.setText(R.string.ok3);
        confirm.setOnClickListener(v -> {
            // Trimming makes an entry of only spaces count as empty, so it is ignored.
            String password = input.getText().toString().trim();
            if (!TextUtils.isEmpty(password) && listener != null) {
                listener.onSucess(password);
            }
        });
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonParams.topMargin = Math.round(16 * density);
        root.addView(confirm, buttonParams);

        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            // Otherwise the window's default background would fill the corners that the rounded
            // card leaves open.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /**
     * Overloads Dialog.setTitle for String arguments and writes to the card's title view, since
     * the window title was removed.
     */
    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setOnPasswordListener(OnPasswordListener listener) {
        this.listener = listener;
    }

    /**
     * Same as setOnPasswordListener; a later call replaces the earlier listener.
     */
    public void setPasswordListener(OnPasswordListener listener) {
        setOnPasswordListener(listener);
    }
}
