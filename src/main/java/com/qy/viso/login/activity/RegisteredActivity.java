/*
 * Registers a new account by phone, or binds a phone to the signed-in account when started with
 * the "bind" extra set to true. isBindMode, read once in initViews, chooses the title, the button
 * text, whether the agreement links appear, and where the submit goes. In registration mode the
 * submit goes to LoginManager.registerByPhone with this activity as the LoginView. In bind mode,
 * bindPhone posts to passport/bind_phone and returns RESULT_OK to the caller on success. The code
 * button requests an SMS code and runs a 60-second countdown while the button is disabled.
 * onResume and onPause report the start and end of "RegPage".
 */
package com.qy.viso.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.qy.viso.R;
import com.qy.viso.base.activity.BaseActivity;
import com.qy.viso.common.bean.UserLoginInfo;
import com.qy.viso.common.constant.ApiDomains;
import com.qy.viso.common.net.HttpBaseResponse;
import com.qy.viso.common.net.HttpRestClient;
import com.qy.viso.common.net.TypedJsonResponseHandler;

import app.location.PageJumper;
import app.location.PageTransition;
import app.util.AppUtils;
import app.util.AreaCodeStore;
import analytics.Analytics;
import login.LoginManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class RegisteredActivity extends BaseActivity implements View.OnClickListener, LoginManager.LoginView {

    private TextView areaCodeText;
    private EditText phoneInput;
    private EditText codeInput;
    private EditText passwordInput;
    private TextView getCodeButton;
    private CountDownTimer countDownTimer;
    /**
     * Set once from the "bind" extra; it defaults to false, which means registration.
     */
    private boolean isBindMode;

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
            case R.id.reg_btn: {
                String phoneNum = phoneInput.getText().toString();
                String pwd = passwordInput.getText().toString();
                String code = codeInput.getText().toString();
                String areaCode = areaCodeText.getText().toString();
                // Both paths take the same four field values, read unvalidated; only the
                // destination differs.
                if (isBindMode) {
                    bindPhone(phoneNum, pwd, areaCode, code);
                } else {
                    LoginManager.getInstance().registerByPhone(this, phoneNum, pwd, areaCode, code);
                }
                break;
            }
            case R.id.phone_code_get:
                requestRegisterCode();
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
     * Same flow as the code login screen, except that code_type is "1". Both callbacks dismiss the
     * progress dialog, and only result 1 starts the countdown.
     */
    private void requestRegisterCode() {
        loading(false);
        String phone = phoneInput.getText().toString();
        HashMap params = new HashMap<>();
        params.put("phone", phone);
        params.put("code_type", "1");
        params.put("area_code", areaCodeText.getText().toString());
        // SHA-1 hex of the phone with a fixed string appended, so one phone always maps to one id.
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
                        if (response.getResult() == 1) {
                            startCountDown();
                        } else {
                            // A non-1 result shows the server's message and leaves the button
                            // enabled for a retry.
                            AppUtils.showMessage(response.getMsg());
                        }
                    }
                });
    }


    private void initViews() {
        // Read before any view setup, because the branch below depends on it.
        isBindMode = getIntent().getBooleanExtra("bind", false);
        findViewById(R.id.top_bar_back).setOnClickListener(this);
        TextView androidRegisteredBtn = (TextView) findViewById(R.id.reg_btn);

        androidRegisteredBtn.setOnClickListener(this);
        // In bind mode the agreement block is hidden and its links get no listeners; in
        // registration mode they open the license and privacy pages.
        if (isBindMode) {
            ((TextView) findViewById(R.id.activity_reg_title)).setText(R.string.phone_phone);
            androidRegisteredBtn.setText(AppUtils.getStringRes(R.string.bind));
            findViewById(R.id.activity_reg_agreement).setVisibility(View.GONE);
        } else {
            findViewById(R.id.user_agreement).setOnClickListener(this);
            findViewById(R.id.privacy_policy).setOnClickListener(this);
        }
        findViewById(R.id.area_code_view).setOnClickListener(this);
        areaCodeText = (TextView) findViewById(R.id.area_code_text);
        areaCodeText.setText(AreaCodeStore.getAreaCode());
        phoneInput = (EditText) findViewById(R.id.login_phone_input);
        codeInput = (EditText) findViewById(R.id.phone_code_input);
        passwordInput = (EditText) findViewById(R.id.login_password_input);
        getCodeButton = (TextView) findViewById(R.id.phone_code_get);
        getCodeButton.setOnClickListener(this);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg);
        // initViews must follow setContentView, since it looks up views in this layout.
        initViews();
    }

    @Override
    protected void onDestroy() {
        dismissProgressDialog();
        LoginManager.getInstance().setView(null);
        // Cancelling the timer keeps its callbacks from touching getCodeButton after destruction.
        cancelCountDown();
        super.onDestroy();
    }

    /**
     * Cancels any earlier timer so a repeat request restarts the count. It counts 60,000 ms in
     * 1,000 ms ticks, and onFinish re-enables the button.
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
                // Whole seconds by integer division: 42,300 ms left shows as "42s".
                getCodeButton.setText(String.valueOf(arg0 / 1000 + "s"));
            }
        }.start();
        getCodeButton.setEnabled(false);
    }

    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Nulled unconditionally so repeated calls are harmless.
        countDownTimer = null;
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

    /**
     * Adds the phone, password, area code and verification code to the auth parameters. The server
     * message is shown for every reply. Only result 1 sets RESULT_OK, marks UserLoginInfo as bound
     * with setBindphone(1) and finishes; any other reply keeps the screen open for another try.
     */
    private void bindPhone(String phone, String pwd, String areaCode, String verifyCode) {
        loading();
        HashMap params = AppUtils.buildAuthParams();
        params.put("phone", phone);
        params.put("password", pwd);
        params.put("area_code", areaCode);
        params.put("code", verifyCode);
        RequestParams requestParams = new RequestParams(AppUtils.textParams(params));
        HttpRestClient.post(ApiDomains.getApiUrl("/passport/bind_phone"), requestParams,
                new TypedJsonResponseHandler(HttpBaseResponse.class) {
                    @Override
                    public void onFailure(Throwable error) {
                        dismissProgressDialog();
                        AppUtils.showToast(R.string.fail_to_net);
                    }

                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        dismissProgressDialog();
                        AppUtils.showMessage(response.getMsg());
                        if (response.getResult() == 1) {
                            setResult(RESULT_OK);
                            UserLoginInfo.getInstance().setBindphone(1);
                            finish();
                        }
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name must match the one in onPause so start and end pair up.
        Analytics.onPageStart("RegPage");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Analytics.onPageEnd("RegPage");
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
        // A successful registration closes this screen.
        finish();
    }

    @Override
    public WeakReference getActivityRef() {
        return new WeakReference<>(this);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void startNextPage(Intent intent, boolean finishedSelf) {
        // Starts the next page with a fade-in; this screen is not finished here.
        startActivity(intent);
        PageTransition.fadeIn(this);
    }
}
