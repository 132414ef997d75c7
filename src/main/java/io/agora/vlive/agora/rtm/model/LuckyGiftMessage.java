/*
 * Wraps one LuckyGiftDataMessage behind a getter and setter; getData returns null until setData is
 * called.
 */
package io.agora.vlive.agora.rtm.model;

public class LuckyGiftMessage extends AbsRtmMessage {
    private LuckyGiftDataMessage data;

    public LuckyGiftDataMessage getData() {
        return data;
    }

    public void setData(LuckyGiftDataMessage data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // The nested record prints through LuckyGiftDataMessage.toString, or as null.
        return "LuckyGiftMessage{" +
                "data=" + data +
                '}';
    }
}
