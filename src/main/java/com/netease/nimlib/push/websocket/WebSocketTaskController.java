/*
 * Runs scheduled probe tasks one at a time on a single background thread and drops any that have
 * become stale. A task runs its probe only if its wait did not exceed AbTestHelper's maximum
 * delay. The network type must also still match the one captured when the task was created.
 */
package com.netease.nimlib.push.websocket;

import android.os.SystemClock;

import com.netease.nimlib.abtest.AbTestHelper;
import com.netease.nimlib.log.core.base.NimLog;
import com.netease.nimlib.util.NetworkUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WebSocketTaskController {

    /**
     * With a single thread, a task's blocking probe delays the next queued task, which may then
     * exceed the maximum delay and be skipped.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public void schedule(ScheduledTask scheduledTask) {
        executor.submit(() -> {
            runTask(scheduledTask);
        });
    }

    public void shutdown() {
        try {
            executor.shutdown();
        } catch (Throwable throwable) {
            NimLog.e("WebSocketTaskController", "Exception in shutdown", throwable);
        }
    }

    private static void runTask(ScheduledTask scheduledTask) {
        try {
            long time = SystemClock.elapsedRealtime();
            long ms = AbTestHelper.getWebSocketMaxTaskDelay();
            // For example, a task created at 10000 ms and run at 12500 ms under a 2000 ms limit
            // has waited 2500 ms, which is over 2000, so it is skipped.
            if (time - scheduledTask.getScheduledTime() > ms) {
                NimLog.e("WebSocketTaskController", String.format("Skipping %s due to excessive delay: %s - %s > %s", scheduledTask, time, scheduledTask.getScheduledTime(), ms));
                return;
            }
            int networkType = NetworkUtil.getNetworkType(com.netease.nimlib.NimCore.getContext());
            if (networkType != scheduledTask.getNetworkType()) {
                NimLog.e("WebSocketTaskController", String.format("Skipping %s due to network type changed: %s -> %s", scheduledTask, scheduledTask.getNetworkType(), networkType));
                return;
            }
            scheduledTask.execute();
        } catch (Throwable throwable) {
            // Caught and logged here, because the Future returned by submit is discarded and
            // nothing else would report the exception.
            NimLog.e("WebSocketTaskController", "Exception in scheduleTask", throwable);
        }
    }
}
