/*
 * Pairs a title with a list of IMGiftBean.IMGift entries; IMGiftBean's im_giftlist holds these
 * groups.
 */
package com.netease.nim.uikit.bean;

import java.io.Serializable;
import java.util.List;

public class IMGiftsBean implements Serializable {
    private String title;
    private List<IMGiftBean.IMGift> list;

    public List<IMGiftBean.IMGift> getList() {
        return list;
    }

    public String getTitle() {
        return title;
    }

    public void setList(List<IMGiftBean.IMGift> list) {
        this.list = list;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
