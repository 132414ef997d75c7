/*
 * Gift catalog payload with six lists. im_giftlist holds titled groups (IMGiftsBean), while the
 * other lists hold IMGift entries directly. Each IMGift extends GiftModel and builds its picture
 * address from its string gift id. Any list may be null until it is set.
 */
package com.netease.nim.uikit.bean;

import com.qy.viso.common.bean.GiftModel;
import com.qy.viso.common.constant.ApiDomains;

import java.util.List;

public class IMGiftBean {
    private List<IMGiftsBean> im_giftlist;
    private List<IMGift> im1v1_giftlist;
    private List<IMGift> party_giftlist;
    private List<IMGift> lucky_giftlist;
    private List<IMGift> sweet_giftlist;
    private List<IMGift> off_giftlist;

    public List<IMGift> getIm1v1_giftlist() {
        return im1v1_giftlist;
    }

    public List<IMGiftsBean> getIm_giftlist() {
        return im_giftlist;
    }

    public List<IMGift> getLucky_giftlist() {
        return lucky_giftlist;
    }

    public List<IMGift> getOff_giftlist() {
        return off_giftlist;
    }

    public List<IMGift> getParty_giftlist() {
        return party_giftlist;
    }

    public List<IMGift> getSweet_giftlist() {
        return sweet_giftlist;
    }

    public void setIm1v1_giftlist(List<IMGift> im1v1_giftlist) {
        this.im1v1_giftlist = im1v1_giftlist;
    }

    public void setIm_giftlist(List<IMGiftsBean> im_giftlist) {
        this.im_giftlist = im_giftlist;
    }

    public void setLucky_giftlist(List<IMGift> lucky_giftlist) {
        this.lucky_giftlist = lucky_giftlist;
    }

    public void setOff_giftlist(List<IMGift> off_giftlist) {
        this.off_giftlist = off_giftlist;
    }

    public void setParty_giftlist(List<IMGift> party_giftlist) {
        this.party_giftlist = party_giftlist;
    }


    /**
     * A non-static inner class, so each IMGift holds a reference to its enclosing IMGiftBean. It
     * keeps giftid as a String and converts it only on request.
     */
    public class IMGift extends GiftModel {


        private int effect;

        private String giftid;

        private int id;

        private String lucky_desc;

        public int getEffect() {
            return effect;
        }

        /**
         * Parses giftid on every call. A null or non-numeric giftid throws NumberFormatException.
         * Example: giftid "105" gives 105.
         */
        public int getGid() {
            return Integer.parseInt(giftid);
        }

        /**
         * Replaces GiftModel's picture with an address built by ApiDomains from giftid.
         */
        @Override
        public String  getGiftPic() {
            return ApiDomains.getImgiftImageUrl(giftid);
        }

        public String getGiftid() {
            return giftid;
        }

        public int getId() {
            return id;
        }

        public String getLucky_desc() {
            return lucky_desc;
        }

        public void setEffect(int effect) {
            this.effect = effect;
        }

        public void setGiftid(String giftid) {
            this.giftid = giftid;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setLucky_desc(String lucky_desc) {
            this.lucky_desc = lucky_desc;
        }
    }
}
