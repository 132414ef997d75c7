/*
 * Plain holder for one tab's image resource id, title and extra text; getters return whatever was
 * set, so the id reads 0 and the strings null before any setter runs.
 */
package com.qy.viso.utils.protocols;

public class TabItemModel {

    private int tabImgResd;
    private String tabTitle;
    private String extraInfo;

    public String getExtraInfo() {
        return extraInfo;
    }

    public int getTabImgResd() {
        return tabImgResd;
    }

    public String getTabTitle() {
        return tabTitle;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setTabImgResd(int imgResd) {
        this.tabImgResd = imgResd;
    }

    public void setTabTitle(String tabTitle) {
        this.tabTitle = tabTitle;
    }
}
