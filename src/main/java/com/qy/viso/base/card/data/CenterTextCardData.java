/*
 * A centered-text card whose payload is a TextContent holder with a readable and writable text.
 */
package com.qy.viso.base.card.data;

public class CenterTextCardData extends BaseCardData {
    public CenterTextCardData(TextContent textContent) {
        super(CardType.CENTERTEXT, textContent);
    }
    public static class TextContent {
        String text;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }


}
