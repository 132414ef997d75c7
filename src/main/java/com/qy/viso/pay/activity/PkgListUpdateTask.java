/*
 * Applies Google product details to the server package list on the UI thread. It keeps only
 * packages Google returned, each with its formatted price, micros, currency and product object.
 * The filtered list replaces the activity's pkgList, and the subclass is told through
 * onPkgListLoaded.
 */
package com.qy.viso.pay.activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.qy.viso.common.bean.pay.GoogleBillingProduct;
import com.qy.viso.common.bean.pay.PayBase;
import com.qy.viso.common.bean.pay.PayPkg;

import billing.purchase.BillingUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class PkgListUpdateTask implements Runnable {
    final PkgListCallback callback; final BillingResult billingResult; final List productDetails; final List pkgs;

    PkgListUpdateTask(PkgListCallback cb, BillingResult br, List products, List list) {
        this.callback = cb;
        this.billingResult = br;
        this.productDetails = products;
        this.pkgs = list;
    }

    @Override
    public void run() {
        // A failed or empty answer returns without touching pkgList or calling onPkgListLoaded.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || productDetails.isEmpty()) {
            return;
        }
        Map productMap = BillingUtils.toProductMap(productDetails);
        List filtered = new ArrayList();
        Iterator it = pkgs.iterator();
        while (it.hasNext()) {
            PayBase pkg = (PayPkg) it.next();
            GoogleBillingProduct gbProduct = (GoogleBillingProduct) productMap.get(pkg.getProduct_id());
            if (gbProduct != null) {
                pkg.setPrice(gbProduct.getFormattedPrice());
                pkg.setPriceAmountMicros(gbProduct.getPriceAmountMicros());
                pkg.setPriceCurrencyCode(gbProduct.getPriceCurrencyCode());
                pkg.setBillingProduct(gbProduct);
                filtered.add(pkg);
            }
        }
        // showDialogTask later finds verified packages in this list by product id.
        callback.activity.pkgList = filtered;
        callback.activity.onPkgListLoaded();
    }
}
