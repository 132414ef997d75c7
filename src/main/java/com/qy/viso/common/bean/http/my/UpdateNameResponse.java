/*
 * Holds the profile values sent back after a name update, namely nickname, birthday, intro and a
 * reward-prompt flag. They sit in an inner UpdateName record behind the response's data field,
 * with plain accessors and no validation.
 */
package com.qy.viso.common.bean.http.my;

import com.qy.viso.common.net.HttpBaseResponse;

public class UpdateNameResponse extends HttpBaseResponse {
    /**
     * Inner, non-static class, so creating one outside UpdateNameResponse needs an enclosing
     * instance.
     */
    public class UpdateName {
        //昵称
        private String nickname;
        //生日
        private String birthday;
        //简介
        private String intro;
        //是否提示领取修改昵称奖励 0:不显示，1：显示
        private int taskReward;
        public String getBirthday() {
            return birthday;
        }
        public String getIntro() {
            return intro;
        }
        public String getNickname() {
            return nickname;
        }
        /**
         * Returns the raw int; any value other than 0 or 1 passes through unchanged, and an unset
         * value reads 0.
         */
        public int getTaskReward() {
            return taskReward;
        }
        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }
        public void setIntro(String intro) {
            this.intro = intro;
        }
        public void setNickname(String nickname) {
            this.nickname = nickname;
        }
        public void setTaskReward(int taskReward) {
            this.taskReward = taskReward;
        }
    }


    /**
     * Null until setData is called, so getData callers must check before reading fields.
     */
    private UpdateName data;

    public UpdateName getData() {
        return data;
    }
    public void setData(UpdateName data) {
        this.data = data;
    }

}
