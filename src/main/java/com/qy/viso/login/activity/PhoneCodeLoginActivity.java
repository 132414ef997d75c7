/*
 * Logs in by phone number and SMS verification code. The code button posts to passport/phone_code,
 * and a result of 1 starts a 60-second countdown that keeps the button disabled. The login button
 * passes the phone, code and area code, with this activity as the LoginView, to the LoginManager
 * singleton; results come back through showLoading, hideLoading, onLoginSuccess and startNextPage.
 * The area code starts from AreaCodeStore and is replaced by the picker result returned under
 * request code 100. onCreate loads the allowed area-code list only when AllowedCodeStore reports
 * it is not yet loaded, and onDestroy cancels the timer, unregisters from RxBus and hands null to
 * LoginManager.setView.
 */
package com.qy.viso.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.luck.picture.lib.rxbus2.RxBus;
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

public class PhoneCodeLoginActivity extends BaseActivity implements View.OnClickListener, LoginManager.LoginView {

    private EditText phoneInput;
    private EditText passwordInput;
    private TextView areaCodeText;
    private TextView getCodeButton;
    /**
     * Non-null only while a countdown runs; startCountDown and cancelCountDown keep it that way,
     * so at most one timer ticks at a time.
     */
    private CountDownTimer countDownTimer;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_bar_back:
                finish();
                break;
            case R.id.area_code_view: {
                Intent intent = new Intent(this, AreaCodeActivity.class);
                intent.putExtra("filterCode", true);
                // Request code 100 must stay in step with the check in onActivityResult, or the
                // picked area code is dropped.
                startActivityForResult(intent, 100);
                break;
            }
            case R.id.login_btn: {
                String phoneNum = phoneInput.getText().toString();
                String code = passwordInput.getText().toString();
                String areaCode = areaCodeText.getText().toString();
                // No local validation happens here: empty fields are read as empty strings and
                // passed on to LoginManager unchanged.
                AppUtils.toggleSoftInput(false, this, phoneInput);
                // The activity itself is passed in, so LoginManager's outcome arrives through the
                // LoginView callbacks at the bottom of this class.
                LoginManager.getInstance().loginPhoneRegister(this, phoneNum, code, areaCode);
                break;
            }
            case R.id.login_forget_password: {
                Intent intent = new Intent(this, PhoneLoginActivity.class);
                // The typed phone travels as the "phone" extra, which the password login screen
                // copies into its phone field in bindViews.
                intent.putExtra("phone", phoneInput.getText().toString());
                startActivity(intent);
                break;
            }
            case R.id.phone_code_get:
                requestPhoneCode();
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
     * Shows progress with loading(false), then posts the phone, code_type, area code and a device
     * id. Both callbacks dismiss the dialog first, so it never stays on screen after a reply or a
     * network error.
     */
    private void requestPhoneCode() {
        loading(false);
        String phone = phoneInput.getText().toString();
        HashMap params = new HashMap<>();
        params.put("phone", phone);
        params.put("code_type", "4");
        params.put("area_code", areaCodeText.getText().toString());
        // device_id is the SHA-1 hex of the phone with a fixed string appended, so the same phone
        // always yields the same id.
        params.put("device_id", AppUtils.sha1Hex(phone + "YOUR_DEVICE_ID_SALT"));
        RequestParams requestParams = new RequestParams(AppUtils.textParams(params));

        HttpRestClient.post(ApiDomains.getApiUrl("/passport/phone_code"), requestParams,
                new TypedJsonResponseHandler(HttpBaseResponse.class) {
                    @Override
                    public void onFailure(Throwable error) {
                        dismissProgressDialog();
                        AppUtils.showToast(R.string.fail_to_net);
                    }

                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        dismissProgressDialog();
                        // Only result 1 counts as sent; any other value shows the server message
                        // and leaves the button enabled for another try.
                        if (response.getResult() == 1) {
                            startCountDown();
                        } else {
                            AppUtils.showMessage(response.getMsg());
                        }
                    }
                });
    }


    /**
     * Must run after setContentView, because every lookup depends on the inflated layout. The area
     * code shown is whatever AreaCodeStore last saved.
     */
    public void bindViews() {
        findViewById(R.id.top_bar_back).setOnClickListener(this);
        findViewById(R.id.area_code_view).setOnClickListener(this);
        areaCodeText = (TextView) findViewById(R.id.area_code_text);
        areaCodeText.setText(AreaCodeStore.getAreaCode());
        getCodeButton = (TextView) findViewById(R.id.phone_code_get);
        getCodeButton.setOnClickListener(this);
        phoneInput = (EditText) findViewById(R.id.login_phone_input);
        passwordInput = (EditText) findViewById(R.id.login_password_input);
        findViewById(R.id.login_forget_password).setOnClickListener(this);
        findViewById(R.id.login_btn).setOnClickListener(this);
        findViewById(R.id.user_agreement).setOnClickListener(this);
        findViewById(R.id.privacy_policy).setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_code_login);
        bindViews();
        // The list lives in the AllowedCodeStore singleton, so a screen opened after it has loaded
        // skips this request.
        if (!AllowedCodeStore.getInstance().isLoaded()) {
            loadAreaCodes();
        }
        // The isRegistered check prevents a double registration; onDestroy uses the same check
        // before unregistering.
        if (!RxBus.getDefault().isRegistered(this)) {
            RxBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        dismissProgressDialog();
        // Counterpart to passing this into loginPhoneRegister, done before the activity goes away.
        LoginManager.getInstance().setView(null);
        // Cancelling here stops onTick and onFinish from writing to getCodeButton after the
        // activity is destroyed.
        cancelCountDown();
        if (RxBus.getDefault().isRegistered(this)) {
            RxBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * Posts an empty parameter map and ignores network failures. The store is written only when
     * the result is 1, the response really is an AreaCodeListResponse and its data array is
     * non-null and non-empty, so an empty reply never replaces stored codes.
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
                        if (allowedCodes != null && allowedCodes.length != 0) {
                            AllowedCodeStore.getInstance().setCodes(allowedCodes);
                        }
                    }
                });
    }

    /**
     * Cancels any running timer first, so a second successful request restarts the count instead
     * of stacking timers. The timer runs 60,000 ms with a tick every 1,000 ms, and the button
     * stays disabled until onFinish re-enables it with the get-again text.
     */
    private void startCountDown() {
        cancelCountDown();
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onFinish() {
                getCodeButton.setText(AppUtils.getStringRes(R.string.phone_code_get_again));
                getCodeButton.setEnabled(true);
            }

            @Override
            public void onTick(long arg0) {
                // Integer division yields whole seconds: 59,870 ms remaining displays as "59s".
                getCodeButton.setText(String.valueOf(arg0 / 1000 + "s"));
            }
        }.start();
        getCodeButton.setEnabled(false);
    }

    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // The field is nulled even when no timer existed, so repeated calls are harmless.
        countDownTimer = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes and cancelled picks are ignored. On OK the code is both shown and
        // saved, so the next screen's bindViews starts with it.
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
        // Each call creates a fresh WeakReference, so holders of it do not keep the activity
        // alive.
        return new WeakReference<>(this);
    }

    @Override
    public void onBackPressed() {
        // Back finishes the screen, the same as the top-bar back button.
        finish();
    }

    @Override
    public void startNextPage(Intent intent, boolean finishedSelf) {
        // Opens the given page with a fade-in transition; this activity is not finished here.
        startActivity(intent);
        PageTransition.fadeIn(this);
    }
}
