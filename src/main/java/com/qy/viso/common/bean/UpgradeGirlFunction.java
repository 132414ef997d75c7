package com.qy.viso.common.bean;

import java.io.Serializable;

/**
 * The feature a host unlocks with a level-up (system tips "_function"): button text and hint.
 */
public class UpgradeGirlFunction implements Serializable {
    private String content;
    private String tips;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }
}
