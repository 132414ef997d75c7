/*
 * Carries a payload with two independent lists of Friends, blacklist and mutelist, exposed through
 * plain accessors.
 */
package com.qy.viso.common.bean.http;

import com.qy.viso.common.bean.Friends;
import com.qy.viso.common.net.HttpBaseResponse;

import java.util.List;

public class BlackListResponse extends HttpBaseResponse {
    private BlackListData data;

    public BlackListData getData() {
        return data;
    }

    public void setData(BlackListData data) {
        this.data = data;
    }

    /**
     * Either list stays null until set, so check before iterating; the lists are stored and
     * returned as the same objects, not copied.
     */
    public class BlackListData {
        private List<Friends> blacklist;
        private List<Friends> mutelist;

        public List<Friends> getBlacklist() {
            return blacklist;
        }

        public List<Friends> getMutelist() {
            return mutelist;
        }

        public void setBlacklist(List<Friends> blacklist) {
            this.blacklist = blacklist;
        }

        public void setMutelist(List<Friends> mutelist) {
            this.mutelist = mutelist;
        }
    }
}
