// Stand-in for Tencent Effect TEBeautyKit (com.tencent.mediacloud:TEBeautyKit, not served): process-wide panel configuration.
package com.tencent.effect.beautykit.config;

import com.tencent.effect.beautykit.model.TEPanelViewResModel;

public class TEUIConfig {
    private static final TEUIConfig INSTANCE = new TEUIConfig();

    private TEPanelViewResModel panelViewRes;

    public static TEUIConfig getInstance() {
        return INSTANCE;
    }

    public void setTEPanelViewRes(TEPanelViewResModel res) {
        panelViewRes = res;
    }
}
