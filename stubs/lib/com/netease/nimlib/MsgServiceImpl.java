// Stand-in for the NetEase IM SDK (not served): the in-process IM behind MsgService and
// MsgServiceObserve. It keeps every account's conversations in memory (as the IM server and each
// account's local database would); the services act on the logged-in account's, and NimServer
// carries messages between accounts. Observers are called on the main thread.
package com.netease.nimlib;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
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

/**
 * Message calls act on in-memory maps as they are made and tell the observers afterwards through
 * onMain, whereas the SDK goes through its server and local database and reports results back
 * asynchronously.
 */
public class MsgServiceImpl implements MsgService, MsgServiceObserve {
    /** One account's conversations: messages per session and the recent list. */
    private static final class Mailbox {
        final Map<String, List<IMMessage>> messages = new HashMap<>();
        final Map<String, RecentContactImpl> recents = new HashMap<>();
    }

    private final Map<String, Mailbox> mailboxes = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private MsgAttachmentParser parser;
    /** Session key of the conversation the logged-in user reads, or null. */
    private String chatting;

    private final ObserverList<List<IMMessage>> receiveObservers = new ObserverList<>();
    private final ObserverList<IMMessage> statusObservers = new ObserverList<>();
    private final ObserverList<List<RecentContact>> recentObservers = new ObserverList<>();
    private final ObserverList<RecentContact> recentDeletedObservers = new ObserverList<>();
    private final ObserverList<CustomNotification> notificationObservers = new ObserverList<>();

    private static String key(String sessionId, SessionTypeEnum sessionType) {
        return sessionType + "/" + sessionId;
    }

    /** The account's mailbox; a throwaway one for no account. */
    private Mailbox mailbox(String account) {
        if (account == null) {
            return new Mailbox();
        }
        Mailbox mailbox = mailboxes.get(account);
        if (mailbox == null) {
            mailbox = new Mailbox();
            mailboxes.put(account, mailbox);
        }
        return mailbox;
    }

    private Mailbox mine() {
        return mailbox(NimCore.getAccount());
    }

    /** Runs the notification on the main thread: at once there, else posted to it. */
    private void onMain(Runnable notification) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            notification.run();
        } else {
            mainHandler.post(notification);
        }
    }

    /**
     * Adds the message to its conversation in the mailbox (replacing one with the same uuid) in
     * time order and makes it the conversation's last message unless a newer one is there. Returns
     * the conversation, or null when the message's config turns persistence off.
     */
    private RecentContactImpl store(Mailbox mailbox, IMMessage msg, boolean unread) {
        CustomMessageConfig config = msg.getConfig();
        if (config != null && !config.enablePersist) {
            return null;
        }
        String key = key(msg.getSessionId(), msg.getSessionType());
        List<IMMessage> list = mailbox.messages.get(key);
        if (list == null) {
            list = new ArrayList<>();
            mailbox.messages.put(key, list);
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

        RecentContactImpl recent = mailbox.recents.get(key);
        if (recent == null) {
            recent = new RecentContactImpl(msg.getSessionId(), msg.getSessionType());
            mailbox.recents.put(key, recent);
        }
        if (recent.getRecentMessageId() == null || recent.getTime() <= msg.getTime()) {
            recent.setLastMsg(msg);
        }
        if (unread && (config == null || config.enableUnreadCount)) {
            recent.setUnreadCount(recent.getUnreadCount() + 1);
        }
        return recent;
    }

    /**
     * The IM server's part: keeps the sent message at the sender's side and a copy at the P2P
     * recipient's (attachment carried as attachJson), then tells the observers of whichever side
     * is logged in here. A message to someone who blocked the sender is kept nowhere and fails.
     */
    void deliver(final MessageImpl sent, String attachJson) {
        final String me = NimCore.getAccount();
        final String from = sent.getFromAccount();
        final String to = sent.getSessionId();
        if (NimServer.isBlocked(from, to)) {
            sent.setStatus(MsgStatusEnum.fail);
            if (TextUtils.equals(from, me)) {
                onMain(() -> statusObservers.notify(sent));
            }
            return;
        }
        final MessageImpl received;
        final RecentContactImpl senderRecent;
        final RecentContactImpl recipientRecent;
        synchronized (this) {
            senderRecent = store(mailbox(from), sent, false);
            received = sent.getSessionType() == SessionTypeEnum.P2P && !TextUtils.equals(from, to)
                    ? sent.copyFor(from, MsgDirectionEnum.In, attachJson, parser) : null;
            boolean reading = TextUtils.equals(to, me) && key(from, SessionTypeEnum.P2P).equals(chatting);
            recipientRecent = received == null ? null : store(mailbox(to), received, !reading);
        }
        onMain(() -> {
            if (TextUtils.equals(from, me)) {
                statusObservers.notify(sent);
                if (senderRecent != null) {
                    recentObservers.notify(Collections.<RecentContact>singletonList(senderRecent));
                }
            }
            if (received != null && TextUtils.equals(to, me)) {
                receiveObservers.notify(Collections.<IMMessage>singletonList(received));
                if (recipientRecent != null) {
                    recentObservers.notify(Collections.<RecentContact>singletonList(recipientRecent));
                }
            }
        });
    }

    /** The attachment parser the app registered, or null. */
    synchronized MsgAttachmentParser parser() {
        return parser;
    }

    /** The messages the account holds in the conversation, oldest first. */
    synchronized List<IMMessage> history(String account, String sessionId, SessionTypeEnum sessionType) {
        List<IMMessage> list = mailbox(account).messages.get(key(sessionId, sessionType));
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    /**
     * The resend flag is ignored here; sending the same message again just replaces the stored
     * copy that has the same uuid. The SDK uses this flag to tell a resend of a failed message
     * from a first send.
     */
    @Override
    public InvocationFuture<Void> sendMessage(IMMessage msg, boolean resend) {
        String account = NimCore.getAccount();
        if (account == null) {
            msg.setStatus(MsgStatusEnum.fail);
            onMain(() -> statusObservers.notify(msg));
            return DoneFuture.failed(ResponseCode.RES_UNLOGIN);
        }
        msg.setFromAccount(account);
        ((MessageImpl) msg).setDirect(MsgDirectionEnum.Out);
        // The status is set to success before delivery starts. There is no sending state in
        // between, as there is in the SDK; deliver can still turn the status to fail when the
        // recipient has blocked the sender.
        msg.setStatus(MsgStatusEnum.success);
        deliver((MessageImpl) msg, msg.getAttachment() == null ? null : msg.getAttachment().toJson(true));
        return msg.getStatus() == MsgStatusEnum.success ? DoneFuture.<Void>success(null) : DoneFuture.<Void>failed(ResponseCode.RES_IN_BLACK_LIST);
    }

    @Override
    public InvocationFuture<Void> saveMessageToLocal(IMMessage msg, boolean notify) {
        boolean incoming = !TextUtils.equals(msg.getFromAccount(), NimCore.getAccount());
        ((MessageImpl) msg).setDirect(incoming ? MsgDirectionEnum.In : MsgDirectionEnum.Out);
        RecentContactImpl recent;
        synchronized (this) {
            recent = store(mine(), msg, incoming && !key(msg.getSessionId(), msg.getSessionType()).equals(chatting));
        }
        if (notify) {
            onMain(() -> {
                if (incoming) {
                    receiveObservers.notify(Collections.singletonList(msg));
                }
                if (recent != null) {
                    recentObservers.notify(Collections.<RecentContact>singletonList(recent));
                }
            });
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
        List<RecentContact> list = new ArrayList<RecentContact>(mine().recents.values());
        Collections.sort(list, (r1, r2) -> Long.compare(r2.getTime(), r1.getTime()));
        return DoneFuture.success(list);
    }

    @Override
    public List<IMMessage> queryMessageListBySessionBlock(String sessionId, SessionTypeEnum sessionType) {
        return history(NimCore.getAccount(), sessionId, sessionType);
    }

    @Override
    public synchronized List<IMMessage> queryMessageListByUuidBlock(List<String> uuids) {
        List<IMMessage> found = new ArrayList<>();
        for (String uuid : uuids) {
            for (List<IMMessage> list : mine().messages.values()) {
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
            recent = mine().recents.get(key(account, sessionType));
            if (recent == null || recent.getUnreadCount() == 0) {
                return;
            }
            recent.setUnreadCount(0);
        }
        onMain(() -> recentObservers.notify(Collections.<RecentContact>singletonList(recent)));
    }

    @Override
    public synchronized int getTotalUnreadCount() {
        int total = 0;
        for (RecentContactImpl recent : mine().recents.values()) {
            total += recent.getUnreadCount();
        }
        return total;
    }

    @Override
    public void deleteRecentContact(RecentContact recent) {
        RecentContact removed;
        synchronized (this) {
            removed = mine().recents.remove(key(recent.getContactId(), recent.getSessionType()));
        }
        if (removed != null) {
            onMain(() -> recentDeletedObservers.notify(removed));
        }
    }

    @Override
    public synchronized void clearChattingHistory(String account, SessionTypeEnum sessionType) {
        mine().messages.remove(key(account, sessionType));
    }

    @Override
    public void setChattingAccount(String account, SessionTypeEnum sessionType) {
        synchronized (this) {
            chatting = account == null ? null : key(account, sessionType);
        }
        if (account != null) {
            clearUnreadCount(account, sessionType);
        }
    }

    @Override
    public synchronized void registerCustomAttachmentParser(MsgAttachmentParser parser) {
        this.parser = parser;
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
        // Nothing in this stub ever calls notify on these observers, so a registered observer
        // never gets a custom notification. The SDK passes on custom notifications that arrive
        // from the server.
        notificationObservers.register(observer, register);
    }
}
