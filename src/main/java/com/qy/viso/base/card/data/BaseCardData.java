/*
 * Base for list card items. Each card holds a CardType and an untyped payload, and reports the
 * type's ordinal as its item type, so a multi-type adapter can pick a layout for each kind of
 * card.
 */
package com.qy.viso.base.card.data;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public abstract class BaseCardData implements MultiItemEntity {
    private CardType cardType;
    Object data;
    int position = 0;
    public BaseCardData(CardType cardType, Object data){
        this.cardType = cardType;
        this.data = data;
    }

    public CardType getCardType() {
        return cardType;
    }

    public Object getData() {
        return data;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public enum CardType {
        NONE,
        SIMPLESUBTEXT,
        CENTERTEXT,
        FEED,
        FEEDBANNER,
        SECRETSPACEITEM,
        GRID,
        SWEETLEVEL,
        FEED_RECOMMEND,
        FEED_RECOMMEND_ITEM
    }

    @Override
    public int getItemType() {
        // Reordering or inserting enum constants changes these numbers.
        return cardType.ordinal();
    }
}
