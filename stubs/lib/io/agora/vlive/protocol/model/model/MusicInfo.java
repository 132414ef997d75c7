// Stand-in for the AgoraLive demo's io.agora.vlive code (vendored in part, not published): one
// background music track; url is the path the RTC engine plays.
package io.agora.vlive.protocol.model.model;

public class MusicInfo {
    private String name;
    private String singer;
    private String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
