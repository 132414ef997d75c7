/*
 * Stores a subscription purchase in the local PayValue store off the main thread and then makes
 * sure it is acknowledged. The record is upserted under ptOrderId with order state 2, which keeps
 * its JSON and signature available to recoverUnconsumed. onResult then either finishes the
 * purchase at once or asks the BillingClient to acknowledge it, with the answer arriving through
 * SubsConsumeListener.
 */
package billing.purchase;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.Purchase;
import com.qy.viso.common.bean.db.PayValue;

import app.util.PayValueCache;
import background.BackgroundCallback;
import pay.store.PayDao;

class SubsConsumeTask extends BackgroundCallback {

    final PayManager payManager;
    final String ptOrderId;
    final Purchase purchase;

    SubsConsumeTask(final PayManager payManager, PayDao payDao, String ptOrderId, Purchase purchase) {
        super(payDao);
        this.payManager = payManager;
        this.ptOrderId = ptOrderId;
        this.purchase = purchase;
    }

    @Override
    public void onResult(Object o) {
        PayValue payValue = (PayValue) o;
        consumeValue(payValue);
    }

    @Override
    public Object doInBackground(Object o) {
        return saveValue((PayDao) o);
    }


    /**
     * Found and missing records get identical fields; the only difference is whether a new
     * PayValue is created first.
     */
    public PayValue saveValue(PayDao payDao) {
        PayValueCache.setStore(payDao);
        PayValue payValue = PayValueCache.findPayValue(ptOrderId);
        if (payValue == null) {
            payValue = new PayValue();
            payValue.setCreatTime(System.currentTimeMillis());
            payValue.setOrderState(2);
            payValue.setPtOrderId(ptOrderId);
            payValue.setGoogleOrderId(purchase.getOrderId());
            payValue.setOriginalJson(purchase.getOriginalJson());
            payValue.setSignature(purchase.getSignature());
            PayValueCache.saveOrUpdatePayValue(payValue);
        } else {
            payValue.setCreatTime(System.currentTimeMillis());
            payValue.setOrderState(2);
            payValue.setPtOrderId(ptOrderId);
            payValue.setGoogleOrderId(purchase.getOrderId());
            payValue.setOriginalJson(purchase.getOriginalJson());
            payValue.setSignature(purchase.getSignature());
            PayValueCache.saveOrUpdatePayValue(payValue);
        }
        payManager.sendPayErrorMsg("Fill a single exception", "find  getOrderId", "995");

        return payValue;
    }
    /**
     * The payValue argument is not read.
     */
    public void consumeValue(PayValue payValue) {
        payManager.sendPayErrorMsg("Fill a single exception", "find  getOrderId", "996");
        //如果已确认
        if (purchase.isAcknowledged()) {
            payManager.finishPurchase(purchase);
        } else {
            AcknowledgePurchaseParams consumeParams =
                    AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
            payManager.billingClient.acknowledgePurchase(consumeParams, new SubsConsumeListener(this));
        }
    }
}
