package com.qy.viso.common.bean.http;

import com.qy.viso.common.net.HttpBaseResponse;

import java.io.Serializable;

/**
 * An activity/task promotion shown as a pop-up.
 */
public class ActicityTaskResponse extends HttpBaseResponse {

    /**
     * The pop-up: picture (img), title, target url, and type (a number as text) saying how the
     * url is opened.
     */
    public static class ActicityTask implements Serializable {
        private String img;
        private String title;
        private String url;
        private String type;

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
