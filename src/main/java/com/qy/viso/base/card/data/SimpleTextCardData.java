/*
 * Card of type SIMPLESUBTEXT that carries a SweetDataResponse.SimpleText as its payload.
 */
package com.qy.viso.base.card.data;

import com.netease.nim.uikit.bean.SweetDataResponse;

public class SimpleTextCardData extends BaseCardData {
    public SimpleTextCardData(SweetDataResponse.SimpleText simpleText) {
        super(CardType.SIMPLESUBTEXT, simpleText);
    }
}
