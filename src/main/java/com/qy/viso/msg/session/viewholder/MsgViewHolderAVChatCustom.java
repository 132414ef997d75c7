/*
 * Renders an audio or video call record in a chat session; the attachment type picks the kind,
 * with type 3 meaning audio and any other value video. bindContentView shows one of two type
 * icons, depending on message direction, and writes the attachment's message text into the status
 * label. setBubbleCallback picks the icon drawable from the incoming flag, the direction and the
 * type. A tap turns the type into an AgoraAVChatType and asks for the needed runtime permissions;
 * once they are granted, it hands the type to the adapter's event listener.
 */
package com.qy.viso.msg.session.viewholder;

import android.Manifest;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.support.permission.AndPermissionCheck;
import com.qy.viso.R;
import com.qy.viso.agora.helper.AgoraAVChatType;
import com.qy.viso.msg.emoji.MokoEmojiTextView;
import com.qy.viso.msg.session.extension.AVChatCustomAttachment;
import com.yanzhenjie.permission.AndPermission;

import java.util.List;

import app.util.AppUtils;

public class MsgViewHolderAVChatCustom extends MsgViewHolderBase {

    /**
     * Left-side icon, shown for received messages; typeImageRight is its counterpart for sent
     * ones, and after layoutByDirection exactly one of the two is visible.
     */
    private ImageView typeImage;
    private ImageView typeImageRight;
    private TextView statusLabel;

    /**
     * Assigned in layoutByDirection and padded later by setBubbleCallback, so it stays null until
     * a bind with an attachment has run.
     */
    private View parentView;

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_avchat;
    }

    @Override
    protected void inflateContentView() {
        typeImage = (ImageView) findViewById(R.id.message_item_avchat_type_img);
        statusLabel = (TextView) findViewById(R.id.message_item_avchat_state);
        typeImageRight = (ImageView) findView(R.id.message_item_avchat_type_in_img_right);
    }

    @Override
    protected void setBubbleTextColor(View bubble, boolean isLeft) {
        // Received bubbles get gray_99 text and sent ones msg_right_text_bg; any other view type
        // is left unchanged.
        if (isLeft) {
            if (bubble instanceof MokoEmojiTextView) {
                ((MokoEmojiTextView) bubble).setTextColor(context.getResources().getColor(R.color.gray_99));
            } else if (bubble instanceof TextView) {
                ((TextView) bubble).setTextColor(context.getResources().getColor(R.color.gray_99));
            }
        } else {
            if (bubble instanceof MokoEmojiTextView) {
                ((MokoEmojiTextView) bubble).setTextColor(context.getResources().getColor(R.color.msg_right_text_bg));
            } else if (bubble instanceof TextView) {
                ((TextView) bubble).setTextColor(context.getResources().getColor(R.color.msg_right_text_bg));
            }
        }
    }

    @Override
    protected void bindContentView() {
        // With no attachment nothing is laid out or filled in, and the views keep whatever a
        // previous bind gave them.
        if (message.getAttachment() == null) {
            return;
        }

        layoutByDirection();

        refreshContent();
    }

    @Override
    protected int leftBackground() {
        return 0;
    }

    @Override
    protected int rightBackground() {
        return 0;
    }

    private void layoutByDirection() {
        parentView = findView(R.id.message_item_avchat_content);
        if (isReceivedMessage()) {
            // switchLRImage takes "is sent", so received messages pass false and get the left
            // icon.
            switchLRImage(false);
        } else {
            switchLRImage(true);
        }
        getBubbleInfo(parentView, statusLabel);
    }

    private void refreshContent() {
        AVChatCustomAttachment attachment = (AVChatCustomAttachment) message.getAttachment();

        // A null or empty message text becomes "", so the equals check below cannot throw.
        String content = !TextUtils.isEmpty(attachment.getMsg()) ? attachment.getMsg() : "";
        // Only this exact literal is swapped for the localized R.string.cancelled; any other text
        // is shown as stored.
        if (content.equals("已取消")) {
            content = AppUtils.getStringRes(R.string.cancelled);
        }
        statusLabel.setText(content);
    }

    private void switchLRImage(boolean isSentMessage) {
        typeImage.setVisibility(isSentMessage ? View.GONE : View.VISIBLE);
        typeImageRight.setVisibility(isSentMessage ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onItemClick() {
        final AgoraAVChatType chatType;
        AVChatCustomAttachment attachment = (AVChatCustomAttachment) message.getAttachment();
        // type 3 is an audio call
        if (attachment.getType() == 3) {
            chatType = AgoraAVChatType.AUDIO;
        } else {
            chatType = AgoraAVChatType.VIDEO;
        }
        // Video calls need the camera and the microphone under request code 100; audio calls need
        // only the microphone under code 200.
        if (chatType == AgoraAVChatType.VIDEO) {
            new AndPermissionCheck(new AndPermissionCheck.AndPermissionCheckListener() {
                @Override
                public void onSucceed(int requestCode, List<String> grantPermissions) {
                    // Only a granted request reaches the event listener; chatType is final so that
                    // both anonymous listeners can capture it.
                    getAdapter().getEventListener().onAVChatItemClick(chatType);
                }

                @Override
                public void onFailed(int requestCode, List<String> deniedPermissions) {
                    // If the system settings dialog cannot be shown, a toast tells the user to
                    // open the permission by hand.
                    try {
                        AndPermission.defaultSettingDialog(context)
                                .show();
                    } catch (Exception e) {
                        AppUtils.showToast(R.string.permission_open_by_hand);
                    }
                }
            }).checkPermission(context, 100, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        } else {
            new AndPermissionCheck(new AndPermissionCheck.AndPermissionCheckListener() {
                @Override
                public void onSucceed(int requestCode, List<String> grantPermissions) {
                    getAdapter().getEventListener().onAVChatItemClick(chatType);
                }

                @Override
                public void onFailed(int requestCode, List<String> deniedPermissions) {
                    try {
                        AndPermission.defaultSettingDialog(context)
                                .show();
                    } catch (Exception e) {
                        AppUtils.showToast(R.string.permission_open_by_hand);
                    }
                }
            }).checkPermission(context, 200, Manifest.permission.RECORD_AUDIO);
        }
    }

    @Override
    protected void setBubbleCallback(boolean isIncomingMsg) {
        // Padding of 29 dp on the sides and 26 dp top and bottom, set on every call; parentView
        // must already have been assigned by layoutByDirection.
        parentView.setPadding(ScreenUtil.dip2px(29), ScreenUtil.dip2px(26), ScreenUtil.dip2px(29), ScreenUtil.dip2px(26));
        AVChatCustomAttachment attachment = (AVChatCustomAttachment) message.getAttachment();
        // A true isIncomingMsg selects the bubble-style drawables and false the plain left/right
        // ones. Within each, direction picks which ImageView changes, and type 3 picks audio over
        // video. Example: isIncomingMsg false, a sent message and type 3 set typeImageRight to
        // avchat_right_type_audio.
        if (isIncomingMsg) {
            if (isReceivedMessage()) {
                if (attachment.getType() == 3) {
                    typeImage.setImageResource(R.drawable.avchat_bubble_type_audio);
                } else {
                    typeImage.setImageResource(R.drawable.avchat_bubble_type_video);
                }
            } else {
                if (attachment.getType() == 3) {
                    typeImageRight.setImageResource(R.drawable.avchat_bubble_type_audio);
                } else {
                    typeImageRight.setImageResource(R.drawable.avchat_bubble_type_video);
                }
            }
        } else {
            if (isReceivedMessage()) {
                if (attachment.getType() == 3) {
                    typeImage.setImageResource(R.drawable.avchat_left_type_audio);
                } else {
                    typeImage.setImageResource(R.drawable.avchat_left_type_video);
                }
            } else {
                if (attachment.getType() == 3) {
                    typeImageRight.setImageResource(R.drawable.avchat_right_type_audio);
                } else {
                    typeImageRight.setImageResource(R.drawable.avchat_right_type_video);
                }
            }
        }
    }
}
