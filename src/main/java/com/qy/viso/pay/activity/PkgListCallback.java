/*
 * Handles the server's package list response. When the result is 1 and the list has items, it
 * collects their non-empty product ids and queries Google for their details. The answer goes with
 * the original packages to PkgListUpdateTask on the UI thread.
 */
package com.qy.viso.pay.activity;

import android.text.TextUtils;

import com.qy.viso.R;
import com.qy.viso.common.bean.http.pay.PayPkgResponse;
import com.qy.viso.common.bean.pay.PayBase;
import com.qy.viso.common.bean.pay.PayPkg;
import com.qy.viso.common.net.HttpBaseResponse;
import com.qy.viso.common.net.TypedJsonResponseHandler;

import billing.purchase.BillingUtils;

import app.util.AppUtils;
import logging.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class PkgListCallback extends TypedJsonResponseHandler {
    final PayBaseActivity activity;

    PkgListCallback(PayBaseActivity act, Class cls) {
        super(cls);
        this.activity = act;
    }

    @Override
    public void onFailure(Throwable t) {
        // A failed request shows the network message but leaves the progress dialog as it is.
        AppUtils.showMessage(this.activity.getString(R.string.fail_to_net));
    }

    @Override
    public void onSuccess(HttpBaseResponse rsp) {
        PayPkgResponse pkgResponse = (PayPkgResponse) rsp;
        if (rsp.getResult() == 1 && pkgResponse.getData() != null && pkgResponse.getData().getList() != null && pkgResponse.getData().getList().size() > 0) {
            try {
                List pkgs = pkgResponse.getData().getList();
                List productIds = new ArrayList();
                Iterator it = pkgs.iterator();
                while (it.hasNext()) {
                    // Each entry is cast to PayPkg. A wrong type throws into the catch, which
                    // shows the Google pay toast, hides progress and reports with a notice dialog.
                    PayBase pkg = (PayPkg) it.next();
                    if (!TextUtils.isEmpty(pkg.getProduct_id())) {
                        productIds.add(pkg.getProduct_id());
                    }
                }
                // With no usable ids, nothing is queried, so pkgList keeps its old value and
                // onPkgListLoaded is not called.
                if (!productIds.isEmpty()) {
                    PkgListCallback cbRef = this;
                    BillingUtils.queryProductDetails(activity.billingClient, productIds, "inapp", (br, products, ids) -> {
                        cbRef.activity.runOnUiThread(new PkgListUpdateTask(cbRef, br, products, pkgs));
                    });
                }
            } catch (Exception e) {
                AppUtils.showToast(R.string.connect_google_pay_fail);
                activity.dismissProgressDialog();
                activity.reportPayError("获取Google对应礼包列表失败", "", true);
                Logger.getInstance().error(activity.logTag, e);
            }
        }
    }
}
