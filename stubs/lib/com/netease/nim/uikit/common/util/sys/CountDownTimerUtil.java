// Stand-in for the NetEase NIM UIKit (not served): a repeating tick on the main thread (after delay ms, then every period ms) until stopped.
package com.netease.nim.uikit.common.util.sys;

import android.os.Handler;
import android.os.Looper;

import java.util.Locale;

public class CountDownTimerUtil {
    public interface OnTimerChangeListener {
        void doChange();
    }

    private final long delay;
    private final long period;
    private final OnTimerChangeListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            listener.doChange();
            handler.postDelayed(this, period);
        }
    };

    public CountDownTimerUtil(long delay, long period, OnTimerChangeListener listener) {
        this.delay = delay;
        this.period = period;
        this.listener = listener;
    }

    /** Restarts the ticks if they were running. */
    public void timeStart() {
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, delay);
    }

    public void timeStop() {
        handler.removeCallbacks(tick);
    }

    /** Seconds as HH:mm:ss, e.g. 3725 -> 01:02:05. */
    public String secondConvertHourMinSecond(long seconds) {
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }
}
