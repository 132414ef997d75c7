/*
 * Receives the acknowledgement answer for a subscription purchase and reposts it to the main
 * thread as a SubsConsumeResponseTask linked to the originating SubsConsumeTask.
 */
package billing.purchase;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;

import app.util.ThreadUtils;

class SubsConsumeListener implements AcknowledgePurchaseResponseListener {

    final SubsConsumeTask task;

    SubsConsumeListener(SubsConsumeTask task) {
        this.task = task;
    }

    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        ThreadUtils.runOnMain(new SubsConsumeResponseTask(this, billingResult));
    }
}
