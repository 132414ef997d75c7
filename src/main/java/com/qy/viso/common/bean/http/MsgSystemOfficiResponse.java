/*
 * Holds one page of official messages as data, then list, then MsgSystem entries. The page wrapper
 * and its list may each be null when the reply omits them, and the list is returned as the stored
 * object itself.
 */
package com.qy.viso.common.bean.http;

import com.qy.viso.common.net.HttpBaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of /message/sys: one page of official messages.
 */
public class MsgSystemOfficiResponse extends HttpBaseResponse {
    private MsgSystemData data;

    public MsgSystemData getData() {
        return data;
    }

    public void setData(MsgSystemData data) {
        this.data = data;
    }

    public static class MsgSystemData implements Serializable {
        /**
         * Keeps the order the reply gives; nothing here sorts the entries by timeline.
         */
        private List<MsgSystem> list;

        public List<MsgSystem> getList() {
            return list;
        }

        public void setList(List<MsgSystem> list) {
            this.list = list;
        }
    }

    /**
     * One official message. cat says what url is: 300 an in-app key (with value as its
     * argument), 302 a web page. tips labels the link; image is an optional picture.
     */
    public static class MsgSystem implements Serializable {
        /**
         * An int, so a missing cat reads as 0, which matches neither 300 nor 302.
         */
        private int cat;
        private String title;
        private String content;
        private String image;
        private String url;
        private String value;
        private String tips;
        /**
         * A long, so values beyond the int range fit. The unit is whatever the reply sends, since
         * nothing here converts it.
         */
        private long timeline;

        public int getCat() {
            return cat;
        }

        public void setCat(int cat) {
            this.cat = cat;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getTips() {
            return tips;
        }

        public void setTips(String tips) {
            this.tips = tips;
        }

        public long getTimeline() {
            return timeline;
        }

        public void setTimeline(long timeline) {
            this.timeline = timeline;
        }
    }
}
