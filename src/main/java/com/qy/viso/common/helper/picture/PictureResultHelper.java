/*
 * Turns the media list of a picker result into File objects and passes each one to a
 * SendImageHelper.Callback, together with the fixed sendOriginal flag. onActivityResult first
 * drops unsuccessful results. toFile then keeps plain paths as files and copies content Uris into
 * a "picked" folder under the cache directory. An item that cannot become a file is skipped, and
 * the remaining items are still delivered.
 */
package com.qy.viso.common.helper.picture;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.netease.nim.uikit.business.session.helper.SendImageHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.UUID;

/**
 * Turns a picking result into files: each picked item is handed to the callback as a File. Items
 * that come as content Uris are first copied into the app cache.
 */
public class PictureResultHelper {

    private final boolean sendOriginal;
    private final SendImageHelper.Callback callback;

    /**
     * @param sendOriginal passed to the callback as isOriginalImage
     */
    public PictureResultHelper(boolean sendOriginal, SendImageHelper.Callback callback) {
        this.sendOriginal = sendOriginal;
        this.callback = callback;
    }

    /**
     * Delivers the picks of a successful result; other results do nothing.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // requestCode is not checked, so the caller passes only picker results here. A null
        // callback makes every call do nothing.
        if (resultCode != Activity.RESULT_OK || data == null || callback == null) {
            return;
        }
        List<LocalMedia> picks = PictureSelector.obtainMultipleResult(data);
        for (LocalMedia media : picks) {
            File file = toFile(activity, media);
            if (file != null) {
                // The callback is called once for each usable pick, in the order of the result
                // list.
                callback.sendImage(file, sendOriginal);
            }
        }
    }

    private static File toFile(Activity activity, LocalMedia media) {
        String path = media.getPath();
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        // Any path without the content scheme is used as a file path as it stands, with no check
        // that the file exists.
        if (!path.startsWith("content:")) {
            return new File(path);
        }
        String type = media.getPictureType();
        // The extension depends only on the picture type: for example, "video/mp4" gives ".mp4",
        // while an image type or a null type gives ".jpg".
        String ext = type != null && type.startsWith("video") ? ".mp4" : ".jpg";
        File dir = new File(activity.getCacheDir(), "picked");
        dir.mkdirs();
        // A random UUID in the name keeps repeated picks from overwriting one another.
        File out = new File(dir, "pick_" + UUID.randomUUID() + ext);
        try (InputStream in = activity.getContentResolver().openInputStream(Uri.parse(path));
             OutputStream os = new FileOutputStream(out)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                os.write(buffer, 0, n);
            }
        } catch (IOException | SecurityException e) {
            // A read error or a denied Uri drops only this item, and the loop in onActivityResult
            // moves on to the next one.
            return null;
        }
        return out;
    }
}
