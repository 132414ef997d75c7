// Stand-in for an internal class of the NetEase IM SDK (not served), used by the vendored
// com.netease.nimlib websocket code.
package com.netease.nimlib.util;

import android.text.TextUtils;

public final class StringUtil {
    private StringUtil() {
    }

    public static String join(Iterable<?> parts, String separator) {
        return TextUtils.join(separator, parts);
    }
}
