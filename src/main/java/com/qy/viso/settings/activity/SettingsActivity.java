/*
 * Presents the main settings menu: each row opens its own settings screen, and the exit row asks
 * for confirmation before logging out. Confirming runs onClickQuit, which signs out of both the
 * app's LoginManager and the Facebook login, tracks this activity, opens LoginActivity and closes
 * this screen. The quitting flag lets that sequence run only once per instance.
 */
package com.qy.viso.settings.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.location.PageTransition;

import com.qy.viso.R;
import com.qy.viso.base.activity.BaseActivity;
import com.qy.viso.base.view.dialog.DefaultDialog;
import com.qy.viso.login.activity.LoginActivity;
import com.qy.viso.me.activity.PrivacyActivity;
import com.qy.viso.me.view.MyItemLayout;

import app.call.CallUiHelper;

import login.LoginManager;

import lifecycle.ActivityTracker;

import app.util.AppUtils;

public class SettingsActivity extends BaseActivity implements View.OnClickListener {
    private MyItemLayout accountSafetyItem;
    private MyItemLayout privacyItem;
    private MyItemLayout commonItem;
    private MyItemLayout massItem;

    private TextView exitButton;
    /**
     * Set on the first quit and never cleared, so any later call returns at once.
     */
    private boolean quitting;

    private void showExitDialog() {
        final DefaultDialog dialog = new DefaultDialog(this);
        // Tapping outside closes the dialog without logging out, the same as the cancel button.
        dialog.setCanceledOnTouchOutside(true);
        dialog.addTextContent(AppUtils.getStringRes(R.string.exit_tips));
        // Only this positive button leads to the logout.
        dialog.setPositiveButtonText(AppUtils.getStringRes(R.string.ok3), v -> {
            onClickQuit();
            dialog.dismiss();
        });

        dialog.setNegativeButtonText(AppUtils.getStringRes(R.string.cancel), v -> dialog.dismiss());

        dialog.show();
    }

    private void initViews() {
        TextView titleText = (TextView) findViewById(R.id.top_title);
        titleText.setText(AppUtils.getStringRes(R.string.setting));
        ((RelativeLayout) findViewById(R.id.top_back)).setOnClickListener(this);
        accountSafetyItem = (MyItemLayout) findViewById(R.id.settings_account_safety);
        privacyItem = (MyItemLayout) findViewById(R.id.settings_privacy);
        commonItem = (MyItemLayout) findViewById(R.id.settings_common);
        massItem = (MyItemLayout) findViewById(R.id.settings_mass);
        exitButton = (TextView) findViewById(R.id.settings_exit);
        accountSafetyItem.setOnClickListener(this);
        privacyItem.setOnClickListener(this);
        commonItem.setOnClickListener(this);
        massItem.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        // The do-not-disturb row is not kept in a field because it only needs this listener.
        findViewById(R.id.settings_disturb).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back:
                finish();
                break;
            case R.id.settings_account_safety:
                startActivity(new Intent(SettingsActivity.this, AccountSafetyActivity.class));
                break;
            case R.id.settings_common:
                startActivity(new Intent(SettingsActivity.this, ComSettingsActivity.class));
                break;
            case R.id.settings_disturb:
                startActivity(new Intent(SettingsActivity.this, AntiDisturbActivity.class));
                break;
            case R.id.settings_mass:
                startActivity(new Intent(SettingsActivity.this, AddMassActivity.class));
                break;
            case R.id.settings_exit:
                showExitDialog();
                break;
            case R.id.settings_privacy:
                startActivity(new Intent(SettingsActivity.this, PrivacyActivity.class));
                break;

            default:
                break;
        }
    }

    @Override
    protected void onClickQuit() {
        // Keeps a second call from logging out again and starting a second LoginActivity.
        if (quitting) {
            return;
        }
        quitting = true;
        LoginManager.getInstance().logout();
        // Two different LoginManager classes are used: the app's own one above and the Facebook
        // SDK one here, written in full to tell them apart. Both are signed out.
        com.facebook.login.LoginManager.getInstance().logOut();
        ActivityTracker.track(this);
        // LoginActivity is started before this screen finishes, and the slide transition is
        // applied after both.
        startActivity(new Intent(SettingsActivity.this, LoginActivity.class));
        finish();
        PageTransition.slideInFromBottom(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        initViews();
        CallUiHelper.prepareCall(this);
    }
}
