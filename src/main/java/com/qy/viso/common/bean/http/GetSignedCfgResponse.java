/*
 * Holds the check-in configuration reply: data is a GetSignedCfg with a list of integers in cfg,
 * several text fields, a my_signed int and a uri_type/uri_value pair. Data is assigned through the
 * method named GetSignedCfg rather than through a setData setter, and it is read back through
 * getData.
 */
package com.qy.viso.common.bean.http;

import com.qy.viso.common.net.HttpBaseResponse;

import java.util.List;

/**
 * Function:签到配置信息请求响应
 */
public class GetSignedCfgResponse extends HttpBaseResponse {

    private GetSignedCfg data;

    /**
     * Despite its capitalised name this is an ordinary void method, not a constructor, because it
     * declares a return type; it replaces data with the argument, including null.
     */
    public void GetSignedCfg (GetSignedCfg data){
        this.data = data;
    }

    public GetSignedCfg getData() {
        return data;
    }

    public class GetSignedCfg {

        private List<Integer> cfg;
        private String content;
        private String des;
        private int my_signed;
        private String title;
        private String uri_type;
        private String uri_value;

        public List<Integer> getCfg() {
            return cfg;
        }

        public String getContent() {
            return content;
        }

        public String getDes() {
            return des;
        }

        public int getMy_signed() {
            return my_signed;
        }

        public String getTitle() {
            return title;
        }

        public String getUri_type() {
            return uri_type;
        }

        public String getUri_value() {
            return uri_value;
        }

        public void setCfg(List<Integer> cfg) {
            this.cfg = cfg;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setDes(String des) {
            this.des = des;
        }

        public void setMy_signed(int my_signed) {
            this.my_signed = my_signed;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUri_type(String uri_type) {
            this.uri_type = uri_type;
        }

        public void setUri_value(String uri_value) {
            this.uri_value = uri_value;
        }
    }
}
