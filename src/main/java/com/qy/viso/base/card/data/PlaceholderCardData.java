/*
 * Card base for subclasses that pass no card type and no payload.
 */
package com.qy.viso.base.card.data;

public abstract class PlaceholderCardData extends BaseCardData {

    protected PlaceholderCardData() {
        super(null, null);
    }
}
