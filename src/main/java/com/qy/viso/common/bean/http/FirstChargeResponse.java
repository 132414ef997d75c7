/*
 * Carries a first-charge payload: a prompt string, a string named gitUrl, and the int fields
 * isFirstCharge and status.
 */
package com.qy.viso.common.bean.http;

import com.qy.viso.common.net.HttpBaseResponse;

public class FirstChargeResponse extends HttpBaseResponse {
    private FirstChargeBean data;

    public FirstChargeBean getData() {
        return data;
    }

    public void setData(FirstChargeBean data) {
        this.data = data;
    }

    /**
     * Static nested, so instances can be built without an enclosing response.
     */
    public static class FirstChargeBean {
        private String firstChargePrompt;
        private String gitUrl;
        /**
         * isFirstCharge is an int, not a boolean, and reads 0 when never set.
         */
        private int isFirstCharge;
        /**
         * status is public, unlike the other fields, so it can be read or written directly as well
         * as through getStatus and setStatus.
         */
        public int status;

        public String getFirstChargePrompt() {
            return firstChargePrompt;
        }

        public String getGitUrl() {
            return gitUrl;
        }

        public int getIsFirstCharge() {
            return isFirstCharge;
        }

        public int getStatus(){
            return status;
        }

        public void setFirstChargePrompt(String firstChargePrompt) {
            this.firstChargePrompt = firstChargePrompt;
        }

        public void setGitUrl(String gitUrl) {
            this.gitUrl = gitUrl;
        }

        public void setIsFirstCharge(int isFirstCharge) {
            this.isFirstCharge = isFirstCharge;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
