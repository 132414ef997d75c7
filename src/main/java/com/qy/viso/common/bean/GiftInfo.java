/*
 * Mutable holder for one gift's data: private fields, each with a getter and setter, and no checks
 * or derived values.
 */
package com.qy.viso.common.bean;

public class GiftInfo {

    /**
     * String fields are null until set, and the class substitutes no defaults.
     */
    private String giftNumJsonFileName;
    private String giftUrl;
    private String toTalnevia;
    /**
     * Counts and ids are ints that read 0 until set, and nothing rejects negative values.
     */
    private int giftNum;
    private int giftTime;
    /**
     * fromTalnevia and toTalnevia are separate fields with matching accessors, and the class never
     * compares or links them.
     */
    private String fromTalnevia;
    private int giftId;
    /**
     * effect and svgaurl are independent, so setting one does not change the other.
     */
    private int effect;
    private String svgaurl;

    public int getEffect() {
        return effect;
    }

    public void setEffect(int effect) {
        this.effect = effect;
    }

    public String getSvgaurl() {
        return svgaurl;
    }

    public void setSvgaurl(String svgaurl) {
        this.svgaurl = svgaurl;
    }

    public String getGiftNumJsonFileName() {
        return giftNumJsonFileName;
    }

    public void setGiftNumJsonFileName(String giftNumJsonFileName) {
        this.giftNumJsonFileName = giftNumJsonFileName;
    }

    public String getGiftUrl() {
        return giftUrl;
    }

    public void setGiftUrl(String giftUrl) {
        this.giftUrl = giftUrl;
    }

    public String getToTalnevia() {
        return toTalnevia;
    }

    public void setToTalnevia(String toTalnevia) {
        this.toTalnevia = toTalnevia;
    }

    public int getGiftNum() {
        return giftNum;
    }

    public void setGiftNum(int giftNum) {
        this.giftNum = giftNum;
    }

    public int getGiftTime() {
        return giftTime;
    }

    public void setGiftTime(int giftTime) {
        this.giftTime = giftTime;
    }

    public String getFromTalnevia() {
        return fromTalnevia;
    }

    public void setFromTalnevia(String fromTalnevia) {
        this.fromTalnevia = fromTalnevia;
    }

    public int getGiftId() {
        return giftId;
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }
}
