/*
 * Screen where the user sets a password. The OK button posts the new password and its
 * confirmation, with the auth parameters from AppUtils, to the account endpoint, and the back
 * button closes the screen. A progress dialog opens before the request and both handler callbacks
 * close it. On a result of 1, the shared login info is flagged as having a phone password, and the
 * screen finishes with RESULT_OK for the activity that started it.
 */
package com.qy.viso.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.loopj.android.http.RequestParams;
import com.qy.viso.R;
import com.qy.viso.base.activity.BaseActivity;
import com.qy.viso.common.bean.UserLoginInfo;
import com.qy.viso.common.constant.ApiDomains;
import com.qy.viso.common.net.HttpBaseResponse;
import com.qy.viso.common.net.HttpRestClient;
import com.qy.viso.common.net.TypedJsonResponseHandler;

import java.util.HashMap;

import app.location.PageTransition;
import login.LoginManager;
import session.SessionCleaner;
import app.util.AppUtils;

public class SetPasswordActivity extends BaseActivity implements View.OnClickListener {
	private EditText newPasswordInput;
	private EditText confirmPasswordInput;

	private void submitPassword() {
		// loading() opens the progress dialog that both callbacks below dismiss. The two fields
		// are sent exactly as typed, with no local check that they match or are non-empty.
		loading();
		String password = newPasswordInput.getText().toString();
		String confirmPassword = confirmPasswordInput.getText().toString();
		HashMap<String, String> map = AppUtils.buildAuthParams();
		map.put("password", password);
		map.put("confirmPassword", confirmPassword);

		String requestUrl = ApiDomains.getApiUrl("/account/addPhonePwd");
		TypedJsonResponseHandler handler = new TypedJsonResponseHandler(HttpBaseResponse.class) {
			@Override
			public void onFailure(Throwable error) {
				dismissProgressDialog();
				AppUtils.showToast(R.string.fail_to_net);
			}

			@Override
			public void onSuccess(final HttpBaseResponse response) {
				dismissProgressDialog();
				if (response.getResult() == 1) {
					// Records in the shared UserLoginInfo singleton that a phone password now
					// exists, before the screen closes.
					UserLoginInfo.getInstance().setIsPhonePwd("1");
					setResult(RESULT_OK);
					finish();
				} else {
					AppUtils.showMessage(response.getMsg());
				}
			}
		};

		RequestParams params = new RequestParams(map);
		HttpRestClient.post(requestUrl, params, handler);
	}

	private void initViews() {
		findViewById(R.id.top_bar_back).setOnClickListener(this);
		newPasswordInput = (EditText) findViewById(R.id.login_password_input_new1);
		confirmPasswordInput = (EditText) findViewById(R.id.login_password_input_new2);
		findViewById(R.id.ok_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.ok_btn) {
			submitPassword();
		} else if (id == R.id.top_bar_back) {
			finish();
		}
	}

	// Logs out and returns to the login screen.
	@Override
	protected void onClickQuit() {
		// Logout and session clearing run before the login screen starts, and finish runs before
		// the slide transition is applied.
		LoginManager.getInstance().logout();
		SessionCleaner.clear(this);
		startActivity(new Intent(SetPasswordActivity.this, LoginActivity.class));
		finish();
		PageTransition.slideInFromBottom(this);
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_set_password);
		initViews();
	}
}
