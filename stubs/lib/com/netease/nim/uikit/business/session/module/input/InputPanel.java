// Stand-in for the NetEase NIM UIKit (not served): the chat input inside a host layout
// (layout/nim_message_input_layout): the text box (R.id.editTextMessage), the send button
// (R.id.buttonSendMessage), the emoji keyboard (R.id.emoji_button opens R.id.emoticon_picker_view),
// the sticker row (R.id.sticker_button opens R.id.sticker_picker_view; a sticker is a big emoji of the
// app's emoji set sent as a sticker message) and the action bar (R.id.actionsLayout). Sending builds
// the message and hands it to the container's proxy; blank text is not sent. There is no voice
// recorder and no gift panel in this stand-in.
package com.netease.nim.uikit.business.session.module.input;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nim.uikit.business.session.helper.MessageContentHelper;
import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.qy.viso.R;
import com.qy.viso.msg.emoji.MokoEmojiKeyboard;
import com.qy.viso.msg.session.extension.BQMMDongTuAttachment;
import com.qy.viso.utils.bqmm.BQMMContent;

import java.util.ArrayList;
import java.util.List;

import emojikit.EmojiItem;
import emojikit.EmojiKit;

public class InputPanel {
    /** Stickers offered in the sticker row. */
    private static final int STICKER_COUNT = 6;

    private final Container container;
    private final Activity activity;
    private final EditText editText;
    private final ViewGroup actionsLayout;
    private final MokoEmojiKeyboard emojiKeyboard;
    private final ViewGroup stickerLayout;
    private final List<BaseAction> actions = new ArrayList<>();

    public InputPanel(Container container, View view, List<BaseAction> actions, Activity activity) {
        this.container = container;
        this.activity = activity;
        editText = view.findViewById(R.id.editTextMessage);
        actionsLayout = view.findViewById(R.id.actionsLayout);
        emojiKeyboard = view.findViewById(R.id.emoticon_picker_view);
        stickerLayout = view.findViewById(R.id.sticker_picker_view);
        view.findViewById(R.id.buttonSendMessage).setOnClickListener(v -> onSendClicked());
        editText.setOnClickListener(v -> switchToTextLayout(true));
        emojiKeyboard.setEditText(editText);
        emojiKeyboard.setOnSendClickListener(this::onSendClicked);
        view.findViewById(R.id.emoji_button).setOnClickListener(v -> toggle(emojiKeyboard));
        view.findViewById(R.id.sticker_button).setOnClickListener(v -> toggle(stickerLayout));
        addStickers();
        addActions(actions);
    }

    private void addActions(List<BaseAction> list) {
        if (list == null) {
            return;
        }
        int size = ScreenUtil.dip2px(40);
        for (final BaseAction action : list) {
            action.setContainer(container);
            actions.add(action);
            ImageView icon = new ImageView(activity);
            icon.setImageResource(action.getIconResId());
            icon.setContentDescription(activity.getString(action.getTitleId()));
            icon.setOnClickListener(v -> action.onClick());
            actionsLayout.addView(icon, new ViewGroup.LayoutParams(size, size));
        }
    }

    private void addStickers() {
        int size = ScreenUtil.dip2px(56);
        List<EmojiItem> emojis = EmojiKit.getEmojis();
        for (int i = 0; i < Math.min(STICKER_COUNT, emojis.size()); i++) {
            final EmojiItem emoji = emojis.get(i);
            ImageView sticker = new ImageView(activity);
            sticker.setImageResource(emoji.getResId());
            sticker.setPadding(size / 8, size / 8, size / 8, size / 8);
            sticker.setOnClickListener(v -> sendSticker(emoji));
            stickerLayout.addView(sticker, new ViewGroup.LayoutParams(size, size));
        }
    }

    /** Shows the picker (hiding the other and the soft keyboard), or hides it when it shows. */
    private void toggle(View picker) {
        boolean show = picker.getVisibility() != View.VISIBLE;
        emojiKeyboard.setVisibility(View.GONE);
        stickerLayout.setVisibility(View.GONE);
        if (show) {
            hideInputKeyBord();
            picker.setVisibility(View.VISIBLE);
            container.proxy.onInputPanelExpand();
        }
    }

    private void onSendClicked() {
        String text = editText.getText().toString();
        if (TextUtils.isEmpty(text.trim())) {
            return;
        }
        container.proxy.sendMessage(MessageBuilder.createTextMessage(container.account, container.sessionType, text), null);
    }

    /** A sticker message: the emoji travels as the sticker's text and picture id. */
    private void sendSticker(EmojiItem emoji) {
        String text = new String(Character.toChars(emoji.getCodePoint()));
        BQMMContent content = new BQMMContent();
        content.setType(BQMMContent.MSG_TYPE_STICKER);
        content.setImageId(Integer.toHexString(emoji.getCodePoint()));
        content.setContent(text);
        content.setPushContent(text);
        BQMMDongTuAttachment attachment = new BQMMDongTuAttachment();
        attachment.setBQMMContent(content);
        IMMessage message = MessageBuilder.createCustomMessage(container.account, container.sessionType, attachment);
        container.proxy.sendMessage(MessageContentHelper.setContent(message), null);
    }

    /** Adds the actions of the customization, if any. */
    public void setCustomization(SessionCustomization customization) {
        if (customization != null) {
            addActions(customization.actions);
        }
    }

    public void clearInputText() {
        editText.setText("");
    }

    /** Always false: this input records no voice. */
    public boolean isRecording() {
        return false;
    }

    /** Gifts are offered through the sweet level only in a gift panel, which this input has not. */
    public void updateSweetGifts(int sweetLevel) {
    }

    /** Backpack counts are shown only in a gift panel, which this input has not. */
    public void updateBackpack(int giftId, int num) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (BaseAction action : actions) {
            action.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** Shows the text box, focused (the pickers close); with showKeyboard the soft keyboard opens too. */
    public void switchToTextLayout(boolean showKeyboard) {
        emojiKeyboard.setVisibility(View.GONE);
        stickerLayout.setVisibility(View.GONE);
        editText.setVisibility(View.VISIBLE);
        editText.requestFocus();
        if (showKeyboard) {
            imm().showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
        container.proxy.onInputPanelExpand();
    }

    public void hideInputKeyBord() {
        imm().hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /** Closes the keyboard and the pickers and drops the focus; true when a picker was open. */
    public boolean collapse(boolean immediately) {
        boolean open = emojiKeyboard.getVisibility() == View.VISIBLE || stickerLayout.getVisibility() == View.VISIBLE;
        emojiKeyboard.setVisibility(View.GONE);
        stickerLayout.setVisibility(View.GONE);
        hideInputKeyBord();
        editText.clearFocus();
        return open;
    }

    private InputMethodManager imm() {
        return (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
