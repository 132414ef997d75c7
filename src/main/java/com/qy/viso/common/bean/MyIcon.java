/*
 * Describes one icon entry: an image given as a resource id or an icon string, plus title, tips,
 * an optional Intent, a uri type and parameter, and a showPoint flag. Only getters and setters are
 * present, so choosing among resId, icon and intent is left to callers.
 */
package com.qy.viso.common.bean;

import android.content.Intent;

public class MyIcon {
    /**
     * Primitive int, so it reads 0 whenever no resource id has been assigned; showPoint likewise
     * defaults to false.
     */
    private int resId;
    private Intent intent;
    private String icon;
    private String title;
    private String tips;
    private String uri_type;
    private String uri_param;
    private boolean showPoint;

    public String getIcon() {
        return icon;
    }

    public Intent getIntent() {
        return intent;
    }

    public int getResId() {
        return resId;
    }

    public String getTips() {
        return tips;
    }

    public String getTitle() {
        return title;
    }

    public String getUri_param() {
        return uri_param;
    }

    public String getUri_type() {
        return uri_type;
    }

    public boolean isShowPoint() {
        return showPoint;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public void setShowPoint(boolean showPoint) {
        this.showPoint = showPoint;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUri_param(String uri_param) {
        this.uri_param = uri_param;
    }

    public void setUri_type(String uri_type) {
        this.uri_type = uri_type;
    }
}
