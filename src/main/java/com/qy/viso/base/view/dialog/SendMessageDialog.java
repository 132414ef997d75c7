/*
 * Provides a centred input dialog whose subclasses receive the typed message through onSubmit().
 * Tapping the allow button passes the trimmed text on, but only if it is not blank. The dialog
 * never dismisses itself, so closing it is left to the subclass.
 */
package com.qy.viso.base.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.qy.viso.R;

public abstract class SendMessageDialog extends Dialog implements View.OnClickListener {

	private final EditText inputEdit;

	public SendMessageDialog(Context context) {
		super(context, R.style.msDialogTheme);

		// initWindow() has to run before the lookups below, because they search the layout it
		// installs.
		initWindow();
		inputEdit = (EditText) findViewById(R.id.mass_inputtetx);
		View allowButton = findViewById(R.id.allow);
		allowButton.setOnClickListener(this);
	}

	private void initWindow() {
		Window window = getWindow();
		if (window == null) {
			return;
		}
		window.setContentView(R.layout.dialog_sendmessage);
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.gravity = Gravity.CENTER;
		window.setAttributes(params);
	}

	public abstract void onSubmit(String message);

	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.allow) {
			// Trims the input before checking it, so text made only of whitespace never reaches
			// onSubmit(). For example, "  hi " is delivered as "hi".
			if (!TextUtils.isEmpty(inputEdit.getText().toString().trim())) {
				onSubmit(inputEdit.getText().toString().trim());
			}
		}
	}
}
