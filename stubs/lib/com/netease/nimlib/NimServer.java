// Stand-in for the NetEase IM SDK (not served): the IM server's side of the in-process IM. It
// delivers messages between accounts (what another account sends reaches the logged-in one as the
// server would deliver it) and holds the accounts' user cards, which the app's own server provides.
package com.netease.nimlib;

import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

import java.util.List;
import java.util.UUID;
import java.util.function.Function;

public final class NimServer {
    private static volatile Function<String, UserInfo> userCards;

    private NimServer() {
    }

    /** Where the server finds the name and avatar of an account (null for an unknown one). */
    public static void setUserCards(Function<String, UserInfo> cards) {
        userCards = cards;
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
        MessageImpl message = message(from, to, MsgTypeEnum.custom);
        message.setPushContent(pushContent);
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
