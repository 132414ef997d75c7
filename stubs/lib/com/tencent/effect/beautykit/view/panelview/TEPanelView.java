// Stand-in for Tencent Effect TEBeautyKit (com.tencent.mediacloud:TEBeautyKit, not served): the beauty panel. There is no
// effect engine, so the panel offers no items: it is an empty view that keeps the kit, the
// callbacks and the last parameter list it was given.
package com.tencent.effect.beautykit.view.panelview;

import android.content.Context;
import android.widget.FrameLayout;

import com.tencent.effect.beautykit.TEBeautyKit;

public class TEPanelView extends FrameLayout {
    private TEBeautyKit beautyKit;
    private TEPanelViewCallback callback;
    private TEPanelViewCallback showCallback;
    private String lastParamList;

    public TEPanelView(Context context) {
        super(context);
    }

    public void setupWithTEBeautyKit(TEBeautyKit kit) {
        beautyKit = kit;
    }

    public void setTEPanelViewCallback(TEPanelViewCallback callback) {
        this.callback = callback;
    }

    public void setLastParamList(String paramList) {
        lastParamList = paramList;
    }

    public void showView(TEPanelViewCallback callback) {
        showCallback = callback;
        setVisibility(VISIBLE);
    }
}
