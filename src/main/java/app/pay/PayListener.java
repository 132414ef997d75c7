/*
 * Single callback that delivers a payment outcome as a PayBase.
 */
package app.pay;

import com.qy.viso.common.bean.pay.PayBase;

public interface PayListener {
    void onPayResult(PayBase payBase);
}
