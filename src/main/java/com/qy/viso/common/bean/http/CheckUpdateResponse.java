/*
 * Carries an update-check payload: two version strings, an update message and URL, and the int
 * fields islive, layer and updateType. The bean only stores values and performs no version
 * comparison or URL handling.
 */
package com.qy.viso.common.bean.http;

import com.qy.viso.common.net.HttpBaseResponse;

public class CheckUpdateResponse extends HttpBaseResponse {
    private CheckUpdateBean data;

    public CheckUpdateBean getData() {
        return data;
    }

    public void setData(CheckUpdateBean data) {
        this.data = data;
    }

    public class CheckUpdateBean {


        /**
         * Both versions are Strings, so ordering them needs parsing by the caller; plain String
         * comparison would put "1.10" before "1.9".
         */
        private String currentVersion;
        /**
         * islive, layer and updateType are ints that read 0 when never set.
         */
        private int islive;
        private int layer;
        private String newestVersion;
        private String updateMessage;
        private int updateType;
        private String updateUrl;

        public String getCurrentVersion() {
            return currentVersion;
        }

        public int getIslive() {
            return islive;
        }

        public int getLayer() {
            return layer;
        }

        public String getNewestVersion() {
            return newestVersion;
        }

        public String getUpdateMessage() {
            return updateMessage;
        }

        public int getUpdateType() {
            return updateType;
        }

        public String getUpdateUrl() {
            return updateUrl;
        }

        public void setCurrentVersion(String currentVersion) {
            this.currentVersion = currentVersion;
        }

        public void setIslive(int islive) {
            this.islive = islive;
        }

        public void setLayer(int layer) {
            this.layer = layer;
        }

        public void setNewestVersion(String newestVersion) {
            this.newestVersion = newestVersion;
        }

        public void setUpdateMessage(String updateMessage) {
            this.updateMessage = updateMessage;
        }

        public void setUpdateType(int updateType) {
            this.updateType = updateType;
        }

        public void setUpdateUrl(String updateUrl) {
            this.updateUrl = updateUrl;
        }
    }
}
