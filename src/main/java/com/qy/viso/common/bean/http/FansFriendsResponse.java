/*
 * Carries a payload holding one list of FansFriends under fans_list.
 */
package com.qy.viso.common.bean.http;

import com.qy.viso.common.bean.FansFriends;
import com.qy.viso.common.net.HttpBaseResponse;

import java.util.List;

public class FansFriendsResponse extends HttpBaseResponse {
    private FandFriendsBean data;

    public FandFriendsBean getData() {
        return data;
    }

    public void setData(FandFriendsBean data) {
        this.data = data;
    }

    /**
     * fans_list stays null until set and is stored and returned as the same object, so edits made
     * through the list show in this bean.
     */
    public class FandFriendsBean {
        private List<FansFriends> fans_list;

        public List<FansFriends> getFans_list() {
            return fans_list;
        }

        public void setFans_list(List<FansFriends> fans_list) {
            this.fans_list = fans_list;
        }
    }
}
