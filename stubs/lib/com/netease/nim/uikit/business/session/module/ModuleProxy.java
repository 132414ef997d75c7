// Stand-in for the NetEase NIM UIKit (not served): what the chat input and message rows ask of the screen hosting them.
package com.netease.nim.uikit.business.session.module;

import com.netease.nim.uikit.bean.EnergyQMDBean;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.qy.viso.agora.helper.AgoraAVChatType;

import java.io.File;

public interface ModuleProxy {
    /** Sends a message built by the input; false when it was refused. */
    boolean sendMessage(IMMessage message, File imageFile);

    void onInputPanelExpand();

    void shouldCollapseInputPanel();

    boolean isLongClickEnabled();

    void sendGiftMessage(String itemId, int itemNum, int itemDeposit, String itemName, boolean isBackpack);

    void setAudioPlayMode();

    void coinOrBeanTips(int isKongming, int relation);

    void updateEnergyQMDBeanCoin(int coin);

    void startAudioVideoCall(AgoraAVChatType avChatType);

    void sendMsgSuccess(boolean isCallMsg);

    EnergyQMDBean getIMEnergyQMDBean();
}
