/*
 * Carries a mission fetch reply: data is a Serializable MissionUserInfo with user, timing, type
 * and sex values plus several text fields, such as a screenshot, a verification video and price
 * and content texts. Every getter returns the stored value with no conversion.
 */
package com.qy.viso.common.bean.http;

import com.qy.viso.common.net.HttpBaseResponse;

import java.io.Serializable;

public class MissionGetResponse extends HttpBaseResponse {
    private MissionUserInfo data;

    public MissionUserInfo getData() {
        return data;
    }

    public void setData(MissionUserInfo data) {
        this.data = data;
    }


    public class MissionUserInfo implements Serializable{
        private String uid;
        /**
         * timeout is a plain int, and this class states no unit for it; it is 0 when absent.
         */
        private int timeout;
        private int type;
        private int sex;
        private String screenshot;
        private String talnevia;
        private String verfy_video;
        private String price_content;

        public String getTalnevia() {
            return talnevia;
        }

        /**
         * Reads the content field declared at the bottom of the class; Java lets a field be
         * declared after the methods that use it.
         */
        public String getContent() {
            return content;
        }

        public String getPrice_content(){
            return price_content;
        }

        public String getScreenshot() {
            return screenshot;
        }

        public int getSex() {
            return sex;
        }

        public int getTimeout() {
            return timeout;
        }

        public int getType() {
            return type;
        }

        public String getUid() {
            return uid;
        }

        public String getVerfy_video() {
            return verfy_video;
        }

        public void setTalnevia(String talnevia) {
            this.talnevia = talnevia;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setPrice_content(String price_content) {
            this.price_content = price_content;
        }

        public void setScreenshot(String screenshot) {
            this.screenshot = screenshot;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public void setTimeout(int timeout) {
            this.timeout = timeout;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setVerfy_video(String verfy_video) {
            this.verfy_video = verfy_video;
        }

        /**
         * Backs getContent and setContent; placing it after the methods does not change behavior.
         */
        private String content;

    }
}
