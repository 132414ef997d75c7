// Stand-in for the NetEase NIM UIKit (not served): one message row. The frame (time line, avatars on the sender's side,
// body) is built here; subclasses inflate getContentResId() into the body, look up their views in
// inflateContentView and fill them in bindContentView.
package com.netease.nim.uikit.business.session.viewholder;

import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.business.session.module.list.MsgAdapter;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.uikit.common.adapter.TViewHolder;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;
import com.qy.viso.R;

import java.util.Map;

public abstract class MsgViewHolderBase extends TViewHolder {
    /** Messages further apart than this get a time line. */
    private static final long TIME_GAP = 5 * 60 * 1000L;

    protected IMMessage message;
    /** The column holding the body, a child of a horizontal LinearLayout. */
    protected LinearLayout bodyParentView;
    protected final View.OnLongClickListener longClickListener = v -> onItemLongClick();

    private TextView timeView;
    private LinearLayout rowView;
    private HeadImageView leftHead;
    private HeadImageView rightHead;
    private FrameLayout contentContainer;

    protected abstract int getContentResId();

    protected abstract void inflateContentView();

    protected abstract void bindContentView();

    protected boolean isShowHeadImage() {
        return true;
    }

    /** A middle item (notice) is centred without avatars. */
    protected boolean isMiddleItem() {
        return false;
    }

    protected void onItemClick() {
    }

    /** True when the long click was handled. */
    protected boolean onItemLongClick() {
        return false;
    }

    /** Bubble of received messages; 0 for none. */
    protected int leftBackground() {
        return R.drawable.msg_bubble_left;
    }

    /** Bubble of sent messages; 0 for none. */
    protected int rightBackground() {
        return R.drawable.msg_bubble_right;
    }

    /** Called by getBubbleInfo; hasCustomBubble tells whether the message carries its own bubble. */
    protected void setBubbleCallback(boolean hasCustomBubble) {
    }

    protected void setBubbleTextColor(View bubble, boolean isLeft) {
        if (bubble instanceof TextView) {
            ((TextView) bubble).setTextColor(isLeft ? Color.DKGRAY : Color.WHITE);
        }
    }

    /**
     * Gives the bubble the side's background and text colour. A message whose remote extension
     * holds a bubble for its side ("bleft" received, "bright" sent) counts as custom.
     */
    protected void getBubbleInfo(View bubble, TextView textView) {
        boolean left = isReceivedMessage();
        int background = left ? leftBackground() : rightBackground();
        if (background != 0) {
            bubble.setBackgroundResource(background);
        }
        setBubbleTextColor(textView, left);
        Map<String, Object> extension = message.getRemoteExtension();
        setBubbleCallback(extension != null && extension.get(left ? "bleft" : "bright") != null);
    }

    protected boolean isReceivedMessage() {
        return message.getDirect() == MsgDirectionEnum.In;
    }

    protected View findView(int id) {
        return view.findViewById(id);
    }

    protected View findViewById(int id) {
        return view.findViewById(id);
    }

    @Override
    protected MsgAdapter getAdapter() {
        return (MsgAdapter) adapter;
    }

    @Override
    protected View inflate(LayoutInflater inflater, ViewGroup parent) {
        int pad = ScreenUtil.dip2px(8);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);

        timeView = new TextView(context);
        timeView.setTextSize(12);
        timeView.setTextColor(Color.GRAY);
        timeView.setGravity(Gravity.CENTER);
        root.addView(timeView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        rowView = new LinearLayout(context);
        int size = ScreenUtil.dip2px(40);
        leftHead = new HeadImageView(context);
        rightHead = new HeadImageView(context);
        bodyParentView = new LinearLayout(context);
        bodyParentView.setOrientation(LinearLayout.VERTICAL);
        contentContainer = new FrameLayout(context);
        bodyParentView.addView(contentContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout.LayoutParams bodyParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        bodyParams.leftMargin = pad;
        bodyParams.rightMargin = pad;
        rowView.addView(leftHead, new LinearLayout.LayoutParams(size, size));
        rowView.addView(bodyParentView, bodyParams);
        rowView.addView(rightHead, new LinearLayout.LayoutParams(size, size));
        root.addView(rowView);

        view = root;
        inflater.inflate(getContentResId(), contentContainer, true);
        contentContainer.setOnClickListener(v -> onItemClick());
        contentContainer.setOnLongClickListener(longClickListener);
        inflateContentView();
        return root;
    }

    @Override
    protected void refresh(Object item) {
        message = (IMMessage) item;
        bindTime();
        boolean middle = isMiddleItem();
        boolean received = isReceivedMessage();
        boolean heads = isShowHeadImage() && !middle;
        leftHead.setVisibility(heads && received ? View.VISIBLE : View.GONE);
        rightHead.setVisibility(heads && !received ? View.VISIBLE : View.GONE);
        if (heads) {
            loadHead(received ? leftHead : rightHead);
        }
        bodyParentView.setGravity(middle ? Gravity.CENTER_HORIZONTAL : received ? Gravity.START : Gravity.END);
        bindContentView();
    }

    private void bindTime() {
        IMMessage previous = position > 0 ? (IMMessage) getAdapter().getItem(position - 1) : null;
        boolean show = previous == null || message.getTime() - previous.getTime() > TIME_GAP;
        timeView.setVisibility(show ? View.VISIBLE : View.GONE);
        timeView.setText(TimeUtil.getTimeShowString2(message.getTime()));
    }

    private void loadHead(HeadImageView head) {
        UserInfo info = UserInfoHelper.getUserInfo(message.getFromAccount());
        if (info != null && info.getAvatar() != null) {
            head.loadAvatar(info.getAvatar());
        } else {
            head.setImageResource(R.drawable.default_circle_bg);
        }
    }
}
