/*
 * Registered as the BillingClient purchases listener in PayManager.init. It forwards each update
 * and its purchase list to the main thread as a PurchaseQueryTask, carrying the queryType and
 * failure listener that decide how the result is handled.
 */
package billing.purchase;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;

import app.util.ThreadUtils;

class PurchaseQueryListener implements PurchasesUpdatedListener {

    final PayManager payManager;
    final int queryType;
    final PayManager.PayFailedListener failedListener;

    PurchaseQueryListener(PayManager payManager, int queryType, PayManager.PayFailedListener failedListener) {
        this.payManager = payManager;
        this.queryType = queryType;
        this.failedListener = failedListener;
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        ThreadUtils.runOnMain(new PurchaseQueryTask(this, billingResult, list));
    }
}
