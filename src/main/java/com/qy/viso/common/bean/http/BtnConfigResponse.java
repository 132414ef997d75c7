/*
 * Carries a list of BtnConfig entries, each pairing a btn string with an int type.
 */
package com.qy.viso.common.bean.http;

import com.qy.viso.common.net.HttpBaseResponse;

import java.util.List;

public class BtnConfigResponse extends HttpBaseResponse {
    private List<BtnConfig> data;

    public List<BtnConfig> getData() {
        return data;
    }

    public void setData(List<BtnConfig> data) {
        this.data = data;
    }

    /**
     * Static nested, so instances need no enclosing response; type reads 0 and btn null until set.
     */
    public static class BtnConfig{
        private String btn;

        public String getBtn() {
            return btn;
        }

        public int getType() {
            return type;
        }

        private int type;

        public void setBtn(String btn) {
            this.btn = btn;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
