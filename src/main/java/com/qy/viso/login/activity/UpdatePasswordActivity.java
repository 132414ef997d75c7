/*
 * Screen for changing the password. The OK button sends the old password and the new one twice,
 * plus auth parameters, to the edit-password endpoint, and the back button closes the screen. The
 * reply goes to PasswordUpdateCallback. That callback closes the progress dialog opened here and,
 * on success, calls onClickQuit and finish on this activity.
 */
package com.qy.viso.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.loopj.android.http.RequestParams;
import com.qy.viso.R;
import com.qy.viso.base.activity.BaseActivity;
import com.qy.viso.common.constant.ApiDomains;
import com.qy.viso.common.net.HttpBaseResponse;
import com.qy.viso.common.net.HttpRestClient;
import com.qy.viso.common.net.TypedJsonResponseHandler;

import java.util.HashMap;

import app.location.PageTransition;
import login.LoginManager;
import session.SessionCleaner;
import app.util.AppUtils;

public class UpdatePasswordActivity extends BaseActivity implements View.OnClickListener {
	private EditText oldPasswordInput;
	private EditText newPassword1Input;
	private EditText newPassword2Input;

	private void submitPasswordUpdate() {
		// The progress dialog opened here is dismissed by PasswordUpdateCallback on both success
		// and failure. The three fields are sent without local checks.
		loading();
		String oldPassword = oldPasswordInput.getText().toString();
		String newPassword1 = newPassword1Input.getText().toString();
		String newPassword2 = newPassword2Input.getText().toString();
		HashMap<String, String> map = AppUtils.buildAuthParams();
		map.put("old_password", oldPassword);
		map.put("new_password1", newPassword1);
		map.put("new_password2", newPassword2);

		String requestUrl = ApiDomains.getApiUrl("/account/edit_password");
		RequestParams params = new RequestParams(map);
		// The handler keeps a reference to this activity so its callbacks can close the dialog and
		// trigger the logout.
		TypedJsonResponseHandler handler = new PasswordUpdateCallback(this, HttpBaseResponse.class);
		HttpRestClient.post(requestUrl, params, handler);
	}

	private void initViews() {
		findViewById(R.id.top_bar_back).setOnClickListener(this);
		oldPasswordInput = (EditText) findViewById(R.id.login_password_input_old);
		newPassword1Input = (EditText) findViewById(R.id.login_password_input_new1);
		newPassword2Input = (EditText) findViewById(R.id.login_password_input_new2);
		findViewById(R.id.ok_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.ok_btn) {
			submitPasswordUpdate();
		} else if (id == R.id.top_bar_back) {
			finish();
		}
	}

	// Logs out and returns to the login screen.
	@Override
	protected void onClickQuit() {
		// Reached from PasswordUpdateCallback's dialog button after a successful change. The login
		// state and session are cleared before the login screen opens.
		LoginManager.getInstance().logout();
		SessionCleaner.clear(this);
		startActivity(new Intent(UpdatePasswordActivity.this, LoginActivity.class));
		finish();
		PageTransition.slideInFromBottom(this);
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_update_password);
		initViews();
	}
}
