/*
 * Builds a general-purpose, full-width dialog with a fluent API. It has one content slot and an
 * optional bottom row of positive and negative buttons. The constructor inflates the layout and
 * binds every view. After that, the add and button methods can be chained in any order before
 * show(). Showing a button also reveals the bottom row, and the divider between the buttons
 * appears only once both are visible.
 */
package com.qy.viso.base.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qy.viso.R;

import app.util.ScreenInfo;

/**
 * 默认Dialog类
 *
 */
public class DefaultDialog extends Dialog {


	/**
	 * The window is kept from init() so the layout and flags are applied to the same instance the
	 * dialog shows.
	 */
	private Window window = null;
	// 用于添加底部按钮的 LinearLayout
	private LinearLayout bottomLayout = null;
	private Context context = null;
	private LayoutInflater inflater = null;
	private DisplayMetrics displayMetrics = null;
	/**
	 * Width in pixels given to content added through addContent(). It is computed once in init().
	 */
	private int contentWidth;
	private LinearLayout contentLayout;
	/**
	 * A single match-width, wrap-height params object that is shared by the content layout and the
	 * bottom layout.
	 */
	private LinearLayout.LayoutParams matchWrapParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	private Button positiveButton;
	private Button negativeButton;
	private ImageView topImage;
	private View buttonLine;
	private View bottomLine;

	public DefaultDialog(Context context) {
		super(context, R.style.msDialogTheme);
		init(context, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * The screenWidth and screenHeight arguments are not read. The width comes from ScreenInfo and
	 * the height is always WRAP_CONTENT.
	 */
	private void init(Context context, int screenWidth, int screenHeight) {
		window = getWindow();
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		window.setContentView(R.layout.dialog_default);
		// 屏幕适配
		this.context = context;
		displayMetrics = new DisplayMetrics();
		window.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		WindowManager.LayoutParams dialogParams = window.getAttributes();
		// The screen width minus 90dp converted to pixels. For example, a 1080px screen at density
		// 3 gives 1080 - 270 = 810px.
		contentWidth = (int) (ScreenInfo.screenWidth - displayMetrics.density * 90);
		dialogParams.width = (int) (ScreenInfo.screenWidth);
		dialogParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(dialogParams);
		inflater = LayoutInflater.from(context);
		// 初始化控件
		contentLayout = (LinearLayout) findViewById(R.id.dialog_content_main);
		contentLayout.setLayoutParams(matchWrapParams);
		positiveButton = (Button) findViewById(R.id.dialog_positive_button);
		negativeButton = (Button) findViewById(R.id.dialog_negative_button);
		buttonLine = findViewById(R.id.dialog_button_line);
		bottomLine = findViewById(R.id.dialog_bottom_line);
		bottomLayout = (LinearLayout) findViewById(R.id.dialog_bottom);
		bottomLayout.setLayoutParams(matchWrapParams);
		topImage = (ImageView) findViewById(R.id.dialog_top_img);
	}

	/**
	 * Inflates the standard text row and puts it in the content slot, replacing any content set
	 * earlier.
	 */
	public DefaultDialog addTextContent(CharSequence textContent) {
		TextView textView = (TextView) inflater.inflate(R.layout.dialog_textview, null);
		textView.setText(textContent);
		addContent(textView);
		return this;
	}

	public DefaultDialog setNegativeButtonRes(int res, View.OnClickListener listener) {
		negativeButton.setText(res);
		return showNegativeButton(listener);
	}

	/**
	 * Checks whether the positive button is visible, so the divider is correct whichever button is
	 * shown first.
	 */
	public DefaultDialog showNegativeButton(View.OnClickListener listener) {
		negativeButton.setVisibility(View.VISIBLE);
		bottomLayout.setVisibility(View.VISIBLE);
		bottomLine.setVisibility(View.VISIBLE);
		negativeButton.setOnClickListener(listener);
		if (positiveButton.getVisibility() == View.VISIBLE) {
			buttonLine.setVisibility(View.VISIBLE);
		}
		return this;
	}

	public DefaultDialog setNegativeButtonText(CharSequence text, View.OnClickListener listener) {
		negativeButton.setText(text);
		return showNegativeButton(listener);
	}

	public DefaultDialog setPositiveButtonRes(int res, View.OnClickListener listener) {
		positiveButton.setText(res);
		return showPositiveButton(listener);
	}

	/**
	 * Mirrors showNegativeButton(): the divider between the buttons appears only when the negative
	 * button is already visible.
	 */
	public DefaultDialog showPositiveButton(View.OnClickListener listener) {
		positiveButton.setVisibility(View.VISIBLE);
		bottomLayout.setVisibility(View.VISIBLE);
		bottomLine.setVisibility(View.VISIBLE);
		if (negativeButton.getVisibility() == View.VISIBLE) {
			buttonLine.setVisibility(View.VISIBLE);
		}
		positiveButton.setOnClickListener(listener);
		return this;
	}

	public DefaultDialog setPositiveButtonText(CharSequence text, View.OnClickListener listener) {
		positiveButton.setText(text);
		return showPositiveButton(listener);
	}

	public DefaultDialog addContent(View contentView) {
		addContentWithParams(contentView, new LinearLayout.LayoutParams(contentWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
		return this;
	}

	/**
	 * removeAllViews() makes the content slot hold exactly one view, so each call replaces the
	 * last one instead of stacking.
	 */
	public DefaultDialog addContentWithParams(View contentView, LinearLayout.LayoutParams params) {
		contentLayout.setVisibility(View.VISIBLE);
		contentLayout.removeAllViews();
		contentLayout.addView(contentView, params);
		return this;
	}
}
