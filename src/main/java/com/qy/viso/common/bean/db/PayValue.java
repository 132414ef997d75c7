/*
 * Holds one payment record: a product id, two order ids, a signature, the original JSON, a
 * creation time and an integer order state, each with a getter and setter.
 */
package com.qy.viso.common.bean.db;

public class PayValue {
    /**
     * Only id is private; every other field is public, so code can assign it directly without the
     * setter.
     */
    private int id;
    public String productId;
    public String googleOrderId;
    public String ptOrderId;
    /**
     * Capitalized field name; setSignature assigns it without this. because the parameter differs
     * only in case.
     */
    public String Signature;
    public long creatTime;
    public String originalJson;
    /**
     * A plain int with no range check; its values have no meaning defined in this class.
     */
    public int orderState;

    public long getCreatTime() {
        return creatTime;
    }

    public String getGoogleOrderId() {
        return googleOrderId;
    }

    public int getId() {
        return id;
    }

    public int getOrderState() {
        return orderState;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getProductId() {
        return productId;
    }

    public String getPtOrderId() {
        return ptOrderId;
    }

    public String getSignature() {
        return Signature;
    }

    public void setCreatTime(long creatTime) {
        this.creatTime = creatTime;
    }

    public void setGoogleOrderId(String googleOrderId) {
        this.googleOrderId = googleOrderId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setOrderState(int orderState) {
        this.orderState = orderState;
    }

    public void setOriginalJson(String originalJson) {
        this.originalJson = originalJson;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setPtOrderId(String ptOrderId) {
        this.ptOrderId = ptOrderId;
    }

    public void setSignature(String signature) {
        Signature = signature;
    }
}
