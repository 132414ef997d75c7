/*
 * Wraps a SecretFriend that holds a list of SecretFriendBean as the data of an HttpBaseResponse.
 */
package com.qy.viso.common.bean.http;

import com.qy.viso.common.net.HttpBaseResponse;
import com.qy.viso.utils.protocols.SecretFriendBean;

import java.util.List;

public class SecretFriendsRespone extends HttpBaseResponse {

    private SecretFriend data;

    public SecretFriend getData() {
        return data;
    }

    public void setData(SecretFriend data) {
        this.data = data;
    }

    public class SecretFriend {
        private List<SecretFriendBean> list;

        /**
         * The accessors are named SecretFriendBeanList while the field is list, so property names
         * taken from the accessors differ from the field name.
         */
        public List<SecretFriendBean> getSecretFriendBeanList() {
            return list;
        }

        public void setSecretFriendBeanList(List<SecretFriendBean> list) {
            this.list = list;
        }
    }

}
