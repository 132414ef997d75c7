/*
 * Declares pay record access: a single lookup by ptOrderId, varargs insert and update, single
 * delete, and a full listing.
 */
package pay.store;

import com.qy.viso.common.bean.db.PayValue;

import java.util.List;

/**
 * 描述：支付记录表 pay_table 的读写
 */
public interface PayDao {

    PayValue findByPtOrderId(String ptOrderId);


    void insertAll(PayValue... payValues);

    void delete(PayValue payValue);

    void updateAll(PayValue... payValues);

    List<PayValue> getAll();

}
