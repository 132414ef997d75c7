/*
 * Receives the billing library's consume callback for one purchase. It reposts the result, with
 * the activity and purchase it was built with, to the activity's UI thread as a ConsumeResultTask.
 */
package com.qy.viso.pay.activity;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;

class ConsumeListener implements ConsumeResponseListener {
    final PayBaseActivity activity; final Purchase purchase;

    ConsumeListener(PayBaseActivity act, Purchase p) {
        this.activity = act;
        this.purchase = p;
    }

    @Override
    public void onConsumeResponse(BillingResult billingResult, String token) {
        activity.runOnUiThread(new ConsumeResultTask(this, billingResult));
    }
}
