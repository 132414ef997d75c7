/*
 * Response wrapper whose TruthAsk payload holds a coin count plus three fields for an apply tip: a
 * show flag, a tip text and a tip type. All four are plain getter/setter pairs with no checks, so
 * values pass through exactly as filled.
 */
package com.qy.viso.common.bean.http;

import com.qy.viso.common.net.HttpBaseResponse;

public class TruthAskResponse extends HttpBaseResponse {
    private TruthAsk data;

    public TruthAsk getData() {
        return data;
    }

    public void setData(TruthAsk data) {
        this.data = data;
    }

    public class TruthAsk {
        /**
         * Same -1 initialiser as in TruthApply: when built through the constructor and never set,
         * it reads -1, not 0.
         */
        private int _mycoin = -1;
        /**
         * Kept as an int, not a boolean. The code gives no meaning to particular values, so
         * callers decide how to test it.
         */
        private int show_apply_tips;
        /**
         * Null until set; nothing here substitutes an empty string.
         */
        private String tips_content;
        private int tips_type;

        public int getShow_apply_tips() {
            return show_apply_tips;
        }

        public String getTips_content() {
            return tips_content;
        }

        public int getTips_type() {
            return tips_type;
        }

        public int get_mycoin() {
            return _mycoin;
        }

        public void setShow_apply_tips(int show_apply_tips) {
            this.show_apply_tips = show_apply_tips;
        }

        public void setTips_content(String tips_content) {
            this.tips_content = tips_content;
        }

        public void setTips_type(int tips_type) {
            this.tips_type = tips_type;
        }

        public void set_mycoin(int _mycoin) {
            this._mycoin = _mycoin;
        }
    }

}
