/*
 * Retries SecretSpaceActivity's space-data load by counting the attempt on the activity and
 * reloading the same uid.
 */
package com.qy.viso.base.activity;

class RetryRunnable implements Runnable {
    final SweetDataCallback callback;

    RetryRunnable(SweetDataCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.activity.retryCount += 1;
        callback.activity.loadSpaceData(callback.uid);
    }
}
