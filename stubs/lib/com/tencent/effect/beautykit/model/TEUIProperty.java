// Stand-in for Tencent Effect TEBeautyKit (com.tencent.mediacloud:TEBeautyKit, not served): one item of the beauty panel.
package com.tencent.effect.beautykit.model;

public class TEUIProperty {
}
