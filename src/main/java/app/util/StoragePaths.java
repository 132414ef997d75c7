/*
 * Holds app-wide storage paths and shared settings. The directory constants are built once when
 * the class loads, starting from getAppCacheDir on the BaseAppliction instance, so that instance
 * must exist before any field here is read. The other public static fields are mutable defaults
 * shared across the process. The two image getters build URLs through ApiDomains.
 */
package app.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.qy.viso.common.constant.ApiDomains;
import com.qy.viso.utils.common.BaseAppliction;

import java.io.File;
import java.io.IOException;

import app.AppContext;

public abstract class StoragePaths {

    public static final String appDir = StoragePaths.getAppCacheDir(BaseAppliction.getInstance().getBaseContext()) + File.separator + "app" + File.separator;

    public static final String videoDir = appDir + "video" + File.separator;
    /**
     * Unlike appDir and videoDir, cacheDir ends without a separator.
     */
    public static final String cacheDir = videoDir + "cache";
    public static final String recordPath = videoDir + "recode.mp4";

    public static boolean enabled = false;
    public static int mode = 0;
    public static int maxCount = 6;
    public static String title = "";
    public static String animType = "svga";
    // File name ending of SVGA animations (e.g. an honour head frame URL)
    public static final String SVGA_SUFFIX = ".svga";
    public static final String IMAGE_SVGA = SVGA_SUFFIX;
    public static String extra = "";

    public static String getHideRankBoyPath() {
        return ApiDomains.getImageUrl("/images/hideRankBoy.jpg");
    }

    public static String getHideRankGirlPath() {
        return ApiDomains.getImageUrl("/images/hideRankGirl.jpg");
    }

    public static String getAppCacheDir(Context context) {
        String path = null;
        try {
            // Prefers the canonical path of the external cache directory. If that directory is
            // unavailable or resolving it throws, falls back to the external storage root plus the
            // package name from AppContext.
            if (context.getExternalCacheDir() != null) {
                path = context.getExternalCacheDir().getCanonicalPath();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(path)) {
            path = Environment.getExternalStorageDirectory() + "/" + AppContext.get().getPackageName();
        }

        return path;
    }
}
