package com.qy.viso.common.bean.pay;

/**
 * One coin price of the top-up list (/pay/list). reference_name is the coin amount shown; a row
 * with original_product_id shows that product's price struck through and original_gold beside it.
 */
public class Pay extends PayBase {
    private String reference_name;
    private String tips;
    private String original_product_id;
    private String original_gold;

    public String getReference_name() {
        return reference_name;
    }

    public void setReference_name(String reference_name) {
        this.reference_name = reference_name;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getOriginal_product_id() {
        return original_product_id;
    }

    public void setOriginal_product_id(String original_product_id) {
        this.original_product_id = original_product_id;
    }

    public String getOriginal_gold() {
        return original_gold;
    }

    public void setOriginal_gold(String original_gold) {
        this.original_gold = original_gold;
    }
}
