package app.dialog;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.qy.viso.R;
import com.qy.viso.common.bean.http.ActicityTaskResponse;

import app.location.PageJumper;
import app.util.AppUtils;

/**
 * 活动任务提示弹窗，点击图片打开任务链接
 */
public class MissionNightTipsDialog extends Dialog
{

	public MissionNightTipsDialog(final Context context, final ActicityTaskResponse.ActicityTask task)
	{
		super(context, R.style.msDialogTheme);

		final Window window = getWindow();
		if (window != null) {
			window.setContentView(R.layout.dialog_mission_night_tips);
			WindowManager.LayoutParams layoutParams = window.getAttributes();
			layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
			layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
			window.setAttributes(layoutParams);

			ImageView imgView = findViewById(R.id.dialog_mission_night_tips_img);
			View closeView = findViewById(R.id.dialog_mission_night_tips_close);
			// With no image URL the view keeps whatever the layout gives it, but it still receives
			// the click handler.
			if (!TextUtils.isEmpty(task.getImg()))
			{
				AppUtils.loadPlaceholderImage(context, task.getImg(),
						0, imgView);
			}
			imgView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					String loadUrl = task.getUrl();
					Log.d("xdf","xdf alert url "+loadUrl);
					if (loadUrl != null && loadUrl.startsWith("https://play.google.com")) {
						final String appPackageName = "details?id=";
						int idx = loadUrl.indexOf(appPackageName);
						if (idx >= 0) {//如果找到了市场的相关描述
							try {
								context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
										"market://" + loadUrl.substring(idx))));//跳转到应用市场
							} catch (ActivityNotFoundException anfe) {
								context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(loadUrl)));
							}
						} else {
							context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(loadUrl)));
						}
					} else {
						// A type that is not numeric makes parseInt throw; numeric types other
						// than 1 only dismiss the dialog.
						int type = Integer.parseInt(task.getType());
						if (type == 1) {
							PageJumper.openWebView(context,
									task.getTitle(), task.getUrl());
						}
						dismiss();
					}
				}
			});
			closeView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					dismiss();
				}
			});
		}
	}

	@Override
	public void show()
	{
		// Set on every show, so neither the back key nor outside taps close the dialog.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		super.show();
	}
}
