/*
 * Shows a modal circular progress dialog that cannot be cancelled and is meant for an upload. The
 * caller opens it with showWithMessage(), then feeds percentages to updateProgress(), which only
 * moves the bar forward. Every show() resets the bar to 0. Reaching 100 swaps the "uploading"
 * label for "publishing".
 */
package com.qy.viso.base.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.qy.viso.R;
import com.qy.viso.base.view.CustomCircleProgressBar;

import logging.Logger;
import app.util.AppUtils;

public class CircleProgressDialog extends Dialog {

	private CustomCircleProgressBar progressBar;
	private TextView progressText;

	private Context context;

	public CircleProgressDialog(Context context) {
		super(context, R.style.msDialogTheme);
		this.context = context;
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		initWindow();
	}

	private void initWindow() {
		Window window = getWindow();
		if (window == null) {
			return;
		}
		window.setContentView(R.layout.dialog_circle_progress);
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(params);
		progressBar = findViewById(R.id.dialog_circle_progressbar);
		progressText = findViewById(R.id.dialog_circle_progressbar_text);
		progressBar.setProgress(0);
	}

	/**
	 * The label is set first and then the overridden show() runs, so the bar also restarts at 0. A
	 * failure to show, such as a window that can no longer be attached, is reported through Logger
	 * instead of being thrown.
	 */
	public void showWithMessage(String message) {
		progressText.setText(message);
		try {
			show();
		} catch (Exception e) {
			Logger.getInstance().report(e);
		}
	}

	/**
	 * Ignores values at or below the current progress, so late or repeated callbacks cannot move
	 * the bar backwards. For example, with the bar at 60, calls of 40 and then 60 change nothing.
	 */
	public void updateProgress(int newProgress) {
		int currentProgress = progressBar.getProgress();
		if (newProgress <= currentProgress) {
			return;
		}
		progressBar.setProgress(newProgress);
		if (newProgress == 100) {
			// The label swap is posted to the TextView's queue. It replaces the text only if the
			// label still reads the uploading string, so a custom message passed to
			// showWithMessage() stays as it is.
			progressText.post(new Runnable() {
				@Override
				public void run() {
					String message = AppUtils.getStringRes(R.string.uploading);
					if (progressText.getText().equals(message)) {
						progressText.setText(AppUtils.getStringRes(R.string.publishing));
					}
				}
			});
		}
	}

	/**
	 * Resets the bar after super.show(), so a dialog that is reused starts from 0 each time it
	 * appears.
	 */
	@Override
	public void show() {
		super.show();
		progressBar.setProgress(0);
	}
}
