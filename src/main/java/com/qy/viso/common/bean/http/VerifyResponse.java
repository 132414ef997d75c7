/*
 * Response wrapper whose VerifyData payload holds five int verification states, read and written
 * through plain getters and setters. None of them is interpreted here. They are 0 until set, and
 * any other value passes through unchanged.
 */
package com.qy.viso.common.bean.http;

import com.qy.viso.common.net.HttpBaseResponse;

public class VerifyResponse extends HttpBaseResponse {
    private VerifyData data;

    public VerifyData getData() {
        return data;
    }

    public void setData(VerifyData data) {
        this.data = data;
    }

    /**
     * Non-static inner class, so creating one in code needs an enclosing VerifyResponse instance.
     */
    public class VerifyData {
        /**
         * Int flags rather than booleans. Callers compare them to whatever codes the payload
         * carries, since nothing here maps values to meanings.
         */
        private int approve;
        private int realpersoncomplete;
        private int realpersonverify;
        private int userverify;
        private int zhimaverify;

        public int getApprove() {
            return approve;
        }

        public int getRealpersoncomplete() {
            return realpersoncomplete;
        }

        public int getRealpersonverify() {
            return realpersonverify;
        }

        public int getUserverify() {
            return userverify;
        }

        public int getZhimaverify() {
            return zhimaverify;
        }

        public void setApprove(int approve) {
            this.approve = approve;
        }

        public void setRealpersoncomplete(int realpersoncomplete) {
            this.realpersoncomplete = realpersoncomplete;
        }

        public void setRealpersonverify(int realpersonverify) {
            this.realpersonverify = realpersonverify;
        }

        public void setUserverify(int userverify) {
            this.userverify = userverify;
        }

        public void setZhimaverify(int zhimaverify) {
            this.zhimaverify = zhimaverify;
        }
    }

}
