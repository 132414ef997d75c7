/*
 * A bottom-anchored, dialog-style activity for writing a comment on a Dynamic passed in the
 * intent. The send button shows only while the input, with blanks removed, is non-empty and
 * focused. Tapping it builds a custom P2P comment message to receiverId and runs it through
 * RechargeHelper.imCheck. If that returns result 1, the message is sent through the IM SDK with
 * push off, and then sendMessageKF reports it. A result 1 from that report builds a DynamicComment
 * for the logged-in user and returns it with the dynamic as RESULT_OK. Other codes and failures
 * show dialogs or toasts.
 */
package com.qy.viso.dynamic.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.location.PageJumper;
import app.location.PageTransition;
import app.util.AppUtils;
import app.util.ImageLoader;

import com.luck.picture.lib.tools.DoubleUtils;
import com.netease.nim.uikit.bean.RechargeSuccessBean;
import com.netease.nim.uikit.business.session.helper.MessageContentHelper;
import com.netease.nim.uikit.business.session.helper.RechargeHelper;
import com.netease.nim.uikit.common.util.string.StringUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.qy.viso.R;
import com.qy.viso.base.activity.BaseActivity;
import com.qy.viso.base.view.dialog.DefaultDialog;
import com.qy.viso.common.bean.UserLoginInfo;
import com.qy.viso.common.bean.dynamic.Dynamic;
import com.qy.viso.common.bean.dynamic.DynamicComment;
import com.qy.viso.common.bean.http.RechargeSuccessResponse;
import com.qy.viso.common.net.HttpBaseResponse;
import com.qy.viso.me.view.SweetTipsDialog;
import com.qy.viso.msg.constant.ClubMsgTypeEnum;

import java.lang.ref.WeakReference;

import logging.Logger;

import dialog.DialogFactory;
import app.ui.common.LoadingDialog;

public class DynamicCommentActivity extends BaseActivity {

    private String receiverId;
    private Dynamic dynamic;
    /**
     * Shared by the pre-send check and the post-send report; each stage installs its own result
     * listener just before its request, replacing the previous one.
     */
    private RechargeHelper rechargeHelper;
    private ImageView talneviaView;
    private EditText inputEdit;
    private TextView sendButton;

    private void checkAndSend(IMMessage message) {
        // The loading dialog is handed to imCheck along with the message; this method neither
        // shows nor dismisses it itself.
        LoadingDialog progressDialog = DialogFactory.createLoadingDialog(DynamicCommentActivity.this,getString(R.string.send_loading), true);
        rechargeHelper.setRechargeResultListener(new RechargeHelper.RechargeResultListener() {
            @Override
            public void result(HttpBaseResponse baseResponse) {
                // A null response counts as a network failure: the typed text is cleared and a
                // toast is shown.
                if (baseResponse == null) {
                    clearInput();
                    AppUtils.showToast(R.string.network_unstable);
                } else if (baseResponse.getResult() == 1) {
                    disablePush(message);
                    sendMessage(message);
                } else if (baseResponse.getResult() == -5) {
                    PageJumper.openPayDialog();
                } else if (baseResponse.getResult() == 12) {
                    SweetTipsDialog dialog = new SweetTipsDialog(new WeakReference<>(DynamicCommentActivity.this), receiverId, 2,
                            new SweetTipsDialog.GiftSendListener() {
                                @Override
                                public void onSendSuccess() {
                                    AppUtils.showToast(R.string.congrats_become_close_friend);
                                }
                            });
                    dialog.show();
                } else if (baseResponse.getResult() == -10013) {
                    DefaultDialog dialog = new DefaultDialog(DynamicCommentActivity.this);
                    dialog.addTextContent(baseResponse.getMsg());
                    dialog.setPositiveButtonText(AppUtils.getStringRes(R.string.iknow), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } else {
                    AppUtils.showMessage(baseResponse.getMsg());
                }
            }
        });
        rechargeHelper.imCheck(progressDialog, receiverId, null, message, "feed");
    }

    private void updateSendButton(EditText editText) {
        String text = editText.getText().toString();
        // Blanks are removed before the emptiness check, so input made only of spaces keeps the
        // button hidden.
        text = StringUtil.removeBlanks(text);

        // The focus test is evaluated only when the text changes, since afterTextChanged is the
        // only caller.
        if (TextUtils.isEmpty(text) || !editText.hasFocus()) {
            sendButton.setVisibility(View.GONE);
        } else {
            sendButton.setVisibility(View.VISIBLE);
        }
    }

    private void initViews() {
        talneviaView = findViewById(R.id.im_top_talnevia);
        inputEdit = findViewById(R.id.editTextMessage);
        sendButton = findViewById(R.id.buttonSendMessage);
        inputEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateSendButton(inputEdit);
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rapid repeat taps are dropped, so one burst of clicks yields at most one send
                // attempt.
                if (DoubleUtils.isFastDoubleClick()){
                    return ;
                }
                // Without the Dynamic from the intent there is nothing to attach the comment to,
                // so the tap does nothing.
                if (dynamic == null) {
                    return;
                }
                dynamic.setIszan(false);
                IMMessage message = MessageContentHelper.createCustomDynamicCommentMessage(receiverId, SessionTypeEnum.P2P,
                        inputEdit.getText().toString(), dynamic);
                checkAndSend(message);
            }
        });
    }

    public void clearInput() {
        inputEdit.setText("");
    }

    public void disablePush(IMMessage message){
        CustomMessageConfig config = new CustomMessageConfig();
        config.enablePush = false;
        message.setConfig(config);
    }

    private void sendMessage(IMMessage message) {
        // Every outcome below calls dismissProgressDialog: failure and exception call it directly,
        // and success calls it only when the follow-up sendMessageKF result arrives.
        loading();
        NIMClient.getService(MsgService.class).sendMessage(message, false).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                AppUtils.showToast(R.string.comment_posted);
                rechargeHelper.setRechargeResultListener(new RechargeHelper.RechargeResultListener() {
                    @Override
                    public void result(HttpBaseResponse baseResponse) {
                        dismissProgressDialog();
                        if (baseResponse == null) {
                            AppUtils.showMessage(getString(R.string.fail_to_net));
                        } else if (baseResponse.getResult() == 1) {
                            Intent intent = new Intent();
                            intent.putExtra("dynamic", dynamic);
                            // Result 1 is cast to RechargeSuccessResponse to read the level data,
                            // so that reply must be of this subtype.
                            RechargeSuccessResponse response = (RechargeSuccessResponse) baseResponse;

                            DynamicComment comment = new DynamicComment();

                            comment.setType("comment");
                            // The text comes from message.getPushContent(), not from the edit
                            // field, and ctime is the localized "just now" string rather than a
                            // timestamp.
                            comment.setContent(message.getPushContent());
                            comment.setTalnevia(UserLoginInfo.getInstance().getTalnevia());
                            comment.setUid(UserLoginInfo.getInstance().getUid() + "");
                            comment.setUname(UserLoginInfo.getInstance().getNickname());
                            comment.setCtime(AppUtils.getStringRes(R.string.just_now));
                            comment.setSex(UserLoginInfo.getInstance().getSex());
                            int sex = UserLoginInfo.getInstance().getSex();

                            RechargeSuccessBean bean = response.getData();
                            // The level depends on sex: 1 takes the wealth level and any other
                            // value the charm level; for example, sex 2 gives getCharmLevel().
                            comment.setLevel(sex == 1 ? bean.getWealthLevel() : bean.getCharmLevel());
                            intent.putExtra("dynamicComment", comment);

                            // The caller receives both the original dynamic and the new comment,
                            // under the keys "dynamic" and "dynamicComment".
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        } else {
                            AppUtils.showMessage(baseResponse.getMsg());
                        }
                    }
                });
                // The category is derived from the message's club type value, and the dynamic's id
                // is sent along with the message uuid.
                rechargeHelper.sendMessageKF(receiverId, rechargeHelper.getCategory(ClubMsgTypeEnum.getClubMsgTypeEnum(message).getValue()), message.getUuid(), message, null, dynamic.getDynamic_id());
            }

            @Override
            public void onFailed(int code) {
                dismissProgressDialog();
                Logger.getInstance().debug("onFailed" + ":" + code);
                // Code 7101 gets its own blocked-chat toast; every other failure code shares the
                // network-unstable toast.
                if (code == 7101) {
                    AppUtils.showToast(R.string.blocked_cannot_chat);
                } else {
                    AppUtils.showToast(R.string.network_unstable);
                }
            }

            @Override
            public void onException(Throwable exception) {
                dismissProgressDialog();
                Logger.getInstance().error(exception);
                AppUtils.showToast(R.string.network_unstable);
            }
        });
    }

    @Override
    protected boolean isPortrait() {
        return false;
    }

    @Override
    protected void initImmersionBar() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // View lookup, helper creation and reading the extras all run only when a window exists;
        // initViews must come before any use of inputEdit or sendButton.
        Window window = getWindow();
        if (window != null) {
            window.setContentView(R.layout.activity_dynamic_comment_layout);
            WindowManager.LayoutParams layoutParams = window.getAttributes();

            // Full width, content height, pinned to the bottom and closing on an outside touch
            // make the activity behave like a bottom sheet.
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

            window.setGravity(Gravity.BOTTOM);
            window.setAttributes(layoutParams);
            setFinishOnTouchOutside(true);

            initViews();

            // The helper is used only after send is tapped, so creating it after the click
            // listener is attached still comes before any use.
            rechargeHelper = new RechargeHelper();

            receiverId = getIntent().getStringExtra("receiverId");
            dynamic = (Dynamic) getIntent().getSerializableExtra("dynamic");
            if (dynamic != null) {
                ImageLoader.loadCircleImage(talneviaView, dynamic.getTalnevia());
            }
            AppUtils.toggleSoftInput(true, this, inputEdit);
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes straight through finish, so the slide-out transition and keyboard hiding there
        // apply here too.
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        PageTransition.slideOutToBottom(this);
        AppUtils.toggleSoftInput(false, this, inputEdit);
    }
}
