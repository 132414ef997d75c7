/*
 * Plain holder for two private strings, head and gameTag, reached only through getters and
 * setters; AudienceInfo stores one as honour.
 */
package io.agora.vlive.protocol.model.response;

public class UserHonourBeanSeat {
    private String head;
    private String gameTag;

    public String getGameTag() {
        return this.gameTag;
    }

    public String getHead() {
        return this.head;
    }

    public void setGameTag(String gameTag) {
        this.gameTag = gameTag;
    }

    public void setHead(String head) {
        this.head = head;
    }
}
