/*
 * Resets an account password by phone number. The code button posts the phone, the area code, a
 * code type of "2" and a hashed device_id to the phone-code endpoint, and starts a 60-second
 * countdown on the button when the result is 1. The OK button posts the phone, the code, both
 * password entries and the area code to the reset endpoint; on success it shows a dialog whose
 * positive button closes the screen. The area code starts from AreaCodeStore and can be changed by
 * picking one in AreaCodeActivity, whose result is both displayed and saved.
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
import com.qy.viso.base.view.dialog.DefaultDialog;
import com.qy.viso.common.constant.ApiDomains;
import com.qy.viso.common.net.HttpBaseResponse;
import com.qy.viso.common.net.HttpRestClient;
import com.qy.viso.common.net.TypedJsonResponseHandler;

import java.util.HashMap;

import app.util.AppUtils;
import app.util.AreaCodeStore;

/**
 * 找回密码
 */
public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {

    private EditText phoneInput;
    private EditText phoneCodeInput;
    private EditText passwordInput;
    private EditText passwordConfirmInput;

    private TextView areaCodeText;
    private TextView phoneCodeGetButton;

    /**
     * Holds the latest countdown; cancelCountDown stops and clears it.
     */
    private CountDownTimer countDownTimer;

    /**
     * Fields are sent untrimmed, as typed; both password entries go to the server as password1 and
     * password2.
     */
    private void submitReset() {
        // Shows the progress dialog that both callbacks dismiss.
        loading();

        String phone = phoneInput.getText().toString();
        String password = passwordInput.getText().toString();
        String rePassword = passwordConfirmInput.getText().toString();
        String code = phoneCodeInput.getText().toString();

        HashMap<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("password1", password);
        params.put("password2", rePassword);
        params.put("msg_code", code);
        // The area code is read from the label, which holds either the stored code or the one last
        // picked.
        params.put("area_code", areaCodeText.getText().toString());

        String resetUrl = ApiDomains.getApiUrl("/passport/find_password");
        HttpRestClient.post(resetUrl, new RequestParams(params), new TypedJsonResponseHandler<>(HttpBaseResponse.class) {

            @Override
            public void onFailure(Throwable error) {
                dismissProgressDialog();
                AppUtils.showToast(R.string.fail_to_net);
            }

            @Override
            public void onSuccess(HttpBaseResponse resp) {
                dismissProgressDialog();
                // A result of 1 leads to the confirmation dialog instead of finishing at once; any
                // other result shows the server message and keeps the form for correction.
                if (resp.getResult() == 1) {
                    showResetSuccessDialog();
                    return;
                }

                AppUtils.showMessage(resp.getMsg());
            }
        });
    }

    private void requestPhoneCode() {
        String phone = phoneInput.getText().toString();

        HashMap<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("code_type", "2");
        params.put("area_code", areaCodeText.getText().toString());
        // device_id is built from the typed phone number joined with a fixed suffix and passed
        // through AppUtils.sha1Hex, so it depends on the number entered.
        params.put("device_id", AppUtils.sha1Hex(phone + "YOUR_DEVICE_ID_SALT"));

        String resetUrl = ApiDomains.getApiUrl("/passport/phone_code");
        HttpRestClient.post(resetUrl, new RequestParams(params), new TypedJsonResponseHandler<>(HttpBaseResponse.class) {

            @Override
            public void onFailure(Throwable error) {
                dismissProgressDialog();
                AppUtils.showToast(R.string.fail_to_net);
            }

            @Override
            public void onSuccess(HttpBaseResponse resp) {
                dismissProgressDialog();
                if (resp.getResult() == 1) {
                    // Only a successful send starts the countdown; failures leave the button
                    // clickable.
                    startCountDown();
                    return;
                }

                AppUtils.showMessage(resp.getMsg());
            }
        });
    }

    private void showResetSuccessDialog() {
        final DefaultDialog dialog = new DefaultDialog(this);
        // Tapping outside dismisses the dialog without finishing and leaves the user on this
        // screen; only the positive button closes the activity.
        dialog.setCanceledOnTouchOutside(true);
        dialog.addTextContent(AppUtils.getStringRes(R.string.update_pwd_success));
        dialog.showPositiveButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }

    private void startCountDown() {
        // Cancels any earlier timer, so two timers never update the button at once.
        cancelCountDown();
        // Counts down 60 seconds in one-second ticks; the label shows whole seconds by integer
        // division, e.g. 30999 ms left gives "30s".
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {

            @Override
            public void onFinish() {
                phoneCodeGetButton.setText(AppUtils.getStringRes(R.string.phone_code_get_again));
                phoneCodeGetButton.setEnabled(true);
            }

            @Override
            public void onTick(long millisUntilFinished) {
                phoneCodeGetButton.setText(String.valueOf(millisUntilFinished / 1000) + "s");
            }
        };
        countDownTimer.start();
        // Disabled until onFinish re-enables it with the get-again text.
        phoneCodeGetButton.setEnabled(false);
    }

    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = null;
    }

    private void initViews() {
        findViewById(R.id.top_bar_back).setOnClickListener(this);
        findViewById(R.id.area_code_view).setOnClickListener(this);

        areaCodeText = findViewById(R.id.area_code_text);
        // Pre-fills the code from AreaCodeStore, so a choice saved in onActivityResult carries
        // over to later visits.
        areaCodeText.setText(AreaCodeStore.getAreaCode());

        phoneInput = findViewById(R.id.login_phone_input);
        phoneCodeInput = findViewById(R.id.phone_code_input);
        passwordInput = findViewById(R.id.login_password_input);
        passwordConfirmInput = findViewById(R.id.login_password_input2);

        phoneCodeGetButton = findViewById(R.id.phone_code_get);
        phoneCodeGetButton.setOnClickListener(this);
        findViewById(R.id.ok_btn).setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 100 matches the picker launched in onClick. Only a RESULT_OK return updates
        // the label and the store, so backing out of the picker keeps the current code.
        if (resultCode == RESULT_OK && requestCode == 100) {
            String areaCode = data.getStringExtra("area_code");
            areaCodeText.setText(areaCode);
            AreaCodeStore.saveAreaCode(areaCode);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_bar_back:
                finish();
                break;
            case R.id.area_code_view:
                Intent intent = new Intent(this, AreaCodeActivity.class);
                // Passes filterCode as true to the picker; the chosen code comes back through
                // onActivityResult.
                intent.putExtra("filterCode", true);
                startActivityForResult(intent, 100);
                break;
            case R.id.phone_code_get: {
                requestPhoneCode();
                break;
            }
            case R.id.ok_btn:
                submitReset();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_forget_password);
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so no tick updates the button after the activity is gone.
        cancelCountDown();
        super.onDestroy();
    }

}
