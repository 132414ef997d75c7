/*
 * Carries a home page video reply: data holds a HomePageVideo with a video string, a webp image
 * string and three int status values. HomePageVideo marks itself Serializable, and it has only
 * String and int fields of its own.
 */
package com.qy.viso.common.bean.http;

import com.qy.viso.common.net.HttpBaseResponse;

import java.io.Serializable;

public class HomePageVideoResponse extends HttpBaseResponse {

    private HomePageVideo data;

    public HomePageVideo getData() {
        return data;
    }

    public void setData(HomePageVideo data) {
        this.data = data;
    }

    public class HomePageVideo implements Serializable{
        private String homepage_video;
        private int realpersoncomplete;
        private int realpersonverify;
        private int status;
        private String webp_img;

        public String getHomepage_video() {
            return homepage_video;
        }

        public int getRealpersoncomplete() {
            return realpersoncomplete;
        }

        public int getRealpersonverify() {
            return realpersonverify;
        }

        /**
         * status is 0 when it was never set, which reads the same as an explicit 0.
         */
        public int getStatus() {
            return status;
        }

        public String getWebp_img() {
            return webp_img;
        }

        public void setHomepage_video(String homepage_video) {
            this.homepage_video = homepage_video;
        }

        public void setRealpersoncomplete(int realpersoncomplete) {
            this.realpersoncomplete = realpersoncomplete;
        }

        public void setRealpersonverify(int realpersonverify) {
            this.realpersonverify = realpersonverify;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setWebp_img(String webp_img) {
            this.webp_img = webp_img;
        }
    }
}
