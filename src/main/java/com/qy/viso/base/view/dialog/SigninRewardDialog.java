/*
 * Shows a check-in reward dialog with an icon, reward text, tips and a button that closes it. The
 * tips and VIP promotion rows appear only for users without a stored VIP type. The VIP link opens
 * the VIP screen and leaves the dialog open. Each time the dialog is shown, it becomes
 * non-cancelable before appearing.
 */
package com.qy.viso.base.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.qy.viso.R;
import com.qy.viso.vip.VipActivity;

import prefs.SessionPrefs;
import app.util.AppUtils;

/**
 * Description: 签到页面 签到领奖的弹出框
 */
public class SigninRewardDialog extends Dialog {

    public SigninRewardDialog(Context context, String img, String content, String tips) {
        super(context, R.style.msDialogTheme);
        Window window = getWindow();
        if (window == null) {
            return;
        } else {
            window.setContentView(R.layout.dialog_signin_reword);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }

        ImageView iconView = (ImageView) findViewById(R.id.dialog_signin_reword_icon);
        TextView contentView = (TextView) findViewById(R.id.dialog_signin_reword_content);
        TextView tipsView = (TextView) findViewById(R.id.dialog_signin_reword_tips);
        View button = findViewById(R.id.dialog_signin_reword_btn);
        TextView tips2= (TextView) findViewById(R.id.dialog_signin_reword_tips2);
        TextView tv_vip= (TextView) findViewById(R.id.tv_vip);
        // An empty VIP type from SessionPrefs shows the three promotion views. Any non-empty type
        // hides them.
        tipsView.setVisibility(TextUtils.isEmpty(SessionPrefs.getVipType()) ? View.VISIBLE : View.GONE);
        tv_vip.setVisibility(TextUtils.isEmpty(SessionPrefs.getVipType()) ? View.VISIBLE : View.GONE);
        tips2.setVisibility(TextUtils.isEmpty(SessionPrefs.getVipType()) ? View.VISIBLE : View.GONE);
        // When no image URL is given, the layout's default icon stays. When a URL is given, a
        // placeholder shows while the image loads through the application context.
        if (!TextUtils.isEmpty(img)) {
            AppUtils.loadPlaceholderImage(context.getApplicationContext(), img, R.drawable.dialog_share_reword_icon, iconView);
        }

        // The content and tips replace the layout text only when they are non-empty. Otherwise the
        // layout's defaults remain.
        if (!TextUtils.isEmpty(content)) {
            contentView.setText(content);
        }

        if (!TextUtils.isEmpty(tips)) {
            tipsView.setText(tips);
        }

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        tv_vip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts VipActivity from the constructor's context without dismissing this
                // dialog.
                Intent intent =new Intent(context,VipActivity.class);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public void show() {
        // The flags are set before super.show(), so the dialog is non-cancelable from the moment
        // it appears, and only its button can close it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        super.show();
    }
}
