// Stand-in for the NetEase NIM UIKit (not served): string helpers.
package com.netease.nim.uikit.common.util.string;

public class StringUtil {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** The string without any whitespace, null for null. */
    public static String removeBlanks(String s) {
        return s == null ? null : s.replaceAll("\\s", "");
    }

    /** Length in display units: an ASCII character counts 1, any other character 2. */
    public static int counterChars(String s) {
        if (s == null) {
            return 0;
        }
        int count = 0;
        for (int i = 0; i < s.length(); i++) {
            count += s.charAt(i) < 128 ? 1 : 2;
        }
        return count;
    }
}
