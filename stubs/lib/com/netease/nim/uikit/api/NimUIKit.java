// Stand-in for the NetEase NIM UIKit (not served): UIKit entry: application context, user-info change notifications and
// the message row holders registered per custom attachment class.
package com.netease.nim.uikit.api;

import android.content.Context;

import com.netease.nim.uikit.api.model.user.UserInfoObservable;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

import java.util.HashMap;
import java.util.Map;

import app.AppContext;

public class NimUIKit {
    private static final UserInfoObservable userInfoObservable = new UserInfoObservable();
    private static final Map<Class<? extends MsgAttachment>, Class<? extends MsgViewHolderBase>> msgViewHolders = new HashMap<>();

    public static Context getContext() {
        return AppContext.getContext();
    }

    public static UserInfoObservable getUserInfoObservable() {
        return userInfoObservable;
    }

    /** Custom messages whose attachment is of attachClass (or a subclass) are shown by holderClass. */
    public static void registerMsgItemViewHolder(Class<? extends MsgAttachment> attachClass, Class<? extends MsgViewHolderBase> holderClass) {
        msgViewHolders.put(attachClass, holderClass);
    }

    public static int getMsgItemViewHolderCount() {
        return msgViewHolders.size();
    }

    /** The holder registered for the attachment's class or its nearest superclass, else null. */
    public static Class<? extends MsgViewHolderBase> getMsgItemViewHolder(MsgAttachment attachment) {
        for (Class<?> c = attachment == null ? null : attachment.getClass(); c != null; c = c.getSuperclass()) {
            Class<? extends MsgViewHolderBase> holder = msgViewHolders.get(c);
            if (holder != null) {
                return holder;
            }
        }
        return null;
    }
}
