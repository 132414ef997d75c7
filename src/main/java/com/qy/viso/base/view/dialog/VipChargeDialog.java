/*
 * A non-cancellable VIP renewal prompt. Six text views are filled from a
 * CfgResourceResponse.CfgResourceData. The renew button opens VipActivity with a "position" extra
 * of 1, and the close button only dismisses.
 */
package com.qy.viso.base.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.qy.viso.R;
import com.qy.viso.common.bean.http.CfgResourceResponse;
import com.qy.viso.vip.VipActivity;

import app.util.ScreenInfo;

public class VipChargeDialog extends Dialog {

    private Context context;
    /**
     * Read in initView without a null check, so callers must pass a non-null value.
     */
    private CfgResourceResponse.CfgResourceData data;

    public VipChargeDialog(Context context, CfgResourceResponse.CfgResourceData data) {
        super(context, R.style.msDialogTheme);
        this.context = context;
        this.data = data;
        initView();
    }

    private void initView() {
        Window window = getWindow();
        if (window != null) {
            window.setContentView(R.layout.dialog_main_page_vip_charge);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = (int) ScreenInfo.dialogWidth;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
            // Back key and outside touches are both ignored; the renew and close controls end the
            // dialog.
            setCancelable(false);
            setCanceledOnTouchOutside(false);

            TextView tvTitle = findViewById(R.id.tv_vip_charge_dialog_title);
            TextView tvPermission = findViewById(R.id.tv_vip_charge_dialog_permission);
            TextView tvRewardTitle = findViewById(R.id.tv_vip_charge_dialog_reward_title);
            TextView tvRewardContent = findViewById(R.id.tv_vip_charge_dialog_reward_content);
            TextView tvRenewNow = findViewById(R.id.tv_vip_charge_dialog_renew_now);
            TextView tvRewardCoupon = findViewById(R.id.tv_vip_charge_dialog_reward_coupon);

            // Each getter's text goes straight to its view, with no fallback for empty values.
            tvTitle.setText(data.getRemain());
            tvPermission.setText(data.getRemainDes());
            tvRewardTitle.setText(data.getSignAwardDes());
            tvRewardContent.setText(data.getSignAward());
            tvRenewNow.setText(data.getBtnMsg());
            tvRewardCoupon.setText(data.getCoupon());

            // The click target is the surrounding layout, not the tvRenewNow text inside it.
            findViewById(R.id.rl_vip_charge_dialog_renew_now).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent vipIntent = new Intent(context, VipActivity.class);
                    // VipActivity reads this extra; the value 1 is passed unchanged.
                    vipIntent.putExtra("position", 1);
                    context.startActivity(vipIntent);
                    // Dismissed after the launch so the prompt does not remain over the new
                    // screen.
                    dismiss();
                }
            });
            findViewById(R.id.dialog_position_close_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        }
    }
}
