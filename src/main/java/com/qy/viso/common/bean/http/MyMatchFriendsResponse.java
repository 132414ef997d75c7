package com.qy.viso.common.bean.http;

import com.qy.viso.common.bean.cache.MsgUserCache;
import com.qy.viso.common.net.HttpBaseResponse;

import java.io.Serializable;

/**
 * Reply of /social/friend/friendlist/v2: the uid lists the message pages need (friends, no-push,
 * pinned, remark names) with the md5 of that data version.
 */
public class MyMatchFriendsResponse extends HttpBaseResponse {
    private MsgUserCache data;

    public MsgUserCache getData() {
        return data;
    }

    public void setData(MsgUserCache data) {
        this.data = data;
    }

    /**
     * The remark name the user gave a friend (uid).
     */
    public static class RemarkNameBean implements Serializable {
        private String uid;
        private String name;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
