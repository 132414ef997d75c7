package com.qy.viso.common.bean.pay;

import java.util.List;

/**
 * A gift package: a title on a bgcolor ("#rrggbb") card and the items it contains.
 */
public class PayPkg extends PayBase {
    private String title;
    private String bgcolor;
    private List<PayPkgDetail> detail;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBgcolor() {
        return bgcolor;
    }

    public void setBgcolor(String bgcolor) {
        this.bgcolor = bgcolor;
    }

    public List<PayPkgDetail> getDetail() {
        return detail;
    }

    public void setDetail(List<PayPkgDetail> detail) {
        this.detail = detail;
    }
}
