/*
 * Holds fixed account ids for official and service accounts, and picks the system-message and
 * customer-service ids from the server domain index in ApiDomains.localDomainIndex. Its two checks
 * compare an account or session id against these ids so that callers can handle official
 * conversations separately.
 */
package com.netease.nim.uikit.bean;

import com.qy.viso.common.bean.UserLoginInfo;
import com.qy.viso.common.constant.ApiDomains;

public class SystemMessageConfig {
    /**
     * 系统消息账号
     */
    private static final String SYSTEM_MESSAGE_UID_OFFLINE = "10000";
    public static final String SYSTEM_MESSAGE_UID_ONLINE = "10000";

    /**
     * 好友小助手
     */
    public static final String SWEET_FRIEND_UID = "10013";

    /**
     * 陌生人消息
     */
    public static final String STRANGER_UID = "123460";

    /** 动态官方账号*/
    public static final String DYNAMIC_UID = "10012";

    /** 官方动态小秘书账号*/
    public static final String DYNAMIC_MSG_UID = "10011";

    /**
     * 系统提示
     */
    public static final String SYSTEM_TIPS = "911";

    /**
     * 客服消息账号
     */
    private static final String CUSTOM_UID_OFFLINE = "10000207";
    private static final String CUSTOM_UID_ONLINE = "300000035";

    /**
     * Index 0 selects the online id; 1 and every other value fall through to the offline id, so
     * index 2 returns CUSTOM_UID_OFFLINE.
     */
    public static String getCustomUid() {
        int i = ApiDomains.localDomainIndex;
        if(i == 0){
            return CUSTOM_UID_ONLINE;
        }else if(i == 1){
            return CUSTOM_UID_OFFLINE;
        }
        return CUSTOM_UID_OFFLINE;
    }

    public static String getSystemMessageUid() {
        int i = ApiDomains.localDomainIndex;
        if(i == 0){
            return SYSTEM_MESSAGE_UID_ONLINE;
        }else if(i == 1){
            return SYSTEM_MESSAGE_UID_OFFLINE;
        }
        return SYSTEM_MESSAGE_UID_OFFLINE;
    }

    /**
     * account must not be null, since equals is called on it; the logged-in user's own uid, turned
     * into a string by appending an empty string, also counts as a match.
     */
    public static boolean isOfficialId(String account) {
        return account.equals(getSystemMessageUid())
                || account.equals(SYSTEM_TIPS)
                || account.equals(STRANGER_UID)
                || account.equals(DYNAMIC_UID)
                || account.equals(DYNAMIC_MSG_UID)
                || account.equals(UserLoginInfo.getInstance().getUid()+"");
    }

    /**
     * Matches fewer ids than isOfficialId: SYSTEM_TIPS and the logged-in user's own uid do not
     * match here.
     */
    public static boolean isOfficialIdShow(String sessionId) {
        return sessionId.equals(getSystemMessageUid()) || sessionId.equals(STRANGER_UID) || sessionId.equals(DYNAMIC_UID)
                || sessionId.equals(DYNAMIC_MSG_UID);
    }
}
