// Stand-in for the Xiaomi MiPush SDK (vendor jar, not served): a pushed message.
package com.xiaomi.mipush.sdk;

public class MiPushMessage {
    private String content;

    public String getContent() {
        return content;
    }
}
