/*
 * Handles the BillingClient setup result on the main thread. Success marks the manager connected,
 * tells the state listener and queries owned purchases of the type chosen by queryType. Failure
 * reports the code and debug message, clears connected and calls onInitFailed.
 */
package billing.purchase;

import android.util.Log;

import com.android.billingclient.api.BillingResult;

class SetupFinishedTask implements Runnable {

    final BillingSetupListener listener;
    final BillingResult result;

    SetupFinishedTask(BillingSetupListener listener, BillingResult result) {
        this.listener = listener;
        this.result = result;
    }

    @Override
    public void run() {
        Log.d("PayManagerUtils", "onBillingSetupFinished " + result.getResponseCode());

        if (result.getResponseCode() == 0) {
            listener.payManager.connected = true;
            if (listener.stateListener != null) {
                listener.stateListener.onSuccess();
            }
            if (listener.queryType == 1) {
                listener.payManager.querySubsPurchases();
            } else {
                listener.payManager.queryInappPurchases();
            }
        } else {
            // The code argument joins the response code and the debug message into one string; for
            // example, code 3 with message "x" gives "3x".
            listener.payManager.reportPayError("Initialization failure", ".", result.getResponseCode() + result.getDebugMessage());
            listener.payManager.connected = false;
            if (listener.stateListener != null) {
                listener.stateListener.onInitFailed();
            }
        }
    }
}
