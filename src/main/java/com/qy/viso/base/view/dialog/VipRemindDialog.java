/*
 * A non-cancellable VIP join prompt built from an optional CheckVipV2Bean. It shows the bean's
 * message as HTML, can relabel the join button, and either opens VipActivity with a "position"
 * extra of 1 or just closes.
 */
package com.qy.viso.base.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.qy.viso.R;
import com.qy.viso.common.bean.CheckVipV2Bean;
import com.qy.viso.vip.VipActivity;

import app.util.ScreenInfo;

public class VipRemindDialog extends Dialog {

    private Context context;
    /**
     * May be null; every use below checks it first, and the layout's default texts remain in that
     * case.
     */
    private CheckVipV2Bean bean;

    public VipRemindDialog(Context context, CheckVipV2Bean bean) {
        super(context, R.style.msDialogTheme);
        this.context = context;
        this.bean = bean;
        initView();
    }

    private void initView() {
        Window window = getWindow();
        if (window != null) {
            window.setContentView(R.layout.dialog_main_page_vip_join);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = (int) ScreenInfo.dialogWidth;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
            // Back key and outside touches are ignored, so the two click handlers are the only
            // ways to dismiss.
            setCancelable(false);
            setCanceledOnTouchOutside(false);

            TextView tvTitle = findViewById(R.id.tv_vip_charge_dialog_title);
            TextView tvRewardCoupon = findViewById(R.id.tv_vip_charge_dialog_reward_coupon);

            if (bean != null) {
                // The message goes through Html.fromHtml, so markup in it is rendered as styled
                // text.
                tvRewardCoupon.setText(Html.fromHtml(bean.getMsg()));
            }

            TextView tvRenewNow = findViewById(R.id.tv_vip_charge_dialog_renew_now);
            // The layout's default button text is replaced only when the bean has a non-empty
            // button label.
            if(bean != null && !TextUtils.isEmpty(bean.getBtn())){
                tvRenewNow.setText(bean.getBtn());
            }

            // The surrounding layout takes the click, as in the renewal dialog, and the same
            // "position" extra of 1 is sent.
            findViewById(R.id.rl_vip_charge_dialog_renew_now).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent vipIntent = new Intent(context, VipActivity.class);
                    vipIntent.putExtra("position", 1);
                    context.startActivity(vipIntent);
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
