// Stand-in for PictureSelector 2.x's Luban (not served): compresses picked images into JPEG files in
// the app's cache. A file at or under ignoreBy KB, a non-image (video, audio, gif) and a remote path
// are passed through unchanged; a larger image is scaled down (halving until its long side is at
// most 1280 px) and written at quality 60.
package com.luck.picture.lib.compress;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class Luban {

    private static final int MAX_SIDE = 1280;

    private final Context context;
    private final int ignoreByKb;
    private final List<LocalMedia> medias;

    private Luban(Builder builder) {
        context = builder.context;
        ignoreByKb = builder.ignoreByKb;
        medias = builder.medias;
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private int ignoreByKb = 100;
        private final List<LocalMedia> medias = new ArrayList<>();

        Builder(Context context) {
            this.context = context;
        }

        /** Files of at most this many KB are not compressed. */
        public Builder ignoreBy(int size) {
            ignoreByKb = size;
            return this;
        }

        public Builder loadLocalMedia(List<LocalMedia> list) {
            medias.addAll(list);
            return this;
        }

        /** Compresses on the calling thread; one result file per media, in order. */
        public List<File> get() throws IOException {
            return new Luban(this).compressAll();
        }
    }

    private List<File> compressAll() throws IOException {
        List<File> files = new ArrayList<>();
        for (LocalMedia media : medias) {
            String path = media.isCut() && !TextUtils.isEmpty(media.getCutPath()) ? media.getCutPath() : media.getPath();
            files.add(compress(path, media.getPictureType()));
        }
        return files;
    }

    private File compress(String path, String pictureType) throws IOException {
        File source = new File(path);
        if (PictureMimeType.isHttp(path) || PictureMimeType.isPictureType(pictureType) != PictureMimeType.ofImage()
                || pictureType.contains("gif") || source.length() <= ignoreByKb * 1024L) {
            return source;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return source;
        }
        File dir = new File(context.getCacheDir(), "luban_disk_cache");
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File target = new File(dir, System.currentTimeMillis() + "_" + (int) (Math.random() * 1000) + ".jpg");
        OutputStream out = new FileOutputStream(target);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
        } finally {
            out.close();
            bitmap.recycle();
        }
        return target;
    }
}
