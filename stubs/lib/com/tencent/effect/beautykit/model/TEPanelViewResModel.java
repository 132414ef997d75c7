// Stand-in for Tencent Effect TEBeautyKit (com.tencent.mediacloud:TEBeautyKit, not served): asset paths of the panel's JSON
// item lists.
package com.tencent.effect.beautykit.model;

public class TEPanelViewResModel {
    public String beauty;
    public String lut;
}
