/*
 * General-settings screen with language, password and app entries, each opening another activity.
 * The password entry is shown only when the logged-in user's bindphone is 1, and its title and
 * target depend on whether getIsPhonePwd is "1": update password when one exists, set password
 * otherwise. After setting a password, request code 100 brings control back to onActivityResult,
 * which re-reads the flag and retitles the entry.
 */
package com.qy.viso.settings.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.qy.viso.R;
import com.qy.viso.base.activity.BaseActivity;
import com.qy.viso.common.bean.UserLoginInfo;
import com.qy.viso.login.activity.SetPasswordActivity;
import com.qy.viso.login.activity.UpdatePasswordActivity;
import com.qy.viso.me.view.MyItemLayout;

import app.util.AppUtils;

public class ComSettingsActivity extends BaseActivity implements View.OnClickListener {

    private View modifyPasswordLayout;
    private MyItemLayout modifyPasswordItem;
    private MyItemLayout languageItem;
    private MyItemLayout appItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_settings);
        initViews();
    }

    public void initViews() {
        ((TextView) findViewById(R.id.top_title)).setText(AppUtils.getStringRes(R.string.general));
        findViewById(R.id.top_back).setOnClickListener(this);
        languageItem = (MyItemLayout) findViewById(R.id.settings_language);
        modifyPasswordLayout = findViewById(R.id.settings_modify_password_layout);
        modifyPasswordItem = (MyItemLayout) findViewById(R.id.settings_modify_password);
        appItem = (MyItemLayout) findViewById(R.id.settings_app);
        languageItem.setOnClickListener(this);
        modifyPasswordItem.setOnClickListener(this);
        appItem.setOnClickListener(this);

        // Hides the whole wrapping layout, not just the item, so users without a bound phone see
        // no password row at all.
        if (UserLoginInfo.getInstance().getBindphone() == 1) {
            modifyPasswordLayout.setVisibility(View.VISIBLE);
            // TextUtils.equals accepts a null flag, which counts as no password and gives the
            // set-password title.
            if (TextUtils.equals(UserLoginInfo.getInstance().getIsPhonePwd(), "1")) {
                modifyPasswordItem.setTextTitle(getString(R.string.update_pwd));
            } else {
                modifyPasswordItem.setTextTitle(getString(R.string.set_pwd));
            }
        } else {
            modifyPasswordLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return from SetPasswordActivity (request 100) refreshes the title; a
        // cancelled flow leaves it unchanged.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            if (TextUtils.equals(UserLoginInfo.getInstance().getIsPhonePwd(), "1")) {
                modifyPasswordItem.setTextTitle(getString(R.string.update_pwd));
            } else {
                modifyPasswordItem.setTextTitle(getString(R.string.set_pwd));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.settings_language:
                startActivity(new Intent(this, LanguageSettingsActivity.class));
                break;
            case R.id.settings_modify_password:
                if (TextUtils.equals(UserLoginInfo.getInstance().getIsPhonePwd(), "1")) {
                    // Started without a request code because the entry already carries the update
                    // title, which this flow does not need to change.
                    startActivity(new Intent(this, UpdatePasswordActivity.class));
                } else {
                    startActivityForResult(new Intent(this, SetPasswordActivity.class), 100);
                }
                break;
            case R.id.settings_app:
                startActivity(new Intent(this, AppSettingsActivity.class));
                break;
            case R.id.top_back:
                finish();
                break;
        }
    }
}
