/*
 * Handles the pay-tips reply for PayActivity. On result 1 with the popup flag set to 1, it stores
 * the data in the activity's payTips and shows the office notice image, whose tap opens the pay
 * URL. Any other reply leaves payTips null, so no popup or notice appears.
 */
package com.qy.viso.pay.activity;

import android.view.View;

import com.qy.viso.common.bean.http.pay.PayTipsResponse;
import com.qy.viso.common.net.HttpBaseResponse;
import com.qy.viso.common.net.TypedJsonResponseHandler;

import app.util.ImageLoader;

/*package */class PayTipsCallback extends TypedJsonResponseHandler{

    /**
     * The activity whose payTips and notice image this callback fills.
     */
    final PayActivity payActivity;
    PayTipsCallback(PayActivity activity, Class payTipsClass) {
        super(payTipsClass);
        payActivity = activity;
    }

    @Override
    public void onFailure(Throwable e) {
        // Closes the progress dialog on a failed request.
        payActivity.dismissProgressDialog();
    }

    @Override
    public void onSuccess(HttpBaseResponse response) {
        PayTipsResponse myResponse = (PayTipsResponse) response;
        if (response.getResult() == 1 && myResponse.getData() != null) {
            if (myResponse.getData().getIsPopup() == 1) {
                payActivity.payTips = myResponse.getData();
                payActivity.officeNoticeImage.setVisibility(View.VISIBLE);
                payActivity.officeNoticeImage.setOnClickListener((v) -> {
                    payActivity.openPayUrl();
                });
                ImageLoader.loadImageWithPlaceholder(payActivity.officeNoticeImage, myResponse.getData().getPics(), 0);
            }
        }
    }
}
