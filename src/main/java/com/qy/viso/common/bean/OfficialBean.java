/*
 * Plain record of an integer cat, a long timeline, a uid string and a Feed, exposed through
 * getters and setters with no logic.
 */
package com.qy.viso.common.bean;

public class OfficialBean {

    private int cat;
    private long timeline;
    private String uid;
    /**
     * Null until setFeed is called.
     */
    private Feed feed;

    public int getCat() {
        return cat;
    }

    public Feed getFeed() {
        return feed;
    }

    public long getTimeline() {
        return timeline;
    }

    public String getUid() {
        return uid;
    }

    public void setCat(int cat) {
        this.cat = cat;
    }

    public void setFeed(Feed feed) {
        this.feed = feed;
    }

    public void setTimeline(long timeline) {
        this.timeline = timeline;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }


}
