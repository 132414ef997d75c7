package emojikit;

/**
 * One emoji of the keyboard: its code point and the picture drawn for it.
 */
public class EmojiItem {

    private final int codePoint;
    private final int resId;

    public EmojiItem(int codePoint, int resId) {
        this.codePoint = codePoint;
        this.resId = resId;
    }

    public int getCodePoint() {
        return codePoint;
    }

    public int getResId() {
        return resId;
    }
}
