/*
 * Shows a centered, avatar-less tip line whose HTML text and optional click target come from the
 * message's local extension map, not from its attachment. The map's "msg" entry gives the text. A
 * non-empty "uri_type" makes the line open a page through PageJumper with "uri_param".
 */
package com.qy.viso.msg.session.viewholder;

import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import app.location.PageJumper;

import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.qy.viso.R;

import java.lang.ref.WeakReference;
import java.util.Map;

public class MsgViewHolderTipsWarn extends MsgViewHolderBase {

    private TextView mContentView;

    @Override
    protected boolean isShowHeadImage() {
        return false;
    }

    @Override
    protected boolean isMiddleItem() {
        return true;
    }

    @Override
    protected boolean onItemLongClick() {
        return true;
    }

    @Override
    protected void inflateContentView() {
        mContentView = (TextView) view.findViewById(R.id.im_msg_warn_tips_layout);
    }

    @Override
    protected int getContentResId() {
        return R.layout.im_msg_warn_tips_layout;
    }

    @Override
    protected void bindContentView() {

        Map<String, Object> extendMap = message.getLocalExtension();
        // Cleared first so that when the map is null or "msg" is empty, the line doesn't keep the
        // text from the message it showed before.
        mContentView.setText(null);

        if (extendMap != null) {
            String contentMsg = (String) extendMap.get("msg");
            String uriType = (String) extendMap.get("uri_type");
            String uriParam = (String) extendMap.get("uri_param");

            if (!TextUtils.isEmpty(contentMsg))
                mContentView.setText(Html.fromHtml(contentMsg));

            if (!TextUtils.isEmpty(uriType)) {
                // The context goes in a WeakReference, so the listener does not hold the context
                // strongly while the line is on screen.
                mContentView.setOnClickListener((view) -> PageJumper.jumpByKey(new WeakReference<>(context), uriType, uriParam));
            } else {
                // Removing the listener keeps a line that was clickable for an earlier message
                // from staying clickable.
                mContentView.setOnClickListener(null);
            }
        }
    }
}
