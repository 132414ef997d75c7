/*
 * Describes a reward payload. NewRea groups a Dialog with content, icon and tips strings, an
 * invite URL string, a RegCfg, a NewReward and its own tips. RegCfg and NewReward both hold coin
 * and coin_type ints, and RegCfg adds a tips string. Each class only stores and returns values,
 * and all are inner classes, so they need an enclosing NewRewardResponse to be created.
 */
package com.qy.viso.common.bean.http;

import com.qy.viso.common.net.HttpBaseResponse;

public class NewRewardResponse extends HttpBaseResponse {

    private NewRea data;

    public NewRea getData() {
        return data;
    }

    public void setData(NewRea data) {
        this.data = data;
    }

    public class NewRea {
        private Dialog dialog;
        private String inviteUrl;
        private RegCfg regCfg;
        /**
         * The field is named rewardCfg but typed NewReward; getRewardCfg and setRewardCfg follow
         * the field name, not the type name.
         */
        private NewReward rewardCfg;
        private String tips;

        public Dialog getDialog() {
            return dialog;
        }

        public String getInviteUrl() {
            return inviteUrl;
        }

        public RegCfg getRegCfg() {
            return regCfg;
        }

        public NewReward getRewardCfg() {
            return rewardCfg;
        }

        public String getTips() {
            return tips;
        }

        public void setDialog(Dialog dialog) {
            this.dialog = dialog;
        }

        public void setInviteUrl(String inviteUrl) {
            this.inviteUrl = inviteUrl;
        }

        public void setRegCfg(RegCfg regCfg) {
            this.regCfg = regCfg;
        }

        public void setRewardCfg(NewReward rewardCfg) {
            this.rewardCfg = rewardCfg;
        }

        public void setTips(String tips) {
            this.tips = tips;
        }
    }

    /**
     * Within this file, Dialog names this member class; code outside refers to it as
     * NewRewardResponse.Dialog.
     */
    public class Dialog {
        private String content;
        private String icon;
        private String tips;

        public String getContent() {
            return content;
        }

        public String getIcon() {
            return icon;
        }

        public String getTips() {
            return tips;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setTips(String tips) {
            this.tips = tips;
        }
    }

    public class RegCfg {
        /**
         * coin and coin_type default to 0 when unset, so a zero coin amount cannot be told apart
         * from a missing one; NewReward has the same rule.
         */
        private int coin;
        private int coin_type;
        private String tips;

        public int getCoin() {
            return coin;
        }

        public int getCoin_type() {
            return coin_type;
        }

        public String getTips() {
            return tips;
        }

        public void setCoin(int coin) {
            this.coin = coin;
        }

        public void setCoin_type(int coin_type) {
            this.coin_type = coin_type;
        }

        public void setTips(String tips) {
            this.tips = tips;
        }
    }

    public class NewReward {
        private int coin;
        private int coin_type;

        public int getCoin() {
            return coin;
        }

        public int getCoin_type() {
            return coin_type;
        }

        public void setCoin(int coin) {
            this.coin = coin;
        }

        public void setCoin_type(int coin_type) {
            this.coin_type = coin_type;
        }
    }

}
