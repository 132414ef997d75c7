package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.qy.viso.utils.common.BaseAppliction;

import java.io.File;

/**
 * The phone area code last chosen on the login and register screens, kept across launches, and
 * the working files of the video trimmer.
 */
public abstract class AreaCodeStore {

    private static final String PREFS = "file_settings";
    private static final String KEY_AREA_CODE = "area_code";

    private static SharedPreferences prefs() {
        return BaseAppliction.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * The saved code, or "" when none was chosen yet.
     */
    public static String getAreaCode() {
        return prefs().getString(KEY_AREA_CODE, "");
    }

    public static void saveAreaCode(String areaCode) {
        prefs().edit().putString(KEY_AREA_CODE, areaCode).apply();
    }

    /**
     * Where the trimmer writes the cut video.
     */
    public static String getTrimOutputPath() {
        new File(StoragePaths.videoDir).mkdirs();
        return StoragePaths.videoDir + "trim.mp4";
    }

    /**
     * Where the cut video is transcoded to before upload.
     */
    public static String getTranscodeOutputPath() {
        new File(StoragePaths.videoDir).mkdirs();
        return StoragePaths.videoDir + "transcode.mp4";
    }
}
