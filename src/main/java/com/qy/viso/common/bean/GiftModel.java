/*
 * Mutable holder for one gift's display data with plain accessors. The one non-trivial detail is
 * that getGiftPic and getGiftUrl read the same field.
 */
package com.qy.viso.common.bean;

public class GiftModel {

    private int bg;
    /**
     * Starts false and changes only through setChecked.
     */
    private boolean checked;
    private String giftUrl;
    private String name;
    private int coin;
    private String animationUrl;
    private String unit_name;
    /**
     * discountCoin is a String while coin is an int, so comparing or subtracting them needs
     * parsing first.
     */
    private String discountCoin;

    public String getDiscountCoin() {
        return discountCoin;
    }

    public void setDiscountCoin(String discountCoin) {
        this.discountCoin = discountCoin;
    }

    public String getUnit_name() {
        return unit_name;
    }

    public void setUnit_name(String unit_name) {
        this.unit_name = unit_name;
    }


    public String getAnimationUrl() {
        return animationUrl;
    }

    public void setAnimationUrl(String animationUrl) {
        this.animationUrl = animationUrl;
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public int getBg() {
        return bg;
    }

    public void setBg(int bg) {
        this.bg = bg;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Alias of getGiftUrl: there is no separate picture field, so setGiftUrl changes what both
     * methods return.
     */
    public String getGiftPic() {
        return giftUrl;
    }

    public String getGiftUrl() {
        return giftUrl;
    }

    public void setGiftUrl(String giftUrl) {
        this.giftUrl = giftUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
