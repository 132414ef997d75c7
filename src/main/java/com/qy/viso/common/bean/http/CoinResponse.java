package com.qy.viso.common.bean.http;

import com.qy.viso.common.net.HttpBaseResponse;

import java.io.Serializable;

/**
 * Reply of /user/wallet as the pay pages and gift dialogs read it: the balances, the silver to
 * coin exchange rate with its explanation, and whether the silver (bean) part is hidden.
 */
public class CoinResponse extends HttpBaseResponse {
    private Coin data;

    public Coin getData() {
        return data;
    }

    public void setData(Coin data) {
        this.data = data;
    }

    public static class Coin implements Serializable {
        private int coin;
        private int bean;
        private int gold;
        /**
         * Coins received for one silver bean when exchanging.
         */
        private float rate;
        private String word;
        /**
         * "1" hides the silver balance and the exchange entry.
         */
        private String isHideSilver;

        public int getCoin() {
            return coin;
        }

        public void setCoin(int coin) {
            this.coin = coin;
        }

        public int getBean() {
            return bean;
        }

        public void setBean(int bean) {
            this.bean = bean;
        }

        public int getGold() {
            return gold;
        }

        public void setGold(int gold) {
            this.gold = gold;
        }

        public float getRate() {
            return rate;
        }

        public void setRate(float rate) {
            this.rate = rate;
        }

        public String getWord() {
            return word;
        }

        public void setWord(String word) {
            this.word = word;
        }

        public String getIsHideSilver() {
            return isHideSilver;
        }

        public void setIsHideSilver(String isHideSilver) {
            this.isHideSilver = isHideSilver;
        }
    }
}
