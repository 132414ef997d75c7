/*
 * Feeds a multi-type RecyclerView list of MsgTopUser rows, choosing each row's provider by whether
 * it has a uid. refreshData rebuilds the list with two fixed entries labeled from string
 * resources. registerItemProvider sets up the two header providers, and setProviderExpanded
 * forwards the expanded flag to the expandable one once it exists.
 */
package com.qy.viso.msg.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.MultipleItemRvAdapter;
import com.qy.viso.R;
import com.qy.viso.common.bean.MsgTopUser;

import java.util.ArrayList;
import java.util.List;

import msgtop.ExpandableHeaderProvider;
import msgtop.HeaderProvider;
import app.util.AppUtils;

public class MsgTopAdapter extends MultipleItemRvAdapter<MsgTopUser, BaseViewHolder> {
    private ExpandableHeaderProvider headerProvider;
    /**
     * Both labels are read from resources once, when the adapter is built, and are reused by every
     * refreshData call.
     */
    private final String userMomentText = AppUtils.getStringRes(R.string.user_moment);
    private final String secretSpaceText = AppUtils.getStringRes(R.string.secret_space);

    public MsgTopAdapter(List data) {
        super(data);
        // In this adapter library finishInitialize calls registerItemProvider, so headerProvider
        // is set only after this line has run.
        finishInitialize();
    }

    @Override
    protected int getViewType(MsgTopUser item) {
        // Rows with a null or empty uid get view type 1 and all others get 0; every entry built in
        // refreshData carries a uid, so each takes type 0.
        if (TextUtils.isEmpty(item.getUid())) {
            return 1;
        }
        return 0;
    }

    public void refreshData(List<MsgTopUser> list) {
        if (list != null) {
            if (list.size() >= 8) {
                MsgTopUser user = new MsgTopUser();
                user.setUid("110");
                list.add(user);
            }

            // The caller's list is emptied here, so the size check below sees zero and the two
            // fixed entries are appended; that same list object then becomes the adapter data.
            list.clear();
            MsgTopUser user = new MsgTopUser();
            user.setUid("10012");
            user.setType(null);
            user.setNickname(userMomentText);

            MsgTopUser user2 = new MsgTopUser();
            user2.setUid("10013");
            user2.setType(null);
            user2.setNickname(secretSpaceText);
            if (list.size() > 1) {
                list.add(1, user);
                list.add(2, user2);
            } else {
                list.add(user);
                list.add(user2);

            }
            replaceData(list);
        } else {
            List<MsgTopUser> data = new ArrayList<>();
            MsgTopUser user = new MsgTopUser();
            user.setUid("10012");
            user.setType(null);
            user.setNickname(userMomentText);

            MsgTopUser user2 = new MsgTopUser();
            user2.setUid("10013");
            user2.setType(null);
            user2.setNickname(secretSpaceText);

            data.add(user);
            data.add(user2);

            replaceData(data);
        }
    }

    public void setProviderExpanded(boolean expanded) {
        // headerProvider stays null until registerItemProvider has run.
        if (headerProvider != null) {
            headerProvider.setExpanded(expanded);
        }
    }

    @Override
    public void registerItemProvider() {

        mProviderDelegate.registerProvider(new HeaderProvider());
        headerProvider = new ExpandableHeaderProvider();
        mProviderDelegate.registerProvider(headerProvider);
    }
}
