/*
 * Ties the image picker, the crop screen and FileUploader into one flow. The host activity drives
 * it by calling pickPhoto and passing its activity results to handleResult. The inner callback
 * forwards each uploaded key to the caller's listener and then registers the key. The register
 * response dismisses the activity's progress dialog, and onDone is called only on result 1.
 */
package talnevia;

import android.content.Intent;

import com.loopj.android.http.RequestParams;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.qy.viso.R;
import com.qy.viso.base.activity.BaseActivity;
import com.qy.viso.common.bean.http.my.UserPhotoResponse;
import com.qy.viso.common.constant.ApiDomains;
import com.qy.viso.common.helper.picture.PictureSelectHelper;
import com.qy.viso.common.net.HttpBaseResponse;
import com.qy.viso.common.net.HttpRestClient;
import com.qy.viso.common.net.TypedJsonResponseHandler;
import com.qy.viso.me.activity.PhotoClipActivity;

import java.util.HashMap;
import java.util.List;

import app.util.AppUtils;

/**
 * Drives the avatar flow: pick an image (request 188), crop it in PhotoClipActivity (request 191),
 * upload the cropped file, then register the returned key with /photo/uploadTalnevia.
 */
public class AvatarPicker {
    private BaseActivity activity;
    private FileUploader uploader;
    private UploadCallbackAdapter listener;

    public AvatarPicker(BaseActivity activity, UploadCallbackAdapter listener) {
        this.activity = activity;
        this.listener = listener;
        // The uploader gets its own adapter rather than the caller's, so a failure closes the
        // loading dialog and a success chains into uploadPhoto. Progress and batch callbacks fall
        // to the adapter's empty bodies.
        this.uploader = new FileUploader(new UploadCallbackAdapter() {
            @Override
            public void onUploadFailed() {
                activity.dismissProgressDialog();
            }

            @Override
            public void onFileUploaded(String fileKey) {
                // The caller receives the raw key before the register call runs, so onFileUploaded
                // can fire even when registering later fails.
                if (AvatarPicker.this.listener != null) AvatarPicker.this.listener.onFileUploaded(fileKey);
                uploadPhoto(fileKey);
            }
        });
    }

    private void startUpload(String filePath) {
        // The loading dialog is shown first, since every outcome of the upload and of the later
        // register call dismisses it, and an unreadable file fails at once.
        this.activity.loading();
        this.uploader.uploadFilePath(filePath);
    }

    private void openClip(String filePath) {
        Intent intent = new Intent(activity, PhotoClipActivity.class);
        intent.putExtra("path", filePath);
        // 191 must match the code that handleResult checks. handleResult then reads the cropped
        // file's path from the extra named path.
        activity.startActivityForResult(intent, 191);
    }

    private void uploadPhoto(String fileKey) {
        HashMap<String, String> paramsMap = AppUtils.buildAuthParams();
        paramsMap.put("key", fileKey);

        HttpRestClient.post(ApiDomains.getApiUrl("/photo/uploadTalnevia"), new RequestParams(paramsMap), new TypedJsonResponseHandler(UserPhotoResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                activity.dismissProgressDialog();
                // Result 1 means success. Any other result shows the server's message and skips
                // onDone.
                if (response.getResult() == 1) {
                    AppUtils.showToast(R.string.talnevia_update_success);
                    if (listener != null) listener.onDone();
                } else {
                    AppUtils.showMessage(response.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable error) {
                activity.dismissProgressDialog();
                AppUtils.showToast(R.string.fail_to_net);
            }
        });
    }

    /**
     * Only the request code is passed in. For 191 a null Intent is ignored. For 188 only the first
     * picked item is cropped, and an empty list does nothing.
     */
    public void handleResult(int requestCode, Intent data) {
        if (requestCode == 188) {
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            if (selectList.size() > 0) {
                String photoPath = selectList.get(0).getPath();
                openClip(photoPath);
            }
        } else if (requestCode == 191) {
            if (data != null) {
                String outputPath = data.getStringExtra("path");
                startUpload(outputPath);
            }
        }
    }

    public void pickPhoto() {
        // The second argument is null. The picked image comes back later through handleResult.
        PictureSelectHelper.openImagePicker(activity, null);
    }
}
