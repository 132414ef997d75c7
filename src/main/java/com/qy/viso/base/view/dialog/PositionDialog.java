/*
 * Shows a dialog that sends the user to this app's system settings page, for example to grant
 * location access, or lets them close it. It becomes non-cancelable when shown, so only its two
 * buttons close it.
 */
package com.qy.viso.base.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.qy.viso.R;

public class PositionDialog extends Dialog implements View.OnClickListener {

	private Context context;

	public PositionDialog(Context context) {
		super(context, R.style.msDialogTheme);
		this.context = context;
		initWindow();
	}

	private void initWindow() {
		Window window = getWindow();
		if (window == null) {
			return;
		}
		window.setContentView(R.layout.dialog_position);
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(params);
		View ok = findViewById(R.id.dialog_position_ok_btn);
		View close = findViewById(R.id.dialog_position_close_btn);
		ok.setOnClickListener(this);
		close.setOnClickListener(this);

	}

	/**
	 * Cancel flags are applied after super.show(), so they take effect on every showing.
	 */
	@Override
	public void show() {
		super.show();
		setCancelable(false);
		setCanceledOnTouchOutside(false);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.dialog_position_ok_btn:
			// The "package:" URI with this app's package name makes
			// ACTION_APPLICATION_DETAILS_SETTINGS open this app's own details screen. The dialog
			// is then dismissed.
			Uri uri = Uri.parse("package:" + context.getPackageName());
			Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
			context.startActivity(intent);
			dismiss();
			break;
			case R.id.dialog_position_close_btn:
			dismiss();
			break;
		}
	}

}
