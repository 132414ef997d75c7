// Stand-in for the NetEase NIM UIKit (not served): list adapter of a conversation's messages. A custom message is shown by
// the holder registered for its attachment (NimUIKit.registerMsgItemViewHolder); every other
// message by MsgViewHolderText.
package com.netease.nim.uikit.business.session.module.list;

import android.content.Context;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderText;
import com.netease.nim.uikit.common.adapter.TAdapter;
import com.netease.nim.uikit.common.adapter.TAdapterDelegate;
import com.netease.nim.uikit.common.adapter.TViewHolder;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.qy.viso.agora.helper.AgoraAVChatType;

import java.util.List;

public class MsgAdapter extends TAdapter<IMMessage> {

    /** What message rows ask of the screen showing them. */
    public interface ViewHolderEventListener {
        void onAVChatItemClick(AgoraAVChatType chatType);

        void onGiftItemClick(int giftId, int num);

        void updateEnergyQMDBeanCoin(int coin);
    }

    private final ViewHolderEventListener eventListener;

    public MsgAdapter(Context context, final List<IMMessage> items, ViewHolderEventListener eventListener) {
        super(context, items, new TAdapterDelegate() {
            @Override
            public int getViewTypeCount() {
                return NimUIKit.getMsgItemViewHolderCount() + 1;
            }

            @Override
            public Class<? extends TViewHolder> viewHolderAtPosition(int position) {
                IMMessage message = items.get(position);
                Class<? extends TViewHolder> holder = message.getMsgType() == MsgTypeEnum.custom
                        ? NimUIKit.getMsgItemViewHolder(message.getAttachment()) : null;
                return holder != null ? holder : MsgViewHolderText.class;
            }

            @Override
            public boolean enabled(int position) {
                return false;
            }
        });
        this.eventListener = eventListener;
    }

    public ViewHolderEventListener getEventListener() {
        return eventListener;
    }
}
