// Stand-in for the NetEase NIM UIKit (not served): the chat input inside a host layout: the text box
// (R.id.editTextMessage), the send button (R.id.buttonSendMessage) and the action bar
// (R.id.actionsLayout). Sending builds a text message and hands it to the container's proxy. There
// is no voice recorder and no gift panel in this stand-in.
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
import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.qy.viso.R;

import java.util.ArrayList;
import java.util.List;

public class InputPanel {
    private final Container container;
    private final Activity activity;
    private final EditText editText;
    private final ViewGroup actionsLayout;
    private final List<BaseAction> actions = new ArrayList<>();

    public InputPanel(Container container, View view, List<BaseAction> actions, Activity activity) {
        this.container = container;
        this.activity = activity;
        editText = view.findViewById(R.id.editTextMessage);
        actionsLayout = view.findViewById(R.id.actionsLayout);
        view.findViewById(R.id.buttonSendMessage).setOnClickListener(v -> onSendClicked());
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

    private void onSendClicked() {
        String text = editText.getText().toString();
        if (TextUtils.isEmpty(text.trim())) {
            return;
        }
        container.proxy.sendMessage(MessageBuilder.createTextMessage(container.account, container.sessionType, text), null);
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

    /** Shows the text box, focused; with showKeyboard the soft keyboard opens too. */
    public void switchToTextLayout(boolean showKeyboard) {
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

    /** Closes the keyboard and drops the focus. */
    public void collapse(boolean immediately) {
        hideInputKeyBord();
        editText.clearFocus();
    }

    private InputMethodManager imm() {
        return (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
