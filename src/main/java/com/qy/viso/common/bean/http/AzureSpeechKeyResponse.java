/*
 * Holds a payload of string and int settings plus a VIP indication kept in two separate forms, a
 * String and a boolean. Each setVip overload writes only one of those forms, and getVip and isVip
 * read them back independently of each other.
 */
package com.qy.viso.common.bean.http;

import com.qy.viso.common.net.HttpBaseResponse;

public class AzureSpeechKeyResponse extends HttpBaseResponse {
    private AzureSpeechKeyData data;

    public AzureSpeechKeyData getData() {
        return data;
    }

    public void setData(AzureSpeechKeyData data) {
        this.data = data;
    }


    public class AzureSpeechKeyData {
        private String grokKey;
        private String guest;
        private String host;
        /**
         * isAutoTran and isOpen are ints, so each reads 0 when never set, which cannot be told
         * apart from an explicit 0.
         */
        private int isAutoTran;
        private int isOpen;
        private String key;
        private String lang;
        private String provider;
        private String vip;
        private boolean isVip;

        /**
         * The String overload writes only vip; isVip keeps its current value, which is false by
         * default.
         */
        public void setVip(String vip){
            this.vip = vip;
        }
        /**
         * The boolean overload writes only isVip and leaves the String vip untouched, so the two
         * forms can disagree when only one of them is set.
         */
        public void setVip(boolean vip){
            isVip = vip;
        }

        public String getGrokKey() {
            return grokKey;
        }

        public String getGuest() {
            return guest;
        }

        public String getHost() {
            return host;
        }

        public int getIsAutoTran() {
            return isAutoTran;
        }

        public int getIsOpen() {
            return isOpen;
        }

        public String getKey() {
            return key;
        }

        public String getLang() {
            return lang;
        }

        public String getProvider() {
            return provider;
        }

        public String getVip() {
            return vip;
        }

        public boolean isVip() {
            return isVip;
        }

        public void setGrokKey(String grokKey) {
            this.grokKey = grokKey;
        }

        public void setGuest(String guest) {
            this.guest = guest;
        }

        public void setHost(String host) {
            this.host = host;
        }

        public void setIsAutoTran(int isAutoTran) {
            this.isAutoTran = isAutoTran;
        }

        public void setIsOpen(int isOpen) {
            this.isOpen = isOpen;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setLang(String lang) {
            this.lang = lang;
        }

        public void setProvider(String provider) {
            this.provider = provider;
        }

        /**
         * Reports only isVip and key, so none of the other fields appear in this text.
         */
        @Override
        public String toString() {
            return "isVip " + isVip + ", key = " + key;
        }
    }
}
