/*
 * Builds a confirmation dialog for a combo gift, showing the gift name in quotes, the combo count
 * and an optional "do not remind" checkbox. Tapping OK dismisses the dialog and then passes the
 * checkbox state to the listener.
 */
package app.gift;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qy.viso.R;

/**
 * 连击送礼物提示的dialog
 */
public class GiftTipsDialog extends Dialog {

    private Window window;
    private TextView nameText;
    private TextView numText;
    private CheckBox checkBox;
    private LinearLayout okButton;
    private Context context;

    /**
     * @param isShowCheckBox 是否显示"不再提示"
     * @param giftName       礼物标题
     * @param num            有连击的数量
     */
    public GiftTipsDialog(Context context, boolean isShowCheckBox, String giftName, int num, OnGiftOkListener listener) {
        super(context, R.style.msDialogTheme);
        this.context = context;
        setupViews(isShowCheckBox, giftName, num, listener);
    }

    /**
     * Assumes getWindow() returns a window; all views come from the dialog_gift_tips layout.
     */
    private void setupViews(boolean isShowCheckBox, String giftName, int num, final OnGiftOkListener listener) {

        window = this.getWindow();
        window.setContentView(R.layout.dialog_gift_tips);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);


        nameText = (TextView) findViewById(R.id.dialog_gift_tips_name);
        nameText.setText("“" + giftName + "”");

        numText = (TextView) findViewById(R.id.dialog_gift_tips_num);
        // A count of 5 is shown as ×5.
        numText.setText("×" + num);

        checkBox = (CheckBox) findViewById(R.id.dialog_gift_tips_checkbox);

        okButton = (LinearLayout) findViewById(R.id.dialog_gift_tips_btn);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GiftTipsDialog.this.dismiss();
                // When the checkbox is hidden this class never sets its state, so the listener
                // gets whatever the layout defines.
                listener.GiftOkClick(checkBox.isChecked());
            }
        });

        if (isShowCheckBox) {
            checkBox.setVisibility(View.VISIBLE);
            // Starts checked, so a plain OK tap reports true.
            checkBox.setChecked(true);
        } else {
            checkBox.setVisibility(View.GONE);
        }
    }

    /**
     * Receives true when the checkbox was ticked at the moment OK was pressed.
     */
    public interface OnGiftOkListener {
        public void GiftOkClick(boolean isCheck);
    }

}
