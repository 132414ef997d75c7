/*
 * Response wrapper whose UserWallet payload holds balances as ints and three rates as floats. Each
 * value is reached through a getter and setter with no conversion or checks. Unlike the TruthApply
 * and TruthAsk payloads, _mycoin here has no -1 initialiser, so an unset value reads 0.
 */
package com.qy.viso.common.bean.http;

import com.qy.viso.common.net.HttpBaseResponse;

public class UserWalletResponse extends HttpBaseResponse {
    private UserWallet data;

    public UserWallet getData() {
        return data;
    }

    public void setData(UserWallet data) {
        this.data = data;
    }

    public class UserWallet {
        /**
         * Kept apart from coin. Both are int balances, and the class does not relate them.
         */
        private int _mycoin;

        private int bean;
        /**
         * The rates are float, so decimal rates such as 0.1 are held only approximately.
         * Multiplying by them can give results like 9.999999 rather than 10.
         */
        private float cash_rate;
        private int coin;
        private float gold_rate;
        private float rate;
        /**
         * Another int balance, separate from bean; the code does not tie the two together.
         */
        private int _mybean;


        public int getBean() {
            return bean;
        }

        public float getCash_rate() {
            return cash_rate;
        }

        public int getCoin() {
            return coin;
        }

        public float getGold_rate() {
            return gold_rate;
        }

        public float getRate() {
            return rate;
        }

        public int get_mybean() {
            return _mybean;
        }

        public int get_mycoin() {
            return _mycoin;
        }

        public void setBean(int bean) {
            this.bean = bean;
        }

        public void setCash_rate(float cash_rate) {
            this.cash_rate = cash_rate;
        }

        public void setCoin(int coin) {
            this.coin = coin;
        }

        public void setGold_rate(float gold_rate) {
            this.gold_rate = gold_rate;
        }

        public void setRate(float rate) {
            this.rate = rate;
        }

        public void set_mybean(int _mybean) {
            this._mybean = _mybean;
        }

        public void set_mycoin(int _mycoin) {
            this._mycoin = _mycoin;
        }
    }

}
