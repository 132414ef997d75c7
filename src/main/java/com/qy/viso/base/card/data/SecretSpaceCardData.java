/*
 * Card of type SECRETSPACEITEM whose payload is the given SecretFriendBean.
 */
package com.qy.viso.base.card.data;

import com.qy.viso.utils.protocols.SecretFriendBean;

public class SecretSpaceCardData extends BaseCardData {
    public SecretSpaceCardData(SecretFriendBean imFriend) {
        super(CardType.SECRETSPACEITEM, imFriend);
    }
}
