/*
 * Decides on the main thread what a purchases update means for PayManager. Purchased items go to
 * subscription or in-app handling depending on queryType. A cancel or other error reports the
 * pending order and notifies the failure listener, and an already-owned result triggers a fresh
 * query of owned purchases.
 */
package billing.purchase;

import android.text.TextUtils;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;

class PurchaseQueryTask implements Runnable {

    final PurchaseQueryListener listener;
    final BillingResult result;
    final List<Purchase> purchases;

    PurchaseQueryTask(PurchaseQueryListener listener, BillingResult result, List<Purchase> purchases) {
        this.listener = listener;
        this.result = result;
        this.purchases = purchases;
    }

    @Override
    public void run() {
        // Code 0 is OK, and only purchase state 1 (PURCHASED) is processed, so pending purchases
        // are skipped here.
        if (result.getResponseCode() == 0 && purchases != null) {
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() == 1) {
                    if (listener.queryType == 1) {
                        listener.payManager.handleSubsPurchase(purchase);
                    } else {
                        listener.payManager.handleInappPurchase(purchase);
                    }
                }
            }
            return;
        }

        // Code 1 is USER_CANCELED; the order id saved by addPayValue is passed to deletePayValue
        // and reported with the reason cancel.
        if (result.getResponseCode() == 1) {
            if (!TextUtils.isEmpty(listener.payManager.orderId)) {
                listener.payManager.deletePayValue(listener.payManager.orderId);
                listener.payManager.reportPayError("cancel", listener.payManager.orderId, result.getResponseCode() + "");
            }
            if (listener.failedListener != null) listener.failedListener.onFailed(result.getResponseCode());
            return;
        }

        // Code 7 is ITEM_ALREADY_OWNED; re-querying lets the owned purchase be processed instead
        // of reported as a failure.
        if (result.getResponseCode() == 7) {
            if (listener.queryType == 1) {
                listener.payManager.querySubsPurchases();
            } else {
                listener.payManager.queryInappPurchases();
            }
            return;
        }

        if (!TextUtils.isEmpty(listener.payManager.orderId)) {
            listener.payManager.deletePayValue(listener.payManager.orderId);
            listener.payManager.reportPayError("Other exceptions." + result.getDebugMessage(), listener.payManager.orderId, result.getResponseCode() + "");
        }
        if (listener.failedListener != null) listener.failedListener.onFailed(result.getResponseCode());
    }
}
