// Stand-in for the NetEase IM SDK (not served): the IM server's side of the in-process IM. It
// delivers messages between accounts (what another account sends reaches the logged-in one as the
// server would deliver it; not when the recipient blocked the sender) and holds the accounts' user
// cards; the app's own server provides both the cards and the blacklists.
package com.netease.nimlib;

import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

import java.util.List;
import java.util.UUID;
import java.util.function.BiPredicate;
import java.util.function.Function;

public final class NimServer {
    private static volatile Function<String, UserInfo> userCards;
    private static volatile BiPredicate<String, String> blocked;

    private NimServer() {
    }

    /** Where the server finds the name and avatar of an account (null for an unknown one). */
    public static void setUserCards(Function<String, UserInfo> cards) {
        userCards = cards;
    }

    /** Whether the recipient (second) refuses messages from the sender (first): the app server's blacklists. */
    public static void setBlocked(BiPredicate<String, String> rule) {
        blocked = rule;
    }

    /** True when to has blocked from; such a message is not delivered. */
    static boolean isBlocked(String from, String to) {
        BiPredicate<String, String> rule = blocked;
        return rule != null && from != null && to != null && rule.test(from, to);
    }

    /** The account's user card, or null. */
    static UserInfo userCard(String account) {
        Function<String, UserInfo> cards = userCards;
        return cards == null || account == null ? null : cards.apply(account);
    }

    /** A text message from one account to another, delivered now; returns the sender's copy. */
    public static IMMessage sendText(String from, String to, String text) {
        MessageImpl message = message(from, to, MsgTypeEnum.text);
        message.setContent(text);
        NimCore.msg().deliver(message, null);
        return message;
    }

    /**
     * A custom message whose attachment is given as the JSON the server carries; each side parses
     * it with the parser its app registered. pushContent is the notification text.
     */
    public static IMMessage sendCustom(String from, String to, String attachJson, String pushContent) {
        return sendCustom(from, to, attachJson, pushContent, true);
    }

    /**
     * As sendCustom; without persist it is a notice: the receiving side's observers get it, but
     * neither side keeps it (CustomMessageConfig.enablePersist).
     */
    public static IMMessage sendCustom(String from, String to, String attachJson, String pushContent, boolean persist) {
        MessageImpl message = message(from, to, MsgTypeEnum.custom);
        message.setPushContent(pushContent);
        if (!persist) {
            CustomMessageConfig config = new CustomMessageConfig();
            config.enablePersist = false;
            message.setConfig(config);
        }
        MessageImpl sent = message.copyFor(to, MsgDirectionEnum.Out, attachJson, NimCore.msg().parser());
        NimCore.msg().deliver(sent, attachJson);
        return sent;
    }

    /** The messages the account holds in its P2P conversation with peer, oldest first. */
    public static List<IMMessage> history(String account, String peer) {
        return NimCore.msg().history(account, peer, SessionTypeEnum.P2P);
    }

    private static MessageImpl message(String from, String to, MsgTypeEnum type) {
        MessageImpl message = new MessageImpl(UUID.randomUUID().toString().replace("-", ""), to, SessionTypeEnum.P2P, type, from);
        message.setStatus(MsgStatusEnum.success);
        return message;
    }
}
