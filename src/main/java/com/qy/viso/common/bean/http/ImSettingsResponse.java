/*
 * Carries a chat settings reply whose data holds seven int flags, one for each setting, and each
 * is 0 when absent. The getters and setters only store and return these ints; the meaning of any
 * value such as 1 is decided by the code that reads them.
 */
package com.qy.viso.common.bean.http;

import com.qy.viso.common.net.HttpBaseResponse;

public class ImSettingsResponse extends HttpBaseResponse {
    private ImSettings data;

    public ImSettings getData() {
        return data;
    }

    public void setData(ImSettings data) {
        this.data = data;
    }

    /**
     * ImSettings is a non-static inner class, so creating it with new needs an ImSettingsResponse
     * instance.
     */
    public class ImSettings {
        private int isblack;
        private int isfeed;
        private int isfollow;
        private int isnopush;
        private int istranslate;
        private int isup;
        private int isVideoTranslate;

        /**
         * The isVideoTranslate accessors are camel-cased, unlike the lowercase is* flags, but they
         * behave the same way: they store an int and return it unchanged.
         */
        public int getIsVideoTranslate() {
            return isVideoTranslate;
        }

        public void setIsVideoTranslate(int isVideoTranslate) {
            this.isVideoTranslate = isVideoTranslate;
        }

        public int getIsblack() {
            return isblack;
        }

        public void setIsblack(int isblack) {
            this.isblack = isblack;
        }

        public int getIsfeed() {
            return isfeed;
        }

        public void setIsfeed(int isfeed) {
            this.isfeed = isfeed;
        }

        public int getIsfollow() {
            return isfollow;
        }

        public void setIsfollow(int isfollow) {
            this.isfollow = isfollow;
        }

        public int getIsnopush() {
            return isnopush;
        }

        public void setIsnopush(int isnopush) {
            this.isnopush = isnopush;
        }

        public int getIstranslate() {
            return istranslate;
        }

        public void setIstranslate(int istranslate) {
            this.istranslate = istranslate;
        }

        public int getIsup() {
            return isup;
        }

        public void setIsup(int isup) {
            this.isup = isup;
        }
    }
}
