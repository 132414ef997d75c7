/*
 * Carries login data in the response's data field. LoginData extends UserInfo with five extra
 * values: action, regfrom, netease_token, type and reg_model. All of them are plain fields with
 * getters and setters and no checks.
 */
package com.qy.viso.common.bean.http.login;

import com.qy.viso.common.bean.UserInfo;
import com.qy.viso.common.net.HttpBaseResponse;

public class LoginResponse extends HttpBaseResponse {
    /**
     * Inner, non-static subclass of UserInfo, so code outside LoginResponse needs an enclosing
     * instance to construct it. It inherits whatever UserInfo holds and only adds the fields
     * below.
     */
    public class LoginData extends UserInfo {
        private String action;
        private String regfrom;
        private String netease_token;
        private String type;
        /**
         * An int, so it reads 0 when never set, which cannot be told apart from an explicit 0.
         */
        private int reg_model;
        public String getAction() {
            return action;
        }

        public String getNetease_token() {
            return netease_token;
        }

        public int getReg_model() {
            return reg_model;
        }

        public String getRegfrom() {
            return regfrom;
        }
        public String getType() {
            return type;
        }
        public void setAction(String action) {
            this.action = action;
        }

        public void setNetease_token(String netease_token) {
            this.netease_token = netease_token;
        }

        public void setReg_model(int reg_model) {
            this.reg_model = reg_model;
        }

        public void setRegfrom(String regfrom) {
            this.regfrom = regfrom;
        }

        public void setType(String type) {
            this.type = type;
        }
    }


    /**
     * Null until setData is called; callers must check it before reading any login field.
     */
    private LoginData data;

    public LoginData getData() {
        return data;
    }
    public void setData(LoginData data) {
        this.data = data;
    }


}
