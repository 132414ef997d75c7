/*
 * Shows an in-app notice for an incoming push as a popup near the top of an activity's window. The
 * constructor inflates one layout, sizes the popup and finds its four views once. Each show call
 * fills those views from an IMPushBean and attaches click handlers to the whole card, the look
 * button and the avatar. Type 2003 is laid out as an official message, and any other type as a
 * chat message built from the bean's data.
 */
package com.qy.viso.base.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.qy.viso.R;
import com.qy.viso.common.bean.IMPushBean;
import com.qy.viso.me.activity.UserInfoActivity;
import com.qy.viso.msg.activity.OfficialMsgActivity;
import com.qy.viso.msg.session.SessionHelper;

import app.util.AppUtils;
import app.util.DensityUtils;
import app.util.ScreenUtils;

public class IMPushPopupWindow extends PopupWindow {
    private View contentView;
    private Context context;
    private SimpleDraweeView avatarView;
    private TextView nicknameView;
    private TextView signView;
    private TextView lookView;

    public IMPushPopupWindow(Context context) {
        super(context);
        this.context = context;
        // Inflated without a parent and reused by every show call, so the view lookups below
        // happen once per popup.
        contentView = LayoutInflater.from(context).inflate(R.layout.item_chatview_item, null);
        // The popup is the screen width less 40 dp, converted to pixels.
        int width = ScreenUtils.getScreenWidth(context) - DensityUtils.dpToPx(40.0F);
        setWidth(width);
        setContentView(contentView);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.popwindowTop);
        // 近乎全透明的背景
        ColorDrawable dw = new ColorDrawable();
        dw.setAlpha(1);
        setBackgroundDrawable(dw);
        avatarView = contentView.findViewById(R.id.ivPhoto);
        nicknameView = contentView.findViewById(R.id.tvNickname);
        signView = contentView.findViewById(R.id.tvSign);
        lookView = contentView.findViewById(R.id.tvLook);
    }

    /**
     * Starts the profile screen with the uid under "touid", and adds the avatar address under
     * "webappface" only when it is non-empty.
     */
    private void openUserInfo(int uid, String talnevia) {
        Intent intent = new Intent(context, UserInfoActivity.class);
        intent.putExtra("touid", uid);
        if (!TextUtils.isEmpty(talnevia)) {
            intent.putExtra("webappface", talnevia);
        }
        context.startActivity(intent);
    }

    public void show(IMPushBean bean) {
        // The cast requires the constructor's context to be an Activity. The popup is anchored to
        // its decor view at the top, 50 dp down, and is shown before its views are filled in the
        // same call.
        showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.TOP, 0, DensityUtils.dpToPx(50.0F));
        // 2003 官方消息, 300 聊天消息
        if (bean.getType() == 2003) {
            String talnevia = "";
            // Official messages load the avatar with the official circle drawable as its default
            // image.
            AppUtils.loadCircleImage(
                    context,
                    talnevia,
                    R.drawable.official_circle,
                    avatarView);
            nicknameView.setText(AppUtils.getStringRes(R.string.official_msg));
            String content = bean.getMsg().getContent();
            signView.setText(content);

        } else {
            String talnevia = bean.getData().getTappface();
            AppUtils.loadCircleImage(
                    context,
                    talnevia,
                    R.drawable.default_circle_bg,
                    avatarView);
            nicknameView.setText(bean.getData().getNickname());
            String content = bean.getData().getContent();
            // Everything up to the first colon is dropped, so "Ann: hi" shows " hi" with its
            // leading space kept. With no colon, indexOf gives -1 and substring(0) keeps the whole
            // text.
            int index = content.indexOf(":");
            content = content.substring(index + 1);
            signView.setText(content);
        }
        // Each show call replaces all three listeners, so clicks act on the latest bean. Only type
        // 300 opens a one-to-one chat, using the sender uid as a string; every other type, 2003
        // included, opens the official message screen.
        lookView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean.getType() == 300) {
                    SessionHelper.startP2PChat(context, bean.getData().getFrom_uid() + "", null, bean.getData().getNickname());
                } else {
                    Intent intent = new Intent(context, OfficialMsgActivity.class);
                    context.startActivity(intent);
                }
            }
        });
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean.getType() == 300) {
                    SessionHelper.startP2PChat(context, bean.getData().getFrom_uid() + "", null, bean.getData().getNickname());
                } else {
                    Intent intent = new Intent(context, OfficialMsgActivity.class);
                    context.startActivity(intent);
                }
            }
        });
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean.getType() == 300) {
                    // parseInt throws NumberFormatException when from_uid is not a plain integer.
                    openUserInfo(Integer.parseInt(bean.getData().getFrom_uid()), bean.getData().getTappface());
                } else {
                    Intent intent = new Intent(context, OfficialMsgActivity.class);
                    context.startActivity(intent);
                }
            }
        });
    }
}
