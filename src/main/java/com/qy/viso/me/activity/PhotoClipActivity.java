/*
 * Lets the user crop an image, given by the "path" extra, in a ClipImageLayout, optionally
 * rotating it in 90-degree steps, and saves the crop as a JPEG. The output path is fixed when the
 * views are set up; confirming writes the cropped bitmap there and returns it as the "path" result
 * with RESULT_OK. A missing or empty input path ends the screen at once with RESULT_CANCELED. The
 * cropped bitmap is recycled after saving and again on destroy, and a guard makes the second
 * recycle do nothing.
 */
package com.qy.viso.me.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qy.viso.R;
import com.qy.viso.base.activity.BaseActivity;
import com.qy.viso.me.view.ClipImageLayout;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import immersion.ImmersionBarHelper;

import app.util.AppUtils;
import app.util.BitmapUtil;

public class PhotoClipActivity extends BaseActivity {
	private ClipImageLayout clipLayout;
	private RelativeLayout cancelLayout;
	private Button okButton;
	private TextView titleText;
	private String savePath;
	private RelativeLayout rotateMenu;

	private Context appContext;
	private Bitmap croppedBitmap;

	/**
	 * Angle in degrees last sent to the layout's rotation setter.
	 */
	private int rotation = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_clip);
		appContext = this;
		initViews();
	}

	@Override
	protected void onDestroy() {
		recycleBitmap();
		super.onDestroy();
	}

	private void initViews(){
		titleText = (TextView) findViewById(R.id.clip_title);
		titleText.setText(Html.fromHtml(AppUtils.getStringRes(R.string.clip_photo_tips)));

		rotateMenu = (RelativeLayout) findViewById(R.id.rotate_menu);
		cancelLayout = (RelativeLayout) findViewById(R.id.bt_photo_cancle);
		okButton = (Button) findViewById(R.id.bt_photo_ok);

		Intent intent = getIntent();
		String path = intent == null ? null : intent.getStringExtra("path");

		if (TextUtils.isEmpty(path)) {
			setResult(RESULT_CANCELED);
			finish();
			// Returning here skips the layout and listener setup, so clipLayout stays null on this
			// path.
			return;
		}


		clipLayout = (ClipImageLayout) findViewById(R.id.id_clipImageLayout);
		clipLayout.setHorizontalPadding(1); // 设置左右空白的距离
		clipLayout.setProportion(10, 10);
		clipLayout.setImageDrawable(path);

		savePath = newImagePath();
		cancelLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 croppedBitmap = clipLayout.clipImage();
				BitmapUtil bitmapUtil = new BitmapUtil(getApplicationContext());

				// A null crop leaves the screen open with no result set.
				if (croppedBitmap!=null) {

					bitmapUtil.saveBitmap(savePath, croppedBitmap);
					Intent intent = new Intent();
					intent.putExtra("path", savePath);
					setResult(RESULT_OK,intent);
					finish();
					recycleBitmap();
				}
			}
		});

		rotateMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rotation += 90;
				Log.d("mrs", "--------------setOnClickListener----------:" + rotation);
				clipLayout.setRotaingImageView(rotation);
				// Example: taps give 90, 180, 270; after 270 the value becomes -90, so the fourth
				// tap sends 0 and the cycle repeats.
				if (rotation == 270) {
					rotation = -90;
				}
			}
		});
	}

	public String newImagePath() {
		String storageDir = storageDir();
		// Names the file by the current time to the second, so two crops saved within the same
		// second get the same name.
		String timeStam = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		return storageDir + timeStam + ".jpg";
	}

	public String storageDir() {
		 // Below Android Q, this uses the external storage root when it is mounted or not
		 // removable, and the app cache otherwise; from Q onward it always uses the app cache.
		 // Every result ends with a separator, so newImagePath can append the file name directly.
		 if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
			String state = Environment.getExternalStorageState();

			if (Environment.MEDIA_MOUNTED.equals(state) || !Environment.isExternalStorageRemovable()) {
				return Environment.getExternalStorageDirectory().getPath() + File.separator;
			}
			return   appContext.getCacheDir().getPath() + File.separator;
		}
		 return  getCacheDir().getPath() + File.separator;
	}

	public void recycleBitmap(){
		if (croppedBitmap != null && !croppedBitmap.isRecycled()) {
			croppedBitmap.recycle();
			croppedBitmap = null;
			System.gc();
		}
	}

	@Override
	protected void initImmersionBar() {
		ImmersionBarHelper.with(this)
				.statusBarDarkFont(false,0.2f)
				.init();
	}

}
