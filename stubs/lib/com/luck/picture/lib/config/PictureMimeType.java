// Stand-in for PictureSelector 2.x (not served): media kinds and MIME helpers.
package com.luck.picture.lib.config;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

public final class PictureMimeType {

    private PictureMimeType() {
    }

    public static int ofImage() {
        return 1;
    }

    public static int ofVideo() {
        return 2;
    }

    public static int ofAudio() {
        return 3;
    }

    /** 1 for an image MIME type, 2 for video, 3 for audio (image when unknown). */
    public static int isPictureType(String pictureType) {
        // A null type gives an image here; the library's isPictureType switches on the string, so
        // null there throws a NullPointerException.
        if (pictureType == null) {
            return ofImage();
        }
        if (pictureType.startsWith("video")) {
            return ofVideo();
        }
        if (pictureType.startsWith("audio")) {
            return ofAudio();
        }
        return ofImage();
    }

    /** MIME type from the file name's extension, e.g. "image/jpeg"; "image/jpeg" when unknown. */
    public static String fileToType(File file) {
        String type = null;
        if (file != null) {
            String name = file.getName();
            int dot = name.lastIndexOf('.');
            if (dot >= 0) {
                String ext = name.substring(dot + 1).toLowerCase(Locale.US);
                type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
                if (type == null) {
                    type = extensionType(ext);
                }
            }
        }
        return TextUtils.isEmpty(type) ? "image/jpeg" : type;
    }

    private static String extensionType(String ext) {
        switch (ext) {
            case "jpg":
            case "jpeg":
                return "image/jpeg";
            case "png":
                return "image/png";
            case "gif":
                return "image/gif";
            case "webp":
                return "image/webp";
            case "mp4":
                return "video/mp4";
            case "3gp":
                return "video/3gp";
            case "mp3":
                return "audio/mpeg";
            case "amr":
                return "audio/amr";
            default:
                return null;
        }
    }

    public static boolean isHttp(String path) {
        return !TextUtils.isEmpty(path) && (path.startsWith("http") || path.startsWith("https"));
    }
}
