// Stand-in for an internal class of the NetEase IM SDK (not served), used by the vendored
// com.netease.nimlib websocket code: events of a report record.
package com.netease.nimlib.report.constant;

public enum ReportEvent {
    kWebSocketProbe
}
