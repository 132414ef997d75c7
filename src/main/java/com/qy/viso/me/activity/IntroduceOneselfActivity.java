/*
 * Edits the user's self-introduction, capped at 100 characters, and submits it to the server. The
 * incoming "intro" extra is shown as a hint when "isSame" is true (the default), or as editable
 * text otherwise. A TextWatcher keeps currentIntro and the counter in step with the field. Confirm
 * posts currentIntro through IntroUpdateHandler, which closes the screen on success.
 */
package com.qy.viso.me.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.qy.viso.R;
import com.qy.viso.base.activity.BaseActivity;
import com.qy.viso.common.bean.http.UpdateIntroResponse;
import com.qy.viso.common.constant.ApiDomains;
import com.qy.viso.common.net.HttpRestClient;

import java.util.HashMap;

import immersion.ImmersionBarHelper;

import app.util.AppUtils;

public class IntroduceOneselfActivity extends BaseActivity implements View.OnClickListener {

	private String originalIntro;
	/**
	 * Null until the text first changes. It becomes an empty string if the user clears the field,
	 * and that empty string is still submitted on confirm.
	 */
	private String currentIntro;

	private EditText introEdit;
	private TextView counterText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_introduce);
		TextView nameText = (TextView) findViewById(R.id.titlebar_title_tv);
		nameText.setText(AppUtils.getStringRes(R.string.intro_myself));
		findViewById(R.id.titlebar_cancle_btn).setOnClickListener(this);
		findViewById(R.id.titlebar_yes_btn).setOnClickListener(this);
		originalIntro = getIntent().getStringExtra("intro");
		boolean isSame = getIntent().getBooleanExtra("isSame",true);
		introEdit = (EditText) findViewById(R.id.introduceEditText);
		counterText = (TextView) findViewById(R.id.intro_text_number);
		// Attached before the setText below, so when isSame is false the prefilled text already
		// sets currentIntro and confirming resubmits it. With only the hint, currentIntro stays
		// null until the user types, and confirm shows the update_none toast.
		introEdit.addTextChangedListener(textWatcher);
		if(isSame){
			introEdit.setHint(originalIntro);
		}else {
			introEdit.setText(originalIntro);
		}

		introEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {

					// When the stored intro is missing or equals the default intro string
					// (compared after trimming), focusing clears the field; otherwise the cursor
					// moves to the end of the text.
					if(originalIntro != null) {
						if (originalIntro.trim().equals(AppUtils.getStringRes(R.string.intro_default).trim())) {
							introEdit.setText("");
						} else {
							String str = introEdit.getText().toString();
							introEdit.setSelection(str.length());
						}
					}else {
						introEdit.setText("");
					}

					introEdit.setCursorVisible(true);
				} else {
					introEdit.setCursorVisible(false);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.titlebar_cancle_btn) {
			finish();
		} else if (id == R.id.titlebar_yes_btn) {
				if (currentIntro != null) {
					updateIntro(currentIntro);
				} else {
					AppUtils.showToast(R.string.update_none);
				}
		}
	}

	public void updateIntro(final String intro) {
		HashMap<String, String> params = AppUtils.buildAuthParams();
		params.put("intro", intro);
		HttpRestClient.post(ApiDomains.getApiUrl("/account/update_intro"), new RequestParams(params),
				new IntroUpdateHandler(this,UpdateIntroResponse.class,intro));
	}

	/**
	 * Created as a field initializer, so it exists before onCreate registers it.
	 */
	TextWatcher textWatcher = new TextWatcher() {
		private CharSequence lastText ;
		private int selectionEnd;
		private int selectionStart;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			lastText = s;
			currentIntro = s.toString();
		}

		@Override
		public void afterTextChanged(Editable s) {

			selectionStart = introEdit.getSelectionStart();
			selectionEnd = introEdit.getSelectionEnd();

			counterText.setText(lastText.length()+"/100");

			// Above 100 characters, the character just before the cursor is removed and the text
			// is set again; setText fires the watcher once more, so the counter refreshes to the
			// shorter length.
			if (lastText.length() > 100) {
				s.delete(selectionStart - 1, selectionEnd);
				int tempSelection = selectionStart;
				introEdit.setText(s);
				introEdit.setSelection(tempSelection);
			}
		}
	};

	@Override
	protected void initImmersionBar() {
		ImmersionBarHelper.with(this)
				.keyboardEnable(true)
				.statusBarDarkFont(true,0.2f)
				.init();
	}
}
