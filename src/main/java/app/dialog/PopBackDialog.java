/*
 * Shows a fixed-width dialog that the back key cannot dismiss, with three buttons routed through
 * one click handler. Confirm hands the currently tracked activity to AppRestarter before closing,
 * cancel only closes, and the third button opens a stored guide URL in a web view.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import app.location.PageJumper;

import com.qy.viso.R;
import com.qy.viso.common.bean.UserLoginInfo;

import lifecycle.ActivityTracker;
import app.util.AppRestarter;
import app.util.ScreenInfo;

/**
 * 回流弹窗
 */

public class PopBackDialog extends Dialog implements View.OnClickListener {
	private Window window;
	private Context context;
	private TextView confirmBtn;
	private TextView cancelBtn;

	public PopBackDialog(Context context) {
		super(context, R.style.msDialogTheme);
		this.context = context;
		initViews();
	}

	private void initViews() {
		window = getWindow();
		if (window != null) {
			window.setContentView(R.layout.dialog_popback);
			WindowManager.LayoutParams p = window.getAttributes();
			p.width = (int)ScreenInfo.dialogWidth;
			p.height = WindowManager.LayoutParams.WRAP_CONTENT;
			window.setAttributes(p);
			// Applied only when a window exists; without one the dialog stays cancelable.
			setCancelable(false);
		}
		confirmBtn = findViewById(R.id.dialog_sysn_btn_on);
		cancelBtn = findViewById(R.id.dialog_sysn_btn_cancel);

		confirmBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);

		TextView tvH5 = findViewById(R.id.dialog_sysn_btn_h5);
		tvH5.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.dialog_sysn_btn_on:
				AppRestarter appRestarter=new AppRestarter(ActivityTracker.getCurrentActivity());
				// The restart is scheduled before dismiss, so it does not depend on this dialog
				// staying open.
				appRestarter.restartAfter(8000000);
				dismiss();
				break;
			case R.id.dialog_sysn_btn_cancel:
				dismiss();
				break;
			case R.id.dialog_sysn_btn_h5:
				String url = (String) UserLoginInfo.getInstance().getSpUtils().get("getPhoneGuideUrl", "");
				// An empty or missing stored URL skips the web view, but the dialog still closes
				// below.
				if (!TextUtils.isEmpty(url)) {
					PageJumper.openWebView(context, "", url);
				}
				dismiss();
				break;
			default:
				break;
		}
	}
}
