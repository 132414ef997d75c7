// Stand-in for the NetEase NIM UIKit (not served): the user's chat preferences, kept in shared preferences.
package com.netease.nim.uikit.business.preference;

import android.content.SharedPreferences;

import com.netease.nim.uikit.api.NimUIKit;

public class UserPreferences {
    private static final String KEY_EARPHONE_MODE = "earphone_mode";

    private static SharedPreferences prefs() {
        return NimUIKit.getContext().getSharedPreferences("nim_uikit_user_prefs", 0);
    }

    /** True when voice messages play through the earpiece instead of the speaker. */
    public static boolean isEarPhoneModeEnable() {
        return prefs().getBoolean(KEY_EARPHONE_MODE, false);
    }

    public static void setEarPhoneModeEnable(boolean enable) {
        prefs().edit().putBoolean(KEY_EARPHONE_MODE, enable).apply();
    }
}
