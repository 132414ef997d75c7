// Stand-in for Tencent Effect TEBeautyKit (com.tencent.mediacloud:TEBeautyKit, not served): the beauty kit that applies
// effects to camera frames. This stand-in has no effect engine behind it, so no effect is ever in
// use.
package com.tencent.effect.beautykit;

public class TEBeautyKit {

    /**
     * Reported through TEPanelViewCallback.onEffectStateChange. The stand-in panel never changes
     * it.
     */
    public enum EffectState {
    }

    /**
     * The effects in use, as the JSON list the panel can restore. Null while none is in use, which
     * is always the case here.
     */
    public String exportInUseSDKParam() {
        return null;
    }
}
