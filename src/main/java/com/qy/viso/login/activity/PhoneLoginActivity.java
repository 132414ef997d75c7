/*
 * Logs in with a phone number and password. onClick routes the buttons: login reads the phone,
 * password and area code and passes them, with this activity as the LoginView, to
 * LoginManager.loginByPhone, whose outcome returns through the callbacks at the end. The other
 * buttons open registration, password reset, the area-code picker or the agreement pages. The
 * phone field can arrive pre-filled from a "phone" extra. Like the code login screen, it fetches
 * the allowed area-code list only when AllowedCodeStore is not yet loaded.
 */
package com.qy.viso.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.qy.viso.R;
import com.qy.viso.base.activity.BaseActivity;
import com.qy.viso.common.constant.ApiDomains;
import com.qy.viso.common.net.HttpBaseResponse;
import com.qy.viso.common.net.HttpRestClient;
import com.qy.viso.common.net.TypedJsonResponseHandler;

import app.location.PageJumper;
import app.location.PageTransition;
import app.util.AppUtils;
import app.util.AreaCodeStore;
import login.AllowedCodeStore;
import login.LoginManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class PhoneLoginActivity extends BaseActivity implements View.OnClickListener, LoginManager.LoginView {

    private EditText phoneInput;
    private EditText passwordInput;
    private TextView areaCodeText;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_bar_back:
                finish();
                break;

            case R.id.area_code_view: {
                Intent intent = new Intent(this, AreaCodeActivity.class);
                intent.putExtra("filterCode", true);
                // Must match the 100 checked in onActivityResult.
                startActivityForResult(intent, 100);
                break;
            }

            case R.id.login_btn: {
                String phoneNum = phoneInput.getText().toString();
                String pwd = passwordInput.getText().toString();
                String areaCode = areaCodeText.getText().toString();
                AppUtils.toggleSoftInput(false, this, phoneInput);
                // Fields are passed unvalidated; empty input reaches LoginManager as empty
                // strings.
                LoginManager.getInstance().loginByPhone(this, phoneNum, pwd, areaCode);
                break;
            }
            case R.id.login_to_reg_btn:
                startActivity(new Intent(this, RegisteredActivity.class));
                break;

            case R.id.login_forget_password:
                startActivity(new Intent(this, ForgetPasswordActivity.class));
                break;
            case R.id.user_agreement:
                PageJumper.openWebView(this, AppUtils.getStringRes(R.string.user_agreement),
                        ApiDomains.getApiUrl("/h5/guide/license"));
                break;
            case R.id.privacy_policy:
                PageJumper.openWebView(this, AppUtils.getStringRes(R.string.privacy_policy),
                        ApiDomains.getApiUrl("/h5/guide/privacy"));
                break;

            default:
                break;
        }
    }

    /**
     * Must run after setContentView, since every lookup relies on the inflated layout.
     */
    public void bindViews() {
        findViewById(R.id.top_bar_back).setOnClickListener(this);
        findViewById(R.id.area_code_view).setOnClickListener(this);
        areaCodeText = (TextView) findViewById(R.id.area_code_text);
        areaCodeText.setText(AreaCodeStore.getAreaCode());
        phoneInput = (EditText) findViewById(R.id.login_phone_input);
        passwordInput = (EditText) findViewById(R.id.login_password_input);
        // Copies the caller's "phone" extra. Without it, getStringExtra returns null, and
        // setText(null) leaves the field empty.
        phoneInput.setText(getIntent().getStringExtra("phone"));
        findViewById(R.id.login_forget_password).setOnClickListener(this);
        findViewById(R.id.login_to_reg_btn).setOnClickListener(this);
        findViewById(R.id.login_btn).setOnClickListener(this);
        findViewById(R.id.user_agreement).setOnClickListener(this);
        findViewById(R.id.privacy_policy).setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_login);
        bindViews();
        // Skipped once another screen has already filled AllowedCodeStore.
        if (!AllowedCodeStore.getInstance().isLoaded()) {
            loadAreaCodes();
        }
    }

    @Override
    protected void onDestroy() {
        dismissProgressDialog();
        // Counterpart to passing this into loginByPhone. This screen has no countdown, so there is
        // no timer to cancel.
        LoginManager.getInstance().setView(null);
        super.onDestroy();
    }

    /**
     * Failures are ignored. AllowedCodeStore is updated only on result 1, with the expected
     * response type and a non-empty data array.
     */
    private void loadAreaCodes() {
        HashMap<String, String> params = new HashMap<>();
        RequestParams requestParams = new RequestParams(params);
        HttpRestClient.post(ApiDomains.getApiUrl("/passport/area_code_list"), requestParams,
                new TypedJsonResponseHandler(AreaCodeActivity.AreaCodeListResponse.class) {

                    @Override
                    public void onFailure(Throwable error) {
                    }

                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        if (response.getResult() != 1) {
                            return;
                        }
                        if (!(response instanceof AreaCodeActivity.AreaCodeListResponse)) {
                            return;
                        }
                        AreaCodeActivity.AreaCodeListResponse listResponse = (AreaCodeActivity.AreaCodeListResponse) response;
                        int[] allowedCodes = listResponse.data;
                        if (allowedCodes == null || allowedCodes.length == 0) {
                            return;
                        }
                        AllowedCodeStore.getInstance().setCodes(allowedCodes);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On OK from the picker, the code is shown and saved to AreaCodeStore so later screens
        // start with it.
        if (resultCode == RESULT_OK && requestCode == 100) {
            String areaCode = data.getStringExtra("area_code");
            areaCodeText.setText(areaCode);
            AreaCodeStore.saveAreaCode(areaCode);
        }
    }

    @Override
    public void showLoading() {
        loading();
    }

    @Override
    public void hideLoading() {
        dismissProgressDialog();
    }

    @Override
    public void onLoginSuccess() {
        finish();
    }

    @Override
    public WeakReference getActivityRef() {
        // A new WeakReference is built per call, so LoginManager does not hold the activity
        // strongly through it.
        return new WeakReference<>(this);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void startNextPage(Intent intent, boolean finishedSelf) {
        // Opens the next page with a fade-in; this activity stays in the back stack.
        startActivity(intent);
        PageTransition.fadeIn(this);
    }
}
