/*
 * Handles the server's price list response. It collects the non-empty product ids of its Pay items
 * and, while billing is ready, asks Google for their details. The answer goes with the original
 * list to PayListUpdateTask on the UI thread. A failed request shows a network toast, and an
 * unsuccessful or empty list ends without a message.
 */
package com.qy.viso.pay.activity;

import android.text.TextUtils;

import com.qy.viso.R;
import com.qy.viso.common.bean.http.pay.PayListResponse;
import com.qy.viso.common.bean.pay.Pay;
import com.qy.viso.common.bean.pay.PayBase;
import com.qy.viso.common.net.HttpBaseResponse;
import com.qy.viso.common.net.TypedJsonResponseHandler;

import billing.purchase.BillingUtils;

import app.util.AppUtils;
import logging.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class PayListCallback extends TypedJsonResponseHandler {
    final PayBaseActivity activity;

    PayListCallback(PayBaseActivity act, Class cls) {
        super(cls); this.activity = act;
    }

    @Override
    public void onFailure(Throwable t) {
        activity.dismissProgressDialog();
        AppUtils.showToast(R.string.fail_to_net);
    }

    @Override
    public void onSuccess(HttpBaseResponse rsp) {
        PayListResponse priceResponse = (PayListResponse) rsp;
        if (rsp.getResult() != 1 || priceResponse.getData() == null || priceResponse.getData().size() <= 0) {
            return;
        }

        try {
            List payList = priceResponse.getData();
            List productIds = new ArrayList();
            Iterator it = payList.iterator();
            while (it.hasNext()) {
                // Each item is cast to Pay. A different type throws and lands in the catch, which
                // reports the list failure with a notice dialog.
                PayBase payItem = (Pay) it.next();
                if (!TextUtils.isEmpty(payItem.getProduct_id())) {
                    productIds.add(payItem.getProduct_id());
                }
            }
            // Without billing ready or any id, nothing is queried and no adapter is built.
            if (productIds.size() > 0 && activity.billingReady) {
                PayListCallback selfRef = this;
                BillingUtils.queryProductDetails(activity.billingClient, productIds, "inapp", (br, products, ids) -> {
                    selfRef.activity.runOnUiThread(new PayListUpdateTask(selfRef, br, products, payList));
                });
            }
        } catch (Exception e) {
            AppUtils.showToast(R.string.connect_google_pay_fail);
            activity.dismissProgressDialog();
            activity.reportPayError("获取Google对应支付列表失败 ", "", true);
            Logger.getInstance().error(activity.logTag, e);
        }
    }
}
