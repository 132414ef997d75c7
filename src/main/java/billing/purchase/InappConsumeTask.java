/*
 * Records an in-app purchase in the local PayValue store on a background thread, then consumes it
 * through the BillingClient when the result comes back. doInBackground treats its argument as a
 * PayDao and upserts the record keyed by ptOrderId; onResult then calls consumeAsync, whose answer
 * reaches InappConsumeResponseTask through InappConsumeListener. The purchase is therefore stored
 * before it is consumed.
 */
package billing.purchase;

import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.qy.viso.common.bean.db.PayValue;

import app.util.PayValueCache;
import background.BackgroundCallback;
import pay.store.PayDao;

class InappConsumeTask extends BackgroundCallback {

    final PayManager payManager;
    final String ptOrderId;
    final Purchase purchase;

    InappConsumeTask(final PayManager payManager, PayDao payDao, String ptOrderId, Purchase purchase) {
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
     * Both branches set the same fields: order state 2, a fresh timestamp, and the purchase's
     * order id, JSON and signature. An existing record is overwritten and a missing one is
     * created, so the call works as an upsert.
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
     * The payValue argument is not read; the consume uses only the purchase token.
     */
    public void consumeValue(PayValue payValue) {
        payManager.sendPayErrorMsg("Fill a single exception", "find  getOrderId", "996");

        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
        payManager.billingClient.consumeAsync(consumeParams, new InappConsumeListener(this));
    }
}
