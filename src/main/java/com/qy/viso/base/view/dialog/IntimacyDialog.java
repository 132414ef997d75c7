/*
 * Shows a centred dialog announcing that an intimacy level has gone up, built from an
 * IntimacyResponse.Intimacy. initViews() binds the views and fixed click actions: a help web page,
 * the contact list and close. bindIntimacy() then fills in the title, the points still needed, and
 * the audio and video button texts. The texts are chosen by the logged-in user's sex value. The
 * caller attaches the audio and video actions through the chainable setters.
 */
package com.qy.viso.base.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.qy.viso.R;
import com.qy.viso.common.bean.UserLoginInfo;
import com.qy.viso.common.bean.http.IntimacyResponse;
import com.qy.viso.common.constant.ApiDomains;
import com.qy.viso.msg.activity.ContactListActivity;

import java.lang.ref.WeakReference;

import app.location.PageJumper;
import locale.LanguageManager;

public class IntimacyDialog extends Dialog implements View.OnClickListener {

	private View closeView;
	private TextView titleView;
	private TextView tipsView;
	private TextView whatIsView;
	private TextView videoBtnContent;
	private TextView audioBtnContent;
	private TextView lookView;
	private View audioBtn;
	private View videoBtn;

	public IntimacyDialog(Context context, IntimacyResponse.Intimacy intimacy) {
		super(context, R.style.msDialogTheme);
		initViews();
		bindIntimacy(intimacy);
	}

	private void initViews() {
		Window window = getWindow();
		if (window == null) {
			return;
		}
		window.setContentView(R.layout.dialog_intimacy);
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.gravity = Gravity.CENTER;
		window.setAttributes(params);

		// 关闭按钮
		closeView = findViewById(R.id.dialog_intimacy_close);
		closeView.setOnClickListener(this);

		titleView = (TextView) findViewById(R.id.dialog_intimacy_title);
		tipsView = (TextView) findViewById(R.id.dialog_intimacy_tips);

		audioBtn = findViewById(R.id.dialog_intimacy_audio_btn);
		videoBtn = findViewById(R.id.dialog_intimacy_video_btn);

		audioBtnContent = findViewById(R.id.dialog_intimacy_audio_btn_content);
		videoBtnContent = findViewById(R.id.dialog_intimacy_video_btn_content);

		whatIsView = (TextView) findViewById(R.id.dialog_intimacy_bottom_what_is);
		lookView = (TextView) findViewById(R.id.dialog_intimacy_bottom_look);

		window.setBackgroundDrawable(new ColorDrawable(0));

		// Opens the intimacy help page in the app's webview through PageJumper. A WeakReference to
		// the context is passed.
		whatIsView.setOnClickListener((v) -> PageJumper.jumpByKey(new WeakReference<>(getContext()), "webview", ApiDomains.getApiUrl("/h5/help/level_intimacy")));

		// Starts the contact list from the dialog's context without dismissing the dialog.
		lookView.setOnClickListener((view) -> {
			Intent intent = new Intent(getContext(), ContactListActivity.class);
			getContext().startActivity(intent);
		});
	}

	/**
	 * With a null intimacy, only the "what is" label is filled and the other texts keep their
	 * layout defaults.
	 */
	public void bindIntimacy(IntimacyResponse.Intimacy intimacy) {
		if (intimacy != null) {
			titleView.setText(Html.fromHtml(getContext().getString(R.string.secret_friend_congratulations_upgrade, intimacy.getLevel())));

			// The points still needed for the next level. For example, nextscore 500 and score 320
			// give 180.
			int diff = intimacy.getNextscore() - intimacy.getScore();
			// The same format string gets its arguments in the opposite order for English, so the
			// number and the level land in the right places for each language's wording.
			if (LanguageManager.getInstance().isEnglish()) {
				tipsView.setText(Html.fromHtml(getContext().getString(R.string.secret_friend_upgrade_interpolation, diff, intimacy.getNextlevel())));
			} else {
				tipsView.setText(Html.fromHtml(getContext().getString(R.string.secret_friend_upgrade_interpolation, intimacy.getNextlevel(), diff)));
			}

			// A sex value of 2 takes the texts from getBean(), and any other value takes them from
			// getPrice(). A missing object clears both labels.
			if (UserLoginInfo.getInstance().getSex() == 2) {
				if (intimacy.getBean() != null) {
					videoBtnContent.setText(intimacy.getBean().getLive_txt());
					audioBtnContent.setText(intimacy.getBean().getVoice_txt());
				} else {
					videoBtnContent.setText("");
					audioBtnContent.setText("");
				}
			} else {
				if (intimacy.getPrice() != null) {
					videoBtnContent.setText(intimacy.getPrice().getLive_txt());
					audioBtnContent.setText(intimacy.getPrice().getVoice_txt());
				} else {
					videoBtnContent.setText("");
					audioBtnContent.setText("");
				}
			}
		}
		whatIsView.setText(getContext().getString(R.string.secret_friend_what_is));
	}

	/**
	 * Replaces the audio button's click handler. The dialog does not dismiss itself when the
	 * handler runs.
	 */
	public IntimacyDialog setAudioClickListener(View.OnClickListener listener) {
		audioBtn.setOnClickListener(listener);
		return this;
	}

	public IntimacyDialog setVideoClickListener(View.OnClickListener listener) {
		videoBtn.setOnClickListener(listener);
		return this;
	}

	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.dialog_intimacy_close) {
			dismiss();
		}
	}
}
