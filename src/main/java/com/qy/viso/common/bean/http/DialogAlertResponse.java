/*
 * Carries a payload that wraps a single Alert made of an img string and the strings uri_param and
 * uri_type.
 */
package com.qy.viso.common.bean.http;

import com.qy.viso.common.net.HttpBaseResponse;

public class DialogAlertResponse extends HttpBaseResponse {
    private DialogAlertData data;

    /**
     * Stores the given payload into data; no other method in this class writes that field.
     */
    public void GetSignedCfg(DialogAlertData data) {
        this.data = data;
    }

    public DialogAlertData getData() {
        return data;
    }

    public class DialogAlertData {

        private Alert alert;

        public Alert getAlert() {
            return  alert;
        }

        public void setAlert(Alert alert) {
            this.alert=alert;
        }
    }

    /**
     * Declared as an inner class of DialogAlertResponse beside DialogAlertData, not inside it; its
     * three strings are kept exactly as set and are null until then.
     */
    public class Alert {
        private String img;
        private String uri_param;
        private String uri_type;

        public String getImg() {
            return img;
        }

        public String getUri_param() {
            return uri_param;
        }

        public String getUri_type() {
            return uri_type;
        }

        public void setImg(String img) {
            this.img=img;
        }

        public void setUri_param(String uri_param) {
            this.uri_param=uri_param;
        }
        public void setUri_type(String uri_type) {
            this.uri_type=uri_type;
        }
    }

}
