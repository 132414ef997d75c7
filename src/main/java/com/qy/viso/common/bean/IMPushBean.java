/*
 * Holds one push message as plain data: an integer type plus two nested PushBean records, msg and
 * data, each read and written only through its getter and setter. No method here validates, copies
 * or links the fields, so whatever fills an instance decides which of msg and data is set; either
 * may stay null.
 */
package com.qy.viso.common.bean;

public class IMPushBean {
    /**
     * Top-level type code, not interpreted anywhere in this class and independent of the type
     * field inside each PushBean.
     */
    private int type;
    private PushBean msg;//消息内容
    private PushBean data;//API推送的数据

    public PushBean getData() {
        return data;
    }

    public PushBean getMsg() {
        return msg;
    }

    public int getType() {
        return type;
    }

    public void setData(PushBean data) {
        this.data = data;
    }

    public void setMsg(PushBean msg) {
        this.msg = msg;
    }

    public void setType(int type) {
        this.type = type;
    }


    /**
     * A non-static inner class, so creating one with new needs an enclosing IMPushBean instance;
     * every field is a String except time, a long, and type, an int.
     */
    public class PushBean {
        private String chat_from;
        private String content;
        private String from_type;
        private String from_uid;
        private String nickname;
        private String rt_id;
        private String tappface;
        /**
         * Held as a long with no unit fixed by this class; it is 0 until set.
         */
        private long time;
        private int type;
        private String uid;

        public String getChat_from() {
            return chat_from;
        }

        public String getContent() {
            return content;
        }

        public String getFrom_type() {
            return from_type;
        }

        public String getFrom_uid() {
            return from_uid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getRt_id() {
            return rt_id;
        }

        public String getTappface() {
            return tappface;
        }

        public long getTime() {
            return time;
        }

        public int getType() {
            return type;
        }

        public String getUid() {
            return uid;
        }

        public void setChat_from(String chat_from) {
            this.chat_from = chat_from;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setFrom_type(String from_type) {
            this.from_type = from_type;
        }

        public void setFrom_uid(String from_uid) {
            this.from_uid = from_uid;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setRt_id(String rt_id) {
            this.rt_id = rt_id;
        }

        public void setTappface(String tappface) {
            this.tappface = tappface;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }
    }
}
