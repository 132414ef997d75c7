/*
 * Email and password sign-in screen. The login button hides the keyboard and hands the raw field
 * text to LoginManager.loginByEmail, which reports back through the LoginView callbacks; success
 * closes the screen. Other buttons open the registration and password-reset screens, or web pages
 * for the user agreement and privacy policy. Opening the screen records a first-visit event
 * through LoginManager.
 */
package com.qy.viso.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import app.location.PageJumper;
import app.location.PageTransition;
import login.LoginManager;
import com.qy.viso.R;
import com.qy.viso.base.activity.BaseActivity;
import com.qy.viso.common.constant.ApiDomains;
import app.util.AppUtils;

import java.lang.ref.WeakReference;

/**
 * Acts as the LoginView that LoginManager calls during email login.
 */
public class EmailLoginActivity extends BaseActivity implements View.OnClickListener, LoginManager.LoginView {
    private EditText accountInput;
    private EditText passwordInput;

    private void bindViews() {
        this.accountInput = (EditText) findViewById(R.id.login_phone_input);
        this.passwordInput = (EditText) findViewById(R.id.login_password_input);
        findViewById(R.id.top_bar_back).setOnClickListener(this);
        findViewById(R.id.user_agreement).setOnClickListener(this);
        findViewById(R.id.privacy_policy).setOnClickListener(this);
        findViewById(R.id.login_to_reg_btn).setOnClickListener(this);
        findViewById(R.id.login_btn).setOnClickListener(this);
        findViewById(R.id.login_to_findpwd_btn).setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_login);
        bindViews();
        // Reports the "api_page_first_login" event each time the screen is created.
        LoginManager.getInstance().trackFirstEvent("api_page_first_login");
    }

    @Override
    protected void onDestroy() {
        dismissProgressDialog();
        // Clears the view registered with LoginManager so it is not called after this activity is
        // destroyed.
        LoginManager.getInstance().setView(null);
        super.onDestroy();
    }

    @Override
    public void onLoginSuccess() {
        finish();
    }

    @Override
    public void hideLoading() {
        dismissProgressDialog();
    }

    @Override
    public void startNextPage(Intent intent, boolean closeNow) {
        startActivity(intent);
        PageTransition.fadeIn(this);
    }

    @Override
    public WeakReference getActivityRef() {
        return new WeakReference(this);
    }

    @Override
    public void showLoading() {
        loading();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_bar_back:
                finish();
                break;
            case R.id.user_agreement:
                PageJumper.openWebView(
                        this,
                        AppUtils.getStringRes(R.string.user_agreement),
                        ApiDomains.getApiUrl("/h5/guide/license"));
                break;
            case R.id.privacy_policy:
                PageJumper.openWebView(
                        this,
                        AppUtils.getStringRes(R.string.privacy_policy),
                        ApiDomains.getApiUrl("/h5/guide/privacy"));
                break;
            case R.id.login_to_reg_btn:
                startActivity(new Intent(this, EmailRegActivity.class));
                break;
            case R.id.login_btn: {
                // The account and password are passed exactly as typed, without trimming or empty
                // checks, and any validation is left to LoginManager.
                String phone = this.accountInput.getText().toString();
                String password = this.passwordInput.getText().toString();
                // Hides the keyboard for both fields before starting login, so it does not cover
                // the loading dialog or the next page.
                AppUtils.toggleSoftInput(false, this, this.accountInput);
                AppUtils.toggleSoftInput(false, this, this.passwordInput);
                LoginManager.getInstance().loginByEmail(this, phone, password);
                break;
            }
            case R.id.login_to_findpwd_btn:
                startActivity(new Intent(this, ForgetEmailPasswordActivity.class));
                break;
        }
    }
}
