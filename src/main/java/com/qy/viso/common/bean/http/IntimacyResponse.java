/*
 * Carries an intimacy reply: data is an Intimacy holding the current and next level and score,
 * title texts, a sweetPopFlg marker and two Bean objects. Bean groups int amounts and text labels
 * for live, voice and text, and the same type is used for both the price and bean fields. Bean is
 * declared on the response itself, not inside Intimacy.
 */
package com.qy.viso.common.bean.http;

import com.qy.viso.common.net.HttpBaseResponse;

public class IntimacyResponse extends HttpBaseResponse {

    private Intimacy data;



    public Intimacy getData() {
        return data;
    }

    public void setData(Intimacy data) {
        this.data = data;
    }

    public class Intimacy {

        private int level;
        private int nextscore;
        private int nextlevel;
        private String subtitle;
        private String title;
        /**
         * price and bean share the Bean type; each is null until set and does not depend on the
         * other.
         */
        private Bean price;
        private Bean bean;
        private int score;
        /**
         * Starts at -1, so if nothing assigns it the getter returns -1 rather than 0, which lets
         * callers tell an absent flag from an explicit 0.
         */
        private int sweetPopFlg = -1;

        public Bean getBean() {
            return bean;
        }

        public int getLevel() {
            return level;
        }

        public int getNextlevel() {
            return nextlevel;
        }

        public int getNextscore() {
            return nextscore;
        }

        public Bean getPrice() {
            return price;
        }

        public int getScore() {
            return score;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public int getSweetPopFlg() {
            return sweetPopFlg;
        }

        public String getTitle() {
            return title;
        }

        public void setBean(Bean bean) {
            this.bean = bean;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public void setNextlevel(int nextlevel) {
            this.nextlevel = nextlevel;
        }

        public void setNextscore(int nextscore) {
            this.nextscore = nextscore;
        }

        public void setPrice(Bean price) {
            this.price = price;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public void setSweetPopFlg(int sweetPopFlg) {
            this.sweetPopFlg = sweetPopFlg;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Bean is a non-static inner class of IntimacyResponse, so creating one with new needs an
     * enclosing response instance. It has text labels for live and voice but none for text, which
     * carries only its int value.
     */
    public class Bean {
        private String live_txt;
        private String voice_txt;
        private int voice;
        private int text;
        private int live;

        public int getLive() {
            return live;
        }

        public String getLive_txt() {
            return live_txt;
        }

        public int getText() {
            return text;
        }

        public int getVoice() {
            return voice;
        }

        public String getVoice_txt() {
            return voice_txt;
        }

        public void setLive(int live) {
            this.live = live;
        }

        public void setLive_txt(String live_txt) {
            this.live_txt = live_txt;
        }

        public void setText(int text) {
            this.text = text;
        }

        public void setVoice(int voice) {
            this.voice = voice;
        }

        public void setVoice_txt(String voice_txt) {
            this.voice_txt = voice_txt;
        }
    }
}
