/*
 * Parses an integer string, mapping empty input to 0; non-numeric or out-of-range text still makes
 * Integer.parseInt throw NumberFormatException.
 */
package app.util;

import com.netease.nim.uikit.common.util.string.StringUtil;

public abstract class NumberParser {

    public static final int parseIntOrZero(String intStr) {
        if (StringUtil.isEmpty(intStr)) {
            return 0;
        }
        return Integer.parseInt(intStr);
    }
}
