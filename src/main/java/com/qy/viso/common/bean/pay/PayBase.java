package com.qy.viso.common.bean.pay;

import java.io.Serializable;

/**
 * Common part of a purchasable item (a coin price or a gift package): the store product id and
 * price from the server, replaced by Google's formatted price, micro amount and currency once
 * the product details have been queried.
 */
public class PayBase implements Serializable {
    private String product_id;
    private String price;
    private transient GoogleBillingProduct billingProduct;
    /**
     * Amount in millionths of the currency unit; 0 until Google's details are set.
     */
    private long mPriceAmountMicros;
    private String mPriceCurrencyCode;

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public GoogleBillingProduct getBillingProduct() {
        return billingProduct;
    }

    public void setBillingProduct(GoogleBillingProduct billingProduct) {
        this.billingProduct = billingProduct;
    }

    /**
     * The micro amount in currency units, e.g. 4990000 gives 4.99.
     */
    public double getPriceAmount() {
        return mPriceAmountMicros / 1000000.0;
    }

    public long getPriceAmountMicros() {
        return mPriceAmountMicros;
    }

    public void setPriceAmountMicros(long priceAmountMicros) {
        this.mPriceAmountMicros = priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return mPriceCurrencyCode;
    }

    public void setPriceCurrencyCode(String priceCurrencyCode) {
        this.mPriceCurrencyCode = priceCurrencyCode;
    }
}
