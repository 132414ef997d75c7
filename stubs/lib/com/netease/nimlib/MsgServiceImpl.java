// Stand-in for the NetEase IM SDK (not served): the in-process message store behind MsgService and
// MsgServiceObserve. Messages are kept per conversation in memory; nothing leaves the process.
package com.netease.nimlib;

import android.text.TextUtils;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MsgServiceImpl implements MsgService, MsgServiceObserve {
    private final Map<String, List<IMMessage>> messages = new HashMap<>();
    private final Map<String, RecentContactImpl> recents = new HashMap<>();

    private final ObserverList<List<IMMessage>> receiveObservers = new ObserverList<>();
    private final ObserverList<IMMessage> statusObservers = new ObserverList<>();
    private final ObserverList<List<RecentContact>> recentObservers = new ObserverList<>();
    private final ObserverList<RecentContact> recentDeletedObservers = new ObserverList<>();
    private final ObserverList<CustomNotification> notificationObservers = new ObserverList<>();

    private static String key(String sessionId, SessionTypeEnum sessionType) {
        return sessionType + "/" + sessionId;
    }

    /**
     * Adds the message to its conversation (replacing one with the same uuid) in time order and
     * makes it the conversation's last message unless a newer one is there. Returns the
     * conversation, or null when the message's config turns persistence off.
     */
    private synchronized RecentContactImpl store(IMMessage msg, boolean incoming) {
        CustomMessageConfig config = msg.getConfig();
        if (config != null && !config.enablePersist) {
            return null;
        }
        String key = key(msg.getSessionId(), msg.getSessionType());
        List<IMMessage> list = messages.get(key);
        if (list == null) {
            list = new ArrayList<>();
            messages.put(key, list);
        }
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).getUuid().equals(msg.getUuid())) {
                list.remove(i);
            }
        }
        int index = list.size();
        while (index > 0 && list.get(index - 1).getTime() > msg.getTime()) {
            index--;
        }
        list.add(index, msg);

        RecentContactImpl recent = recents.get(key);
        if (recent == null) {
            recent = new RecentContactImpl(msg.getSessionId(), msg.getSessionType());
            recents.put(key, recent);
        }
        if (recent.getRecentMessageId() == null || recent.getTime() <= msg.getTime()) {
            recent.setLastMsg(msg);
        }
        if (incoming && (config == null || config.enableUnreadCount)) {
            recent.setUnreadCount(recent.getUnreadCount() + 1);
        }
        return recent;
    }

    @Override
    public InvocationFuture<Void> sendMessage(IMMessage msg, boolean resend) {
        String account = NimCore.getAccount();
        if (account == null) {
            msg.setStatus(MsgStatusEnum.fail);
            statusObservers.notify(msg);
            return DoneFuture.failed(ResponseCode.RES_UNLOGIN);
        }
        msg.setFromAccount(account);
        ((MessageImpl) msg).setDirect(MsgDirectionEnum.Out);
        msg.setStatus(MsgStatusEnum.success);
        RecentContactImpl recent = store(msg, false);
        statusObservers.notify(msg);
        if (recent != null) {
            recentObservers.notify(Collections.<RecentContact>singletonList(recent));
        }
        return DoneFuture.success(null);
    }

    @Override
    public InvocationFuture<Void> saveMessageToLocal(IMMessage msg, boolean notify) {
        boolean incoming = !TextUtils.equals(msg.getFromAccount(), NimCore.getAccount());
        ((MessageImpl) msg).setDirect(incoming ? MsgDirectionEnum.In : MsgDirectionEnum.Out);
        RecentContactImpl recent = store(msg, incoming);
        if (notify) {
            if (incoming) {
                receiveObservers.notify(Collections.singletonList(msg));
            }
            if (recent != null) {
                recentObservers.notify(Collections.<RecentContact>singletonList(recent));
            }
        }
        return DoneFuture.success(null);
    }

    @Override
    public InvocationFuture<Void> saveMessageToLocalEx(IMMessage msg, boolean notify, long time) {
        ((MessageImpl) msg).setTime(time);
        return saveMessageToLocal(msg, notify);
    }

    @Override
    public synchronized InvocationFuture<List<RecentContact>> queryRecentContacts() {
        List<RecentContact> list = new ArrayList<RecentContact>(recents.values());
        Collections.sort(list, (r1, r2) -> Long.compare(r2.getTime(), r1.getTime()));
        return DoneFuture.success(list);
    }

    @Override
    public synchronized List<IMMessage> queryMessageListBySessionBlock(String sessionId, SessionTypeEnum sessionType) {
        List<IMMessage> list = messages.get(key(sessionId, sessionType));
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    @Override
    public synchronized List<IMMessage> queryMessageListByUuidBlock(List<String> uuids) {
        List<IMMessage> found = new ArrayList<>();
        for (String uuid : uuids) {
            for (List<IMMessage> list : messages.values()) {
                for (IMMessage msg : list) {
                    if (msg.getUuid().equals(uuid)) {
                        found.add(msg);
                    }
                }
            }
        }
        return found;
    }

    @Override
    public void clearUnreadCount(String account, SessionTypeEnum sessionType) {
        RecentContactImpl recent;
        synchronized (this) {
            recent = recents.get(key(account, sessionType));
            if (recent == null || recent.getUnreadCount() == 0) {
                return;
            }
            recent.setUnreadCount(0);
        }
        recentObservers.notify(Collections.<RecentContact>singletonList(recent));
    }

    @Override
    public synchronized int getTotalUnreadCount() {
        int total = 0;
        for (RecentContactImpl recent : recents.values()) {
            total += recent.getUnreadCount();
        }
        return total;
    }

    @Override
    public void deleteRecentContact(RecentContact recent) {
        RecentContact removed;
        synchronized (this) {
            removed = recents.remove(key(recent.getContactId(), recent.getSessionType()));
        }
        if (removed != null) {
            recentDeletedObservers.notify(removed);
        }
    }

    @Override
    public synchronized void clearChattingHistory(String account, SessionTypeEnum sessionType) {
        messages.remove(key(account, sessionType));
    }

    @Override
    public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
        receiveObservers.register(observer, register);
    }

    @Override
    public void observeMsgStatus(Observer<IMMessage> observer, boolean register) {
        statusObservers.register(observer, register);
    }

    @Override
    public void observeRecentContact(Observer<List<RecentContact>> observer, boolean register) {
        recentObservers.register(observer, register);
    }

    @Override
    public void observeRecentContactDeleted(Observer<RecentContact> observer, boolean register) {
        recentDeletedObservers.register(observer, register);
    }

    @Override
    public void observeCustomNotification(Observer<CustomNotification> observer, boolean register) {
        notificationObservers.register(observer, register);
    }
}
