/*
 * Carries a payload holding one list of CloseFriends.
 */
package com.qy.viso.common.bean.http;

import com.qy.viso.common.bean.CloseFriends;
import com.qy.viso.common.net.HttpBaseResponse;

import java.util.List;

public class CloseFriendsRespone extends HttpBaseResponse {
    private CloseFriendsBean data;

    public CloseFriendsBean getData() {
        return data;
    }

    public void setData(CloseFriendsBean data) {
        this.data = data;
    }

    public class CloseFriendsBean {
        /**
         * The field is named list while its accessors are named CloseFriendsList, so binding by
         * field name uses list and binding by bean property uses closeFriendsList.
         */
        private List<CloseFriends> list;

        public List<CloseFriends> getCloseFriendsList() {
            return list;
        }

        public void setCloseFriendsList(List<CloseFriends> list) {
            this.list = list;
        }
    }
}
