// Stand-in for an internal class of the NetEase IM SDK (not served), used by the vendored
// com.netease.nimlib websocket code: link reports; with no report server they go to the log.
package com.netease.nimlib.report;

import com.netease.nimlib.log.core.base.NimLog;
import com.netease.nimlib.push.net.lbs.LbsAddress;
import com.netease.nimlib.report.constant.ReportEvent;
import com.netease.nimlib.report.constant.ReportType;

public final class LinkReporter {
    private static final String TAG = "LinkReporter";

    private LinkReporter() {
    }

    public static void beginRecord(LbsAddress address, ReportType type) {
        NimLog.i(TAG, String.format("begin %s %s", type, address));
    }

    public static void recordEvent(LbsAddress address, ReportEvent event, int code, String detail, boolean success) {
        NimLog.i(TAG, String.format("%s %s code=%s success=%s %s", event, address, code, success, detail));
    }
}
