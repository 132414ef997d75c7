// Stand-in for Tencent Effect TEBeautyKit (com.tencent.mediacloud:TEBeautyKit, not served): panel events.
package com.tencent.effect.beautykit.view.panelview;

import com.tencent.effect.beautykit.TEBeautyKit;
import com.tencent.effect.beautykit.model.TEUIProperty;

import java.util.List;

public interface TEPanelViewCallback {
    void onTitleClick(TEUIProperty property);

    void onCameraClick();

    void onClickCustomSeg(TEUIProperty property);

    void onEffectStateChange(TEBeautyKit.EffectState state);

    void onUpdateEffected(List<TEUIProperty> properties);
}
