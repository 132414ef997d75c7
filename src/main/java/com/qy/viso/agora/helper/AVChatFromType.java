package com.qy.viso.agora.helper;

/**
 * Where a call was started from; see call.ui.AVChatLauncher.parseFromType.
 */
public enum AVChatFromType {
    IM,
    Fast,
    Mission,
    Feed
}
