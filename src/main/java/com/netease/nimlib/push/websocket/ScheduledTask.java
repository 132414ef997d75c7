/*
 * Probes the current link address over a websocket and records the outcome for reporting. A task
 * captures its creation time and network type when it is constructed, and the controller checks
 * both before calling execute. execute fetches the address, begins a report record and runs the
 * blocking probe. The callback then marks the address available or unavailable and records a probe
 * event with the login event data attached.
 */
package com.netease.nimlib.push.websocket;

import android.os.SystemClock;
import android.util.Log;

import com.netease.nimlib.log.core.base.NimLog;
import com.netease.nimlib.push.address.DefaultLinkAddressManager;
import com.netease.nimlib.push.net.lbs.LbsAddress;
import com.netease.nimlib.report.LinkReporter;
import com.netease.nimlib.report.constant.ReportEvent;
import com.netease.nimlib.report.constant.ReportType;
import com.netease.nimlib.report.model.LoginEventModel;
import com.netease.nimlib.util.NetworkUtil;

import java.util.Map;

import org.json.JSONObject;

public class ScheduledTask {
    /**
     * Set by the field initializer at construction on the elapsed-realtime clock, the same clock
     * the controller reads when it measures queueing delay.
     */
    private final long scheduledTime = SystemClock.elapsedRealtime();
    /**
     * Network type at construction. The task is skipped if the type differs when it runs.
     */
    private final int networkType = NetworkUtil.getNetworkType(com.netease.nimlib.NimCore.getContext());
    private final LoginEventModel loginEventModel;

    public long getScheduledTime() {
        return scheduledTime;
    }

    public ScheduledTask(LoginEventModel loginEventModel) {
        this.loginEventModel = loginEventModel;
    }

    public int getNetworkType() {
        return networkType;
    }

    public void execute() {
        LbsAddress address = DefaultLinkAddressManager.getInstance().getLinkAddress();
        if (address == null) {
            Log.i("WebSocketScheduledTask", String.format("skip weblink probe as no linkAddress"));
            return;
        }
        Log.i("WebSocketScheduledTask", String.format("%s executed %s at %s", this, address, SystemClock.elapsedRealtime()));
        // Begins a link report record for this address before probing, and the callback later
        // records its event against the same address.
        LinkReporter.beginRecord(address, ReportType.LINK);
        new WebSocketClient().probe(address, new WebSocketClient.ResultCallback() {
            @Override
            public void onResult(int code, boolean success, String desc) {
                NimLog.d("WebSocketScheduledTask", String.format("onResult %s %s %s %s", address, code, success, desc));
                if (success) {
                    DefaultLinkAddressManager.getInstance().markAvailable(address.host, address.port);
                } else {
                    DefaultLinkAddressManager.getInstance().markUnavailable(address);
                }
                Map<String, String> loginEvent = loginEventModel.toMap();
                String detail;
                try {
                    JSONObject detailObject = new JSONObject();
                    // Detail is JSON of the form {"tcp": login event map, "websocket": the probe's
                    // joined event log}. If building it throws, a plain formatted string is used
                    // instead.
                    detailObject.put("tcp", new JSONObject(loginEvent));
                    detailObject.put("websocket", desc);
                    detail = detailObject.toString();
                } catch (Throwable throwable) {
                    detail = String.format("onResult: %s %s", desc, loginEvent);
                }
                // A successful probe is reported with success false, and a code of 200 is negated.
                // For example, success with code 200 is sent as (-200, false), while success with
                // a header code of 5 is sent as (5, false).
                if (success) {
                    if (code == 200) {
                        code = -code;
                    }
                    success = false;
                }
                LinkReporter.recordEvent(address, ReportEvent.kWebSocketProbe, code, detail, success);
            }
        });
    }

    @Override
    public String toString() {
        return "ScheduledTask{" +
                "scheduledTime=" + scheduledTime +
                ", networkType=" + networkType +
                ", loginEventModel=" + loginEventModel +
                '}';
    }
}
