/*
 * Saves images for the system gallery: saveBitmapPng writes a PNG into a subfolder of the public
 * DCIM directory chosen by getAppPhotoDir. insertImageToGallery registers a file path with
 * MediaStore so galleries list it. The two steps are separate, so making a saved file visible
 * takes a call to insertImageToGallery with the returned path.
 */
package app.util;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import logging.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Utils for system gallery operation.
 */
public abstract class GalleryUtils {

    /**
     * Insert an image to system gallery
     *
     * @param file absolute path of the image file
     */
    public static void insertImageToGallery(Context context, String file) {
        // A null context or empty path does nothing. The MIME type is "image/" plus the file
        // extension, so "shot.png" gives "image/png", with "jpeg" used when there is no extension.
        if (!TextUtils.isEmpty(file) && context != null) {
            ContentValues values = new ContentValues(2);
            String type = getFileExtension(file);
            if (TextUtils.isEmpty(type)) {
                type = "jpeg";
            }
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/" + type);
            values.put(MediaStore.Images.Media.DATA, file);
            context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    values);
        }
    }

    public static File getAppPhotoDir() {
        File savedFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        if (savedFile == null) {
            return Environment.getExternalStorageDirectory();
        }
        savedFile = new File(savedFile, "viso");
        // A plain file with the folder's name is deleted so the directory can be created; if
        // mkdirs fails, the external storage root is used instead.
        if (!savedFile.isDirectory()) {
            if (savedFile.isFile()) {
                savedFile.delete();
            }
            if (!savedFile.mkdirs()) {
                return Environment.getExternalStorageDirectory();
            }
        }
        return savedFile;
    }

    /**
     * Returns the text after the last dot: "a.tar.gz" gives "gz", ".hidden" gives "hidden", and no
     * dot or a trailing dot gives "".
     */
    public static String getFileExtension(String fileName) {
        if (fileName != null && fileName.length() > 0) {
            int i = fileName.lastIndexOf('.');
            if (i > -1 && i < fileName.length() - 1) {
                return fileName.substring(i + 1);
            }
        }
        return "";
    }

    public static String saveBitmapPng(String name, Bitmap bitmap) throws IOException {
        File filePic = new File(getAppPhotoDir().getAbsolutePath(), name);
        Logger.getInstance().d("filePath:" + filePic.getAbsolutePath());
        if (!filePic.exists()) {
            filePic.getParentFile().mkdirs();
            filePic.createNewFile();
        }

        // Overwrites any existing file of that name. PNG is lossless, so the quality value of 100
        // has no effect, and the stream is closed even if compress or flush throws.
        FileOutputStream fos = new FileOutputStream(filePic);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
        } finally {
            fos.close();
        }

        return filePic.getAbsolutePath();
    }

}
