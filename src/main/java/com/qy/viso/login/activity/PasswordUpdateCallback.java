/*
 * Handles the server reply to a password change made in UpdatePasswordActivity. Both callbacks
 * close the activity's progress dialog first. A network failure shows a toast, and a result other
 * than 1 shows the server message. A result of 1 shows the message in a dialog whose button logs
 * out through the activity and closes it.
 */
package com.qy.viso.login.activity;

import com.qy.viso.R;
import com.qy.viso.base.view.dialog.DefaultDialog;
import com.qy.viso.common.net.HttpBaseResponse;
import com.qy.viso.common.net.TypedJsonResponseHandler;

import app.util.AppUtils;

class PasswordUpdateCallback extends TypedJsonResponseHandler {
	final UpdatePasswordActivity activity;

	PasswordUpdateCallback(UpdatePasswordActivity activity, Class targetClass) {
		super(targetClass);
		this.activity = activity;
	}

	@Override
	public void onFailure(Throwable error) {
		activity.dismissProgressDialog();
		AppUtils.showToast(R.string.fail_to_net);
	}

	@Override
	public void onSuccess(HttpBaseResponse response) {
		activity.dismissProgressDialog();
		if (response.getResult() == 1) {
			final DefaultDialog dialog = new DefaultDialog(activity);
			dialog.setCanceledOnTouchOutside(true);
			dialog.addTextContent(response.getMsg());

			// After a successful change the user has to log in again.
			dialog.setPositiveButtonText(AppUtils.getStringRes(R.string.ok3), (v) -> {
				dialog.dismiss();
				activity.onClickQuit();
				activity.finish();
			});

			dialog.show();

		} else {
			AppUtils.showMessage(response.getMsg());
		}
	}
}
