/*
 * Callback contract with one no-argument method, chatDialogCallBack.
 */
package com.netease.nim.uikit;

public interface ChatDialogNoticeCallBack {
    void chatDialogCallBack();
}
