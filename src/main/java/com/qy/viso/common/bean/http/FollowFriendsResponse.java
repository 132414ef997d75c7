/*
 * Carries a payload holding one list of FollowFriends under follow_list.
 */
package com.qy.viso.common.bean.http;

import com.qy.viso.common.bean.FollowFriends;
import com.qy.viso.common.net.HttpBaseResponse;

import java.util.List;

public class FollowFriendsResponse extends HttpBaseResponse {
    private FollowFriendsBean data;

    public FollowFriendsBean getData() {
        return data;
    }

    public void setData(FollowFriendsBean data) {
        this.data = data;
    }

    /**
     * follow_list stays null until set; the getter and setter pass the list object through without
     * copying, so edits to it show in the bean.
     */
    public class FollowFriendsBean {
        private List<FollowFriends> follow_list;

        public List<FollowFriends> getFollow_list() {
            return follow_list;
        }

        public void setFollow_list(List<FollowFriends> follow_list) {
            this.follow_list = follow_list;
        }
    }
}
