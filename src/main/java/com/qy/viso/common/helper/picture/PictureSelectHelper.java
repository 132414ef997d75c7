package com.qy.viso.common.helper.picture;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.qy.viso.R;

import java.util.List;

import app.util.AppUtils;

/**
 * The app's ways of picking and showing media. Every picker answers the caller's
 * onActivityResult with PictureConfig.CHOOSE_REQUEST (188); read the picks with
 * PictureSelector.obtainMultipleResult. When a fragment is given, the result goes to it instead.
 * Previews and video playback open the system viewer for the item.
 */
public abstract class PictureSelectHelper {

    private static PictureSelector selector(Activity activity, Fragment fragment) {
        return fragment != null ? PictureSelector.create(fragment) : PictureSelector.create(activity);
    }

    private static void pickOne(Activity activity, Fragment fragment, int mimeType) {
        selector(activity, fragment)
                .openGallery(mimeType)
                .selectionMode(PictureConfig.SINGLE)
                .maxSelectNum(1)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * One picture, e.g. for an avatar or a photo to crop.
     */
    public static void openImagePicker(Activity activity, Fragment fragment) {
        pickOne(activity, fragment, PictureMimeType.ofImage());
    }

    /**
     * One picture from the gallery (the onboarding avatar).
     */
    public static void openGallery(Activity activity, Fragment fragment) {
        pickOne(activity, fragment, PictureMimeType.ofImage());
    }

    /**
     * Up to maxCount pictures for a moment; the earlier picks count against the limit.
     */
    public static void openImageGallery(Activity activity, int maxCount, List<LocalMedia> selected) {
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())
                .selectionMode(PictureConfig.MULTIPLE)
                .maxSelectNum(maxCount)
                .selectionMedia(selected)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * One video for a moment.
     */
    public static void openVideoGallery(Activity activity) {
        pickOne(activity, null, PictureMimeType.ofVideo());
    }

    /**
     * One video to trim and upload instead of recording.
     */
    public static void openVideoPicker(Activity activity, Fragment fragment) {
        pickOne(activity, fragment, PictureMimeType.ofVideo());
    }

    /**
     * One video for the homepage video.
     */
    public static void selectVideo(Activity activity, Fragment fragment) {
        pickOne(activity, fragment, PictureMimeType.ofVideo());
    }

    /**
     * Shows the picture at position of the list (its path: a URL, a content Uri or a file).
     */
    public static void previewExternalImages(Activity activity, int position, List<LocalMedia> images) {
        if (activity == null || images == null || position < 0 || position >= images.size()) {
            return;
        }
        LocalMedia media = images.get(position);
        String path = !TextUtils.isEmpty(media.getPath()) ? media.getPath() : media.getCompressPath();
        view(activity, path, "image/*");
    }

    /**
     * Plays the video at url (a URL, a content Uri or a file).
     */
    public static void startVideoPlay(Context context, String url) {
        view(context, url, "video/*");
    }

    private static void view(Context context, String path, String type) {
        if (context == null || TextUtils.isEmpty(path)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            // A local file is handed to the viewer through the app's FileProvider, since a file
            // Uri may not leave the app.
            Uri uri = path.startsWith("/") ? FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new java.io.File(path)) : Uri.parse(path);
            intent.setDataAndType(uri, type);
            context.startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException | IllegalArgumentException e) {
            AppUtils.showToast(R.string.no_app_to_open);
        }
    }
}
