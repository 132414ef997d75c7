/*
 * Holds a list of RegReword entries, each an img string and a num string, as the data of an
 * HttpBaseResponse.
 */
package com.qy.viso.common.bean.http;

import com.qy.viso.common.net.HttpBaseResponse;

import java.util.List;

public class RegRewordResponse extends HttpBaseResponse {

    private List<RegReword> data;

    public List<RegReword> getData() {
        return data;
    }

    public void setData(List<RegReword> data) {
        this.data = data;
    }


    public class RegReword {
        private String img;
        /**
         * num is a String, so any numeric use needs parsing by the caller.
         */
        private String num;

        public String getImg() {
            return img;
        }

        public String getNum() {
            return num;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public void setNum(String num) {
            this.num = num;
        }
    }

}
