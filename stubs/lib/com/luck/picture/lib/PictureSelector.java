// Stand-in for PictureSelector 2.x (not served): starts a picking request from an activity or a
// fragment (PictureSelector.create(this).openGallery(PictureMimeType.ofImage())...forResult(code)) and
// reads its result back (obtainMultipleResult). The request opens the library's gallery screen
// (PictureSelectorActivity); a result is a list of LocalMedia under PictureConfig.EXTRA_RESULT_SELECTION,
// or picked Uris.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {

    private final Activity mActivity;
    private final Fragment mFragment;

    private PictureSelector(Activity activity, Fragment fragment) {
        mActivity = activity;
        mFragment = fragment;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity, null);
    }

    public static PictureSelector create(Fragment fragment) {
        return new PictureSelector(fragment.getActivity(), fragment);
    }

    /** mimeType: PictureMimeType.ofImage(), ofVideo() or ofAudio(). */
    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(this, mimeType);
    }

    Activity getActivity() {
        return mActivity;
    }

    void startForResult(Intent intent, int requestCode) {
        if (mFragment != null) {
            mFragment.startActivityForResult(intent, requestCode);
        } else if (mActivity != null) {
            mActivity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * The picked items of a result intent: its EXTRA_RESULT_SELECTION list, else one item per
     * returned Uri (a file path for file: Uris, the Uri itself otherwise). Empty for null.
     */
    @SuppressWarnings("unchecked")
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>();
        if (data == null) {
            return result;
        }
        Object selection = data.getSerializableExtra(PictureConfig.EXTRA_RESULT_SELECTION);
        if (selection instanceof List) {
            result.addAll((List<LocalMedia>) selection);
            return result;
        }
        ClipData clipData = data.getClipData();
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                Uri uri = clipData.getItemAt(i).getUri();
                if (uri != null) {
                    result.add(toMedia(uri, data.getType()));
                }
            }
        } else if (data.getData() != null) {
            result.add(toMedia(data.getData(), data.getType()));
        }
        return result;
    }

    private static LocalMedia toMedia(Uri uri, String type) {
        LocalMedia media = new LocalMedia();
        boolean isFile = "file".equals(uri.getScheme()) || uri.getScheme() == null;
        String path = isFile ? uri.getPath() : uri.toString();
        media.setPath(path);
        if (type == null || type.endsWith("/*")) {
            type = isFile ? PictureMimeType.fileToType(new File(path)) : type;
        }
        media.setPictureType(type);
        return media;
    }
}
