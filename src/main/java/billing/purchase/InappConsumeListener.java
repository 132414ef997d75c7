/*
 * Moves the consumeAsync answer to the main thread as an InappConsumeResponseTask, which reaches
 * the purchase through the stored task; the purchase token argument is not used.
 */
package billing.purchase;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;

import app.util.ThreadUtils;

class InappConsumeListener implements ConsumeResponseListener {

    final InappConsumeTask task;

    InappConsumeListener(InappConsumeTask task) {
        this.task = task;
    }

    @Override
    public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
        ThreadUtils.runOnMain(new InappConsumeResponseTask(this, billingResult));
    }
}
