// Stand-in for the NetEase NIM UIKit (not served): one conversation row: avatar, name, preview (getContent), time and
// unread count.
package com.netease.nim.uikit.business.recent.viewholder;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.business.recent.RecentContactsCallback;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.uikit.common.adapter.TViewHolder;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nimlib.NimCore;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;
import com.qy.viso.R;

/**
 * Builds the row's views in code: a 48dp avatar beside two lines, the name with the time above the
 * preview with a red unread badge. refresh stores the RecentContact, and refreshCurrentItem fills
 * each view from it. It takes the preview from the subclass's getContent and hides the badge
 * unless the count is positive, showing counts above 99 as "99+". A remote avatar loads only while
 * the adapter is not mutable.
 */
public abstract class RecentViewHolder extends TViewHolder {
    protected RecentContact recent;

    private HeadImageView avatarView;
    private TextView nameView;
    private TextView timeView;
    private TextView contentView;
    private TextView unreadView;

    /** The preview text of the conversation's last message. */
    protected abstract String getContent();

    protected RecentContactsCallback getCallback() {
        return ((RecentContactAdapter) getAdapter()).getCallback();
    }

    @Override
    protected View inflate(LayoutInflater inflater, ViewGroup parent) {
        int pad = ScreenUtil.dip2px(12);
        LinearLayout root = new LinearLayout(context);
        root.setGravity(Gravity.CENTER_VERTICAL);
        root.setPadding(pad, pad, pad, pad);

        avatarView = new HeadImageView(context);
        int size = ScreenUtil.dip2px(48);
        root.addView(avatarView, new LinearLayout.LayoutParams(size, size));

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams textsParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        textsParams.leftMargin = pad;
        root.addView(texts, textsParams);

        LinearLayout top = new LinearLayout(context);
        nameView = line(16, Color.BLACK);
        timeView = line(12, Color.GRAY);
        top.addView(nameView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        top.addView(timeView);
        texts.addView(top);

        LinearLayout bottom = new LinearLayout(context);
        contentView = line(14, Color.GRAY);
        unreadView = line(12, Color.WHITE);
        unreadView.setBackgroundColor(Color.RED);
        unreadView.setPadding(pad / 2, 0, pad / 2, 0);
        bottom.addView(contentView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bottom.addView(unreadView);
        texts.addView(bottom);
        return root;
    }

    private TextView line(int sp, int color) {
        TextView text = new TextView(context);
        text.setTextSize(sp);
        text.setTextColor(color);
        text.setSingleLine();
        text.setEllipsize(TextUtils.TruncateAt.END);
        return text;
    }

    @Override
    protected void refresh(Object item) {
        recent = (RecentContact) item;
        refreshCurrentItem();
    }

    /** Shows the current state of the conversation again. */
    public void refreshCurrentItem() {
        String name = UserInfoHelper.getUserTitleName(recent.getContactId(), recent.getSessionType());
        // Without a known name, the last sender's nick names the row unless the user sent last.
        if (TextUtils.equals(name, recent.getContactId()) && !TextUtils.isEmpty(recent.getFromNick())
                && !TextUtils.equals(recent.getFromAccount(), NimCore.getAccount())) {
            name = recent.getFromNick();
        }
        nameView.setText(name);

        UserInfo info = UserInfoHelper.getUserInfo(recent.getContactId());
        if (info != null && !TextUtils.isEmpty(info.getAvatar())) {
            if (!getAdapter().isMutable()) {
                avatarView.loadAvatar(info.getAvatar());
            }
        } else {
            avatarView.setImageResource(R.drawable.default_circle_bg);
        }

        contentView.setText(getContent());
        timeView.setText(recent.getTime() > 0 ? TimeUtil.getTimeShowString2(recent.getTime()) : "");
        int unread = recent.getUnreadCount();
        unreadView.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
        unreadView.setText(unread > 99 ? "99+" : String.valueOf(unread));
    }
}
