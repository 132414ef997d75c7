/*
 * Card of type SWEETLEVEL with no payload; its only content is the integer level.
 */
package com.qy.viso.base.card.data;

public class SweetLevelCardData extends BaseCardData {

    int level;

    public SweetLevelCardData(int level) {
        super(CardType.SWEETLEVEL, null);
        this.level = level;
    }

    public int getLevel() {
        return level;
    }
}
