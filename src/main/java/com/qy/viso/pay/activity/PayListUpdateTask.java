/*
 * Applies Google product details to the server price list on the UI thread and installs the result
 * as the activity's adapter. It then starts the package load if one is pending. Items are matched
 * by product id; each match gets Google's formatted price, micros, currency and product object,
 * and items Google did not return are dropped.
 */
package com.qy.viso.pay.activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.qy.viso.common.bean.pay.GoogleBillingProduct;
import com.qy.viso.common.bean.pay.Pay;
import com.qy.viso.common.bean.pay.PayBase;
import com.qy.viso.pay.adapter.PayItemAdapter;

import billing.purchase.BillingUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class PayListUpdateTask implements Runnable {
    final PayListCallback callback; final BillingResult billingResult; final List productDetails; final List payList;

    PayListUpdateTask(PayListCallback cb, BillingResult br, List products, List pays) {
        this.callback = cb;
        this.billingResult = br;
        this.productDetails = products;
        this.payList = pays;
    }

    @Override
    public void run() {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            callback.activity.dismissProgressDialog();
            // An empty answer leaves any earlier adapter in place.
            if (productDetails.isEmpty()) {
                return;
            }
            Map productMap = BillingUtils.toProductMap(productDetails);
            List updatedPays = new ArrayList();
            Iterator it = payList.iterator();
            while (it.hasNext()) {
                PayBase payItem = (Pay) it.next();
                GoogleBillingProduct gbProduct = (GoogleBillingProduct) productMap.get(payItem.getProduct_id());
                // Example: server items A, B and C with Google details for A and C give an adapter
                // showing A and C. Each of them carries the product that launchBillingFlow needs.
                if (gbProduct != null) {
                    payItem.setPrice(gbProduct.getFormattedPrice());
                    payItem.setPriceAmountMicros(gbProduct.getPriceAmountMicros());
                    payItem.setPriceCurrencyCode(gbProduct.getPriceCurrencyCode());
                    payItem.setBillingProduct(gbProduct);
                    updatedPays.add(payItem);
                }
            }
            callback.activity.adapter = new PayItemAdapter(callback.activity, updatedPays, callback.activity);
            // Tapping a product fetches its single price again through querySingleProduct and
            // ProductPriceTask.
            callback.activity.adapter.setProductClickListener(new PayItemAdapter.OnProductClickListener() {
                @Override
                public void onClick(String productId) {
                    callback.activity.querySingleProduct(productId);
                }
            });
            callback.activity.recyclerView.setAdapter(callback.activity.adapter);
            if (callback.activity.pkgLoadPending) {
                callback.activity.loadPkgList();
            }
        } else {
            // A failed query only hides progress.
            callback.activity.dismissProgressDialog();
        }
    }
}
