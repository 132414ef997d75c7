/*
 * Picks or records media for a post, then either returns it to the caller or opens the publish
 * screen. onCreate reads the extras, and checkPermissionAndPick opens the image gallery, the video
 * gallery, or the recorder after a camera permission check. Every picker reports back through
 * onActivityResult, which turns the result into a list and hands it to handleResult. A null or
 * empty list closes the screen, fromPublic decides between returning the list and starting
 * DynamicPublicActivity, and request code 3 relays the publish screen's result to this screen's
 * caller.
 */
package com.qy.viso.dynamic.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;

import app.location.PageTransition;

import app.util.AppUtils;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.netease.nim.uikit.business.session.helper.SendImageHelper;
import com.netease.nim.uikit.support.permission.AndPermissionCheck;
import com.qy.viso.R;
import com.qy.viso.base.activity.BaseActivity;
import com.qy.viso.common.helper.picture.PictureResultHelper;
import com.qy.viso.common.helper.picture.PictureSelectHelper;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 发动态选择照片或发布动态选择照片
 */
public class PictureSelectActivity extends BaseActivity {

    /**
     * Picker kind: 2 images, 1 video, anything else video recording.
     */
    private int mediaType;
    /**
     * Media already chosen, passed in by the caller; it may be null.
     */
    private List<LocalMedia> mediaList = null;
    /**
     * When true the caller is the publish screen itself, so results go back instead of opening a
     * new one.
     */
    private boolean fromPublic;

    @Override
    protected boolean isPortrait() {
        return false;
    }

    private void handleResult(List<LocalMedia> selectList) {
        // Any non-empty list counts as a pick; null or empty means nothing was chosen and the
        // screen closes.
        if (null != selectList && selectList.size() > 0) {
            //返回列表选取下的图片或视频
            if (fromPublic) {
                Intent data = new Intent();
                data.putExtra("type", mediaType);
                data.putExtra("media_list", (Serializable) selectList);
                setResult(Activity.RESULT_OK, data);
                finish();
            } else {
                //跳转到发布界面
                Intent intent = new Intent(PictureSelectActivity.this, DynamicPublicActivity.class);
                intent.putExtra("type", mediaType);
                intent.putExtra("media_list", (Serializable) selectList);
                // Code 3 brings the publish screen's outcome back to onActivityResult, which
                // forwards it.
                startActivityForResult(intent, 3);
                PageTransition.slideInFromBottom(PictureSelectActivity.this);
            }
        } else {
            finish();
        }
    }

    /**
     * 选择照片、视频或检测拍摄权限
     *
     */
    private void checkPermissionAndPick(int mediaType, List<LocalMedia> selectList) {
        // Images allow up to 9 picks, with the current list handed over as the starting selection.
        if (mediaType == 2) {
            PictureSelectHelper.openImageGallery(this, 9, selectList);
        } else if (mediaType == 1) {
            PictureSelectHelper.openVideoGallery(this);
        } else {
            // Recording needs camera and microphone; below Android R write access to external
            // storage is also requested.
            new AndPermissionCheck(new AndPermissionCheck.AndPermissionCheckListener() {
                @Override
                public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                    Intent intent = new Intent(PictureSelectActivity.this, VideoRecordActivity.class);
                    // Code 193 is matched in onActivityResult to read back the recorded clip.
                    startActivityForResult(intent, 193);
                }

                @Override
                public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                    try {
                        // Falls back to a plain message if the settings dialog cannot be shown.
                        com.yanzhenjie.permission.AndPermission.defaultSettingDialog(PictureSelectActivity.this).show();
                    } catch (Exception e) {
                        AppUtils.showMessage(AppUtils.getStringRes(R.string.permission_open_by_hand));
                    }
                }
            }).checkPermission(this, 100, Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? new String[]{
                            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}
                    : new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE});
        }
    }

    private void initData() {
        Intent intent = getIntent();
        fromPublic = intent.getBooleanExtra("fromPublic", false);
        // Without a type extra the image gallery is used.
        mediaType = intent.getIntExtra("type", 2);
        mediaList = (List<LocalMedia>) intent.getSerializableExtra("media_list");
        checkPermissionAndPick(mediaType, mediaList);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any cancelled or failed child result closes this screen too, so it never stays open with
        // nothing to show.
        if (resultCode != Activity.RESULT_OK) {
            finish();
            return;
        }
        switch (requestCode) {
            case 193:
                // A missing clip leaves selectList null, which handleResult treats as nothing
                // picked.
                LocalMedia media = (LocalMedia) data.getParcelableExtra("localMedia");
                List<LocalMedia> selectList = null;
                if (null != media) {
                    selectList = new ArrayList<>();
                    selectList.add(media);
                }
                handleResult(selectList);
                break;
            // Switch cases match by value, so this default before cases 3 and 188 still only runs
            // for other codes, and its break stops it running into case 3.
            default:
                new PictureResultHelper(true, new SendImageHelper.Callback() {
                    @Override
                    public void sendImage(File file, boolean isOriginalImage) {
                        LocalMedia localmedia = new LocalMedia();
                        localmedia.setPath(file.getPath());
                        localmedia.setPictureType(PictureMimeType.fileToType(file));
                        // Each delivered file is appended to any list passed in by the caller, not
                        // replacing it.
                        if (mediaList == null) {
                            mediaList = new ArrayList<>();
                        }
                        mediaList.add(localmedia);
                        handleResult(mediaList);
                    }
                }).onActivityResult(PictureSelectActivity.this, requestCode, resultCode, data);//回调发送
                break;
            case 3:
                //发布界面返回
                setResult(Activity.RESULT_OK, data);
                finish();
                break;

            case 188:
                // 图片选择结果回调
                List<LocalMedia> selectList2 = PictureSelector.obtainMultipleResult(data);
                handleResult(selectList2);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_select);
        initData();
    }
}
