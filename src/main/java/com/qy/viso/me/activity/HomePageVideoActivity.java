/*
 * Lets the user choose, trim, upload and submit a homepage video. A HomePageVideo may arrive in
 * the "data" extra, and its status sets how the cover and submit button look and respond. Tapping
 * the cover opens a video picker, the chosen file goes to VideoTrimActivity, and the trimmed path
 * that comes back becomes localPath. Submitting uploads localPath through a FileUploader, whose
 * onAllUploaded callback posts the first remote URL to the feed endpoint. On success the screen
 * returns RESULT_OK and closes. One loading dialog shows progress for both the upload and the
 * post.
 */
package com.qy.viso.me.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.loopj.android.http.RequestParams;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.DoubleUtils;
import com.qy.viso.R;
import com.qy.viso.base.activity.BaseActivity;
import com.qy.viso.base.view.dialog.CircleProgressDialog;
import com.qy.viso.common.bean.http.HomePageVideoResponse;
import com.qy.viso.common.constant.ApiDomains;
import com.qy.viso.common.helper.picture.PictureSelectHelper;
import com.qy.viso.common.net.HttpBaseResponse;
import com.qy.viso.common.net.HttpRestClient;
import com.qy.viso.common.net.TypedJsonResponseHandler;
import com.qy.viso.dynamic.activity.VideoTrimActivity;

import app.util.AppUtils;
import app.util.FileUtil;
import app.util.ImageLoader;

import talnevia.FileUploader;
import talnevia.UploadCallbackAdapter;

import logging.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HomePageVideoActivity extends BaseActivity implements View.OnClickListener {
    private SimpleDraweeView coverView;
    private TextView submitButton;
    private CircleProgressDialog loadingDialog;
    private View plusView;
    private View tipsView;
    /**
     * Set only from the trimmer's result; null means no video has been chosen yet.
     */
    private String localPath;
    /**
     * Created on the first submit and reused, so its callbacks are registered only once.
     */
    private FileUploader uploader;
    /**
     * Null when the activity is started without a "data" extra.
     */
    private HomePageVideoResponse.HomePageVideo video;

    private void dismissLoading() {
        // The dialog is created lazily in showLoading, so it may not exist yet.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    private void initViews() {
        TextView topTitle = (TextView) findViewById(R.id.top_title);
        findViewById(R.id.top_back).setOnClickListener(this);
        topTitle.setText(AppUtils.getStringRes(R.string.home_page_video));

        coverView = (SimpleDraweeView) findViewById(R.id.activity_home_page_video);
        plusView = findViewById(R.id.activity_home_page_video_plus);
        tipsView = findViewById(R.id.activity_home_page_video_tips);
        submitButton = (TextView) findViewById(R.id.activity_home_page_video_btn);
        submitButton.setOnClickListener(this);
    }

    private void openPicker() {
        // Picker results come back to onActivityResult under request code 188.
        PictureSelectHelper.selectVideo(this, null);
    }

    private void submitVideo(List urls) {
        // The uploader may report no URLs; in that case nothing is posted. Otherwise only the
        // first URL is sent.
        if (urls == null || urls.size() <= 0) {
            return;
        }
        // The video URL is added to the authentication parameters, and the map is converted to
        // text parameters for the form post.
        HashMap params = AppUtils.buildAuthParams();
        params.put("video", (String) urls.get(0));
        HttpRestClient.post(ApiDomains.getApiUrl("/feed/vshow/add"), new RequestParams(AppUtils.textParams(params)), new TypedJsonResponseHandler(HttpBaseResponse.class) {
            @Override
            public void onFailure(Throwable error) {
                dismissLoading();
                AppUtils.showToast(R.string.fail_to_net);
            }

            @Override
            public void onSuccess(HttpBaseResponse response) {
                dismissLoading();
                // A result of 1 means accepted; any other result shows the server's message and
                // the screen stays open.
                if (response.getResult() == 1) {
                    AppUtils.showToast(R.string.commit_success2);
                    Intent data = new Intent();
                    HomePageVideoActivity.this.setResult(RESULT_OK, data);
                    HomePageVideoActivity.this.finish();
                } else {
                    AppUtils.showMessage(response.getMsg());
                }
            }
        });
    }

    /**
     * Status 0 shows the empty slot with a plus sign and active controls. Status 1 shows the
     * server cover and disables both the cover and the button, which shows the under_review label.
     * Status 2 shows the cover and tips, keeps the cover tappable, and disables the button with
     * the passed label. Status 3 follows a local trim, with tips shown and both controls active.
     * Any other value changes nothing.
     */
    private void showStatus(int status) {
        if (status == 0) {
            plusView.setVisibility(View.VISIBLE);
            tipsView.setVisibility(View.GONE);
            coverView.setOnClickListener(this);
            submitButton.setText(AppUtils.getStringRes(R.string.submit));
            submitButton.setTextColor(getResources().getColor(R.color.main_btn_text_color));
            submitButton.setBackgroundResource(R.drawable.btn_circle_bg_selector);
            submitButton.setOnClickListener(this);
        } else if (status == 1) {
            plusView.setVisibility(View.GONE);
            tipsView.setVisibility(View.GONE);
            // video is non-null here, because statuses 1 and 2 come only from initData, which
            // checks it.
            ImageLoader.loadImageDefault(coverView, video.getWebp_img());
            coverView.setOnClickListener(null);
            submitButton.setText(AppUtils.getStringRes(R.string.under_review));
            submitButton.setTextColor(getResources().getColor(R.color.black_light_333333));
            submitButton.setBackgroundResource(R.drawable.shape_rect_corners_50_eeeeee);
            submitButton.setOnClickListener(null);
        } else if (status == 2) {
            plusView.setVisibility(View.GONE);
            tipsView.setVisibility(View.VISIBLE);
            ImageLoader.loadImageDefault(coverView, video.getWebp_img());
            coverView.setOnClickListener(this);
            submitButton.setText(AppUtils.getStringRes(R.string.passed));
            submitButton.setTextColor(getResources().getColor(R.color.black_light_333333));
            submitButton.setBackgroundResource(R.drawable.shape_rect_corners_50_eeeeee);
            submitButton.setOnClickListener(null);
        } else if (status == 3) {
            plusView.setVisibility(View.GONE);
            tipsView.setVisibility(View.VISIBLE);
            coverView.setOnClickListener(this);
            submitButton.setText(AppUtils.getStringRes(R.string.submit));
            submitButton.setTextColor(getResources().getColor(R.color.main_btn_text_color));
            submitButton.setBackgroundResource(R.drawable.btn_circle_bg_selector);
            submitButton.setOnClickListener(this);
        }
    }

    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new CircleProgressDialog(this);
        }
        loadingDialog.showWithMessage(AppUtils.getStringRes(R.string.uploading));
    }

    /**
     * The single path is wrapped in a list for the uploader; totalBytes is the file size used for
     * progress.
     */
    private void startUpload(int totalBytes) {
        List list = new ArrayList<>();
        list.add(localPath);
        uploader.uploadMultiple(list, totalBytes);
    }

    private void openTrimmer(String path) {
        Intent intent = new Intent(this, VideoTrimActivity.class);
        intent.putExtra("path", path);
        // Request code 192 is matched in onActivityResult to pick up the trimmed path.
        startActivityForResult(intent, 192);
    }

    private void submit() {
        if (localPath == null) {
            AppUtils.showToast(R.string.please_select);
            return;
        }
        // The dialog is shown before the uploader exists, so onProgress always finds loadingDialog
        // set.
        showLoading();
        if (uploader == null) {
            uploader = new FileUploader(new UploadCallbackAdapter() {
                @Override
                public void onProgress(int progress) {
                    loadingDialog.updateProgress(progress);
                }

                @Override
                public void onAllUploaded(List remoteUrls) {
                    submitVideo(remoteUrls);
                }

                @Override
                public void onUploadFailed() {
                    dismissLoading();
                    AppUtils.showToast(R.string.commit_fail);
                }
            });
        }
        // The size is the length of the bytes read; a null read leaves it at 0 and the upload
        // still starts.
        int totalBytes = 0;
        try {
            uploader.setTypeVideo();
            byte[] bytes = FileUtil.readFileBytes(localPath);
            if (bytes != null) {
                totalBytes = bytes.length;
            }
        } catch (Exception e) {
            AppUtils.showToast(R.string.file_read_fail);
            Logger.getInstance().logException(e);
            dismissLoading();
            return;
        }
        startUpload(totalBytes);
    }

    private void initData() {
        if (video != null) {
            showStatus(video.getStatus());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Picker result: the first chosen item's path goes to the trimmer; an empty selection
            // does nothing.
            if (requestCode == 188) {
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                if (selectList.size() > 0) {
                    openTrimmer(selectList.get(0).getPath());
                }
            } else if (requestCode == 192 && data != null) {
                String path = data.getStringExtra("path");
                if (!TextUtils.isEmpty(path)) {
                    localPath = path;
                    ImageLoader.loadImageDefault(coverView, "file://" + localPath);
                    showStatus(3);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back:
                finish();
                break;
            case R.id.activity_home_page_video:
                openPicker();
                break;
            case R.id.activity_home_page_video_btn:
                // Repeated taps within a short interval are ignored, so one tap starts at most one
                // upload.
                if (!DoubleUtils.isFastDoubleClick()) {
                    if (localPath == null) {
                        AppUtils.showToast(R.string.please_select);
                        return;
                    }
                    submit();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_page_video);
        // May be null; initData then leaves the layout in its default state.
        video = (HomePageVideoResponse.HomePageVideo) getIntent().getSerializableExtra("data");
        initViews();
        initData();
    }
}
