package com.qy.viso.common.bean.dynamic;

/**
 * http 返回动态消息
 */
public class DynamicMsg {

    /**
     * Unset fields stay at their defaults: null talnevia, and 0 for isnew and num.
     */
    private String talnevia;
    private int isnew;
    private int num;

    public String getTalnevia() {
        return talnevia;
    }

    public int getIsnew() {
        return isnew;
    }

    public int getNum() {
        return num;
    }

    public void setTalnevia(String talnevia) {
        this.talnevia = talnevia;
    }

    public void setIsnew(int isnew) {
        this.isnew = isnew;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
