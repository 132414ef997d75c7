/*
 * Carries a response whose data payload is an ApiData holding three strings named api, cdn and
 * upload, with only plain accessors added.
 */
package com.qy.viso.common.bean.http;

import com.qy.viso.common.net.HttpBaseResponse;

public class ApiResponse extends HttpBaseResponse {
    private ApiData data;

    public ApiData getData() {
        return data;
    }

    public void setData(ApiData data) {
        this.data = data;
    }

    /**
     * Non-static inner class, so building one directly needs an enclosing ApiResponse, as in
     * response.new ApiData(); each string stays null until set.
     */
    public class ApiData {
        private String api;
        private String cdn;
        private String upload;

        public String getApi() {
            return api;
        }

        public String getCdn() {
            return cdn;
        }

        public String getUpload() {
            return upload;
        }

        public void setApi(String api) {
            this.api = api;
        }

        public void setCdn(String cdn) {
            this.cdn = cdn;
        }


        public void setUpload(String upload) {
            this.upload = upload;
        }


    }
}
