/*
 * Serializable holder of two strings, head and gameTag, with plain getters and setters and no
 * checks. Either one is null until set.
 */
package com.qy.viso.common.bean.http;

import java.io.Serializable;

public class UserHonourBean implements Serializable {

    private String head;
    private String gameTag;

    public String getHead() {
        return head;
    }

    public String getGameTag() {
        return gameTag;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public void setGameTag(String gameTag) {
        this.gameTag = gameTag;
    }

}
