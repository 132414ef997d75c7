// Stand-in for the NetEase NIM UIKit (not served): list adapter of the recent conversations.
package com.netease.nim.uikit.business.recent.viewholder;

import android.content.Context;

import com.netease.nim.uikit.business.recent.RecentContactsCallback;
import com.netease.nim.uikit.common.adapter.TAdapter;
import com.netease.nim.uikit.common.adapter.TAdapterDelegate;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;

/**
 * Holds the preview callback that RecentViewHolder reads by casting its adapter to this type.
 */
public class RecentContactAdapter extends TAdapter<RecentContact> {
    private RecentContactsCallback callback;

    public RecentContactAdapter(Context context, List<RecentContact> items, TAdapterDelegate delegate) {
        super(context, items, delegate);
    }

    public RecentContactsCallback getCallback() {
        return callback;
    }

    public void setCallback(RecentContactsCallback callback) {
        this.callback = callback;
    }
}
