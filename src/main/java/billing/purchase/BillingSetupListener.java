/*
 * Receives BillingClient connection events and passes the setup result to the main thread as a
 * SetupFinishedTask, which reads the manager, state listener and queryType stored here.
 */
package billing.purchase;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;

import app.util.ThreadUtils;

class BillingSetupListener implements BillingClientStateListener {
    final PayManager payManager;
    final PayManager.PayStateListener stateListener;
    final int queryType;

    BillingSetupListener(final PayManager payManager, final PayManager.PayStateListener stateListener, final  int queryType) {
        this.payManager = payManager;
        this.stateListener = stateListener;
        this.queryType = queryType;
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        ThreadUtils.runOnMain(new SetupFinishedTask(this, billingResult));
    }

    @Override
    public void onBillingServiceDisconnected() {
        // Clears the flag that queryProducts checks, so product queries return early until a later
        // setup succeeds.
        payManager.connected = false;
    }
}
