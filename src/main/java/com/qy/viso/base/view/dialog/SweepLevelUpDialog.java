/*
 * Shows a centered level-up notice filled from an IntimacyResponse.Intimacy. The confirm and close
 * buttons each dismiss it.
 */
package com.qy.viso.base.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.qy.viso.R;
import com.qy.viso.common.bean.http.IntimacyResponse;

import locale.LanguageManager;

public class SweepLevelUpDialog extends Dialog implements View.OnClickListener {

    private View confirmView;
    private View closeView;
    private TextView titleView;
    private TextView tipsView;

    public SweepLevelUpDialog(Context context, IntimacyResponse.Intimacy level) {
        super(context, R.style.msDialogTheme);
        initView();
        setContent(level);
    }

    /**
     * Wraps its size to content, clears the window background and wires both buttons. The views
     * stay null if the window is null.
     */
    private void initView() {
        Window window = getWindow();
        if (window != null) {
            window.setContentView(R.layout.dialog_sweep_level_up);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.CENTER;
            window.setAttributes(layoutParams);

            confirmView = findViewById(R.id.dialog_btn);
            closeView = findViewById(R.id.dialog_close);
            closeView.setOnClickListener(this);
            titleView = findViewById(R.id.dialog_title);
            tipsView = findViewById(R.id.dialog_tips);
            // Color 0 is fully transparent ARGB, so only the layout's own drawing shows around the
            // content.
            window.setBackgroundDrawable(new ColorDrawable(0));
            confirmView.setOnClickListener(view -> dismiss());
        }
    }

    /**
     * Public, so it can be called again to refresh the texts. A null level leaves whatever the
     * views already show.
     */
    public void setContent(IntimacyResponse.Intimacy level) {
        if (level != null) {
            // Concatenating with an empty string turns the value into a String before setText.
            titleView.setText(""+level.getTitle());
            tipsView.setText(""+level.getSubtitle());
            if(LanguageManager.getInstance().isEnglish()){
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.dialog_close) {
            dismiss();
        }
    }
}
