/*
 * Callback that receives the adapter position of a clicked item.
 */
package com.netease.nim.uikit.business.session.module.adapter;

public   interface GiftOnclick {
    void onClick(int posi);
}
