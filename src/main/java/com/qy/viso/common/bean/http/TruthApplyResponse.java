/*
 * Response wrapper whose TruthApply payload carries a coin count and a _Price object, with plain
 * getters and setters.
 */
package com.qy.viso.common.bean.http;

import com.qy.viso.common.bean._Price;
import com.qy.viso.common.net.HttpBaseResponse;

public class TruthApplyResponse extends HttpBaseResponse {
    private TruthApply data;

    public TruthApply getData() {
        return data;
    }

    public void setData(TruthApply data) {
        this.data = data;
    }

    public class TruthApply {
        /**
         * Starts at -1 instead of the int default 0 when the instance is built through its
         * constructor, so -1 marks a value never set. Any other value passes through unchanged.
         */
        private int _mycoin = -1;
        private _Price _price;

        public int get_mycoin() {
            return _mycoin;
        }

        public _Price get_price() {
            return _price;
        }

        public void set_mycoin(int _mycoin) {
            this._mycoin = _mycoin;
        }

        public void set_price(_Price _price) {
            this._price = _price;
        }
    }

}
