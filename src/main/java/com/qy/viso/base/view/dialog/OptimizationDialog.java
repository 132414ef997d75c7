/*
 * Shows a full-width dialog with a single button. The button opens an H5 page for an avatar notice
 * and then closes the dialog. The context is kept from construction so the click handler can start
 * the activity.
 */
package com.qy.viso.base.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.qy.viso.R;
import com.qy.viso.common.constant.ApiDomains;
import com.qy.viso.h5.activity.H5WebViewActivity;

import app.util.ScreenInfo;

public class OptimizationDialog extends Dialog implements View.OnClickListener {

	private Window window;

	private Context context;

	private TextView optimButton;

	public OptimizationDialog(Context context) {
		super(context, R.style.msDialogTheme);
		this.context = context;
		initWindow();
	}

	private void initWindow() {
		window = getWindow();
		window.setContentView(R.layout.dialog_optimization);
		WindowManager.LayoutParams windowParams = window.getAttributes();
		// The width comes from ScreenInfo, so the dialog spans the whole screen width while its
		// height wraps the content.
		windowParams.width = (int) ScreenInfo.screenWidth;
		windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(windowParams);
		optimButton = (TextView) findViewById(R.id.optim_btn);
		optimButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.optim_btn:
				// The page URL is passed under the extra key "hall_master_data". H5WebViewActivity
				// has to read that key to load it.
				Intent intent = new Intent(context, H5WebViewActivity.class);
				intent.putExtra("hall_master_data", ApiDomains.getApiUrl("/h5/notice/avatar"));
				context.startActivity(intent);
				dismiss();
				break;
			default:
				break;
		}
	}
}
