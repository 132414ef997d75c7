// Stand-in for the NetEase NIM UIKit (not served): time helpers; times are epoch milliseconds.
package com.netease.nim.uikit.common.util.sys;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    /** True when at least interval ms have passed since time. */
    public static boolean checkIsTimeOut(long time, long interval) {
        return currentTimeMillis() - time >= interval;
    }

    /** Start of today in local time. */
    public static long getTodayStartTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    private static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /** yyyyMMdd */
    public static String getDateString(long millis) {
        return format("yyyyMMdd", millis);
    }

    /** HHmmss */
    public static String getTimeString(long millis) {
        return format("HHmmss", millis);
    }

    /** A duration as mm:ss, or H:mm:ss from one hour on. */
    public static String formatTime(long durationMillis) {
        long seconds = durationMillis / 1000;
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        long secs = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, secs);
    }

    /** HH:mm for today, MM-dd HH:mm for this year, yyyy-MM-dd HH:mm before. */
    public static String getTimeShowString2(long millis) {
        if (millis >= getTodayStartTime()) {
            return format("HH:mm", millis);
        }
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        if (then.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)) {
            return format("MM-dd HH:mm", millis);
        }
        return format("yyyy-MM-dd HH:mm", millis);
    }
}
