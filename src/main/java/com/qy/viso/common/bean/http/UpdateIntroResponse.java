/*
 * Response wrapper whose UpdateIntro payload reports two int verification flags. It only holds
 * them and does not derive or check anything.
 */
package com.qy.viso.common.bean.http;

import com.qy.viso.common.net.HttpBaseResponse;

public class UpdateIntroResponse extends HttpBaseResponse {
    private UpdateIntro data;

    public UpdateIntro getData() {
        return data;
    }

    public void setData(UpdateIntro data) {
        this.data = data;
    }

    /**
     * Non-static inner class, so each instance keeps a reference to its enclosing
     * UpdateIntroResponse.
     */
    public class UpdateIntro {
        /**
         * Plain ints rather than booleans. Both read 0 until set, and no value range is enforced
         * here.
         */
        private int realpersoncomplete;//是否完成真人验证
        private int realpersonverify; //是否通过真人验证

        public int getRealpersoncomplete() {
            return realpersoncomplete;
        }

        public int getRealpersonverify() {
            return realpersonverify;
        }

        public void setRealpersoncomplete(int realpersoncomplete) {
            this.realpersoncomplete = realpersoncomplete;
        }

        public void setRealpersonverify(int realpersonverify) {
            this.realpersonverify = realpersonverify;
        }
    }

}
