/*
 * Acts on the result of consuming a Google Play purchase, on the activity's UI thread. A success
 * reports progress without a dialog, sends the purchase to the server for verification and logs
 * purchase events. A not-owned item wipes the cached purchase JSON and signature. Any other code
 * is reported with a notice dialog and logged as a failed buy.
 */
package com.qy.viso.pay.activity;

import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.qy.viso.common.bean.UserLoginInfo;

import billing.purchase.PurchaseManager;

import analytics.Analytics;

import app.util.TenjinReporter;

class ConsumeResultTask implements Runnable {
    final ConsumeListener listener; final BillingResult billingResult;

    ConsumeResultTask(ConsumeListener l, BillingResult br) {
        this.listener = l;
        this.billingResult = br;
    }

    @Override
    public void run() {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // Verification comes only after a successful consume. If that request fails, the JSON
            // cached by consumePurchase lets queryExistingPurchases verify the same purchase again
            // later.
            listener.activity.reportPayError("consumed  " + ((listener.activity.currentPay == null) ? "null" : "pay"), "" + billingResult.getResponseCode(), false);
            listener.activity.verifyPurchase(listener.purchase);
            listener.activity.logAddPaymentInfo();
            if (listener.activity.currentPay != null) {
                Log.d(listener.activity.logTag, "xdf send purchase event: " + listener.activity.currentPay.getPriceAmount());
                PurchaseManager.getInstance().logPurchaseEvent(listener.purchase, listener.activity.currentPay.getPriceAmount(), listener.activity.currentPay.getPriceCurrencyCode());
                TenjinReporter.reportTransaction(listener.activity, listener.purchase, listener.activity.currentPay.getPriceAmount(), listener.activity.currentPay.getPriceCurrencyCode());
            } else {
                Log.d(listener.activity.logTag, "xdf send empty purchase event");
                // Without a currentPay, as when a purchase is recovered with no item chosen, the
                // events still go out with amount zero in USD.
                PurchaseManager.getInstance().logPurchaseEvent(listener.purchase, 0d, "USD");
                TenjinReporter.reportTransaction(listener.activity, listener.purchase, 0d, "USD");
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_NOT_OWNED) {
            //商品未拥有，清除本地缓存的订单
            UserLoginInfo.getInstance().getSpUtils().put("key_originalJson", "");
            UserLoginInfo.getInstance().getSpUtils().put("key_signature", "");
        } else {
            listener.activity.reportPayError("消耗失败 ", "" + billingResult.getResponseCode(), true);
            Analytics.logEvent("analy_pay_buy_failed");
        }
    }
}
