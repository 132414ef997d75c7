/*
 * Stores the formatted price of a single queried product as its original price in the activity's
 * adapter and redraws the whole list, on the UI thread.
 */
package com.qy.viso.pay.activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.qy.viso.common.bean.pay.GoogleBillingProduct;

import java.util.List;

class ProductPriceTask implements Runnable {
    final PayBaseActivity activity; final BillingResult billingResult; final List products; final String productId;

    ProductPriceTask(PayBaseActivity act, BillingResult result, List items, String product) {
        this.activity = act;
        this.billingResult = result;
        this.products = items;
        this.productId = product;
    }

    @Override
    public void run() {
        // Nothing changes on a failed or empty answer or before the adapter exists. Only the first
        // returned product is read.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && !products.isEmpty()) {
            if (activity.adapter != null) {
                activity.adapter.putOriginalPrice(productId, ((GoogleBillingProduct) products.get(0)).getFormattedPrice());
                activity.adapter.notifyDataSetChanged();
            }
        }
    }
}
