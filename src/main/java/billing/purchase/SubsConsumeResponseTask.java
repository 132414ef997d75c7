/*
 * Applies the acknowledgement result for a subscription purchase on the main thread. On OK it
 * hands the purchase to finishPurchase for server verification and the finished callbacks.
 * Otherwise it logs a failure, reports the order id with code 993 and signals cancellation to both
 * listeners.
 */
package billing.purchase;

import com.android.billingclient.api.BillingResult;

import analytics.Analytics;
import app.util.AppUtils;

class SubsConsumeResponseTask implements Runnable {

    final SubsConsumeListener listener;
    final BillingResult billingResult;

    SubsConsumeResponseTask(SubsConsumeListener listener, BillingResult billingResult) {
        this.listener = listener;
        this.billingResult = billingResult;
    }

    @Override
    public void run() {
        // This 999 trace report is sent before the null check, so it goes out even when no result
        // arrived.
        listener.task.payManager.sendPayErrorMsg("Fill a single exception", "onConsumeResponse", "999");
        if (billingResult == null) {
            AppUtils.showMessage("billingResult,billingResult");
            return;
        }

        if (billingResult.getResponseCode() == 0) {
            listener.task.payManager.sendPayErrorMsg("Fill a single exception", "find  getOrderId", "997");
            listener.task.payManager.finishPurchase(listener.task.purchase);
        }else {
            AppUtils.showMessage(" BillingClient BillingClient失败");
            Analytics.logEvent("analy_pay_buy_failed");
            listener.task.payManager.sendPayErrorMsg("Consumption failed", listener.task.purchase.getOrderId(), "993");
            if (listener.task.payManager.payCallback != null) {
                listener.task.payManager.payCallback.onPayCancelled();
            }
            if (listener.task.payManager.stateListener != null) {
                listener.task.payManager.stateListener.onPayFinished(true);
            }
        }
    }
}
