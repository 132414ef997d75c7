/*
 * Builds a long-press action popup whose visible items depend on where it was opened and, for chat
 * messages, on the message type. The constructor inflates the layout, wires each item to this
 * class's onClick, then calls visible() to show or hide items for the chosen mode. setMessageType
 * can re-run that filtering later. Tapping an action item forwards its action code to the
 * registered OnPopuItemclickListener and dismisses the popup, and a touch released outside the
 * item container also dismisses it.
 */
package com.netease.nim.uikit.popuwindow;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.netease.nim.uikit.business.preference.UserPreferences;
import com.qy.viso.R;
import com.qy.viso.msg.constant.ClubMsgTypeEnum;

import app.util.AppUtils;

public class RecentConstactsItemLongClickPopuWindow extends BasePopupWindow implements View.OnClickListener {
  /**
   * Action codes passed to OnPopuItemclickListener.click, one for each tappable item except
   * cancel.
   */
  public static final int CLEAR_CURRENT_ITEM = 0;
  public static final int MESSAGE_CORY = 1;
  public static final int MESSAGE_DELETE = 2;
  public static final int MESSAGE_MORE = 3;
  public static final int AUDIO_PLAY_MODE = 4;//语音播放模式
  public static final int PULL_BACK = 5;//撤回消息
  /**
   * Origin codes for the constructor's from argument. visible() uses them to choose which item
   * groups appear, and any other value leaves the layout's default visibility unchanged.
   */
  public static final int FROM_SESSION_CHAT_LIST = 100;
  public static final int FROM_MESSAGE_LONG_CLICK = 101;
  public static final int FROM_PULL_BACK = 102;
  private int mMessageType, mFrom;
  View clearItem, cancel, pullBackContainer, audioPlayModeContainer;
  TextView audioPlayModeText;
  View messageContainer;
  View messageCopy, messageDelete, messageMore;

  public RecentConstactsItemLongClickPopuWindow(Context context, int from, int messageType) {
    // Inflated with no parent because the popup window itself hosts this view.
    View inflate = LayoutInflater.from(context).inflate(R.layout.recentconstacts_long_click_popu_layout, null);
    setContentView(inflate);
    setAnimationStyle(0);
    mMessageType = messageType;
    mFrom = from;
    clearItem = inflate.findViewById(R.id.popu_long_click_item_clear);
    cancel = inflate.findViewById(R.id.popu_long_click_item_cancel);
    pullBackContainer = inflate.findViewById(R.id.popu_long_click_item_pullback);
    audioPlayModeContainer = inflate.findViewById(R.id.popu_long_click_item_audio_play_mode);
    audioPlayModeText = inflate.findViewById(R.id.popu_long_click_item_audio_play_mode_text);
    clearItem.setOnClickListener(this);
    cancel.setOnClickListener(this);
    pullBackContainer.setOnClickListener(this);
    audioPlayModeContainer.setOnClickListener(this);
    messageContainer = inflate.findViewById(R.id.popu_long_click_message_about);
    messageCopy = inflate.findViewById(R.id.popu_long_click_item_copy);
    messageDelete = inflate.findViewById(R.id.popu_long_click_item_delete_message);
    messageMore = inflate.findViewById(R.id.popu_long_click_item_more);
    messageCopy.setOnClickListener(this);
    messageDelete.setOnClickListener(this);
    messageMore.setOnClickListener(this);
    // Must run after every findViewById above, since visible() changes the visibility of those
    // fields.
    visible();
    inflate.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // The container's top edge separates the empty area above from the item area. A release
        // counts as inside only when y is at least top and no more than the popup's height.
        // Returning true means the content view consumes every touch.
        int top = inflate.findViewById(R.id.popu_long_click_container).getTop();
        int y = (int) event.getY();
        if (event.getAction() == MotionEvent.ACTION_UP) {
          if (y < top || y > getHeight()) {
            dismiss();
          }
        }
        return true;
      }
    });
  }

  /**
   * Applies visibility for the current mFrom and mMessageType. Only the views named in the taken
   * branch change, so a view that is already GONE stays GONE unless that branch makes it visible.
   */
  private void visible() {
    Log.i("lhq", "messageType=>>" + mMessageType);
    Log.i("lhq", "from=>>" + mFrom);
    // In chat-list mode, only the clear item and cancel remain from this set of views.
    if (mFrom == FROM_SESSION_CHAT_LIST) {
      messageContainer.setVisibility(View.GONE);
      pullBackContainer.setVisibility(View.GONE);
      audioPlayModeContainer.setVisibility(View.GONE);
    } else if (mFrom == FROM_MESSAGE_LONG_CLICK) {
      clearItem.setVisibility(View.GONE);
      // Copy is offered only for text messages. Delete and more keep their layout visibility
      // inside messageContainer.
      if (mMessageType == ClubMsgTypeEnum.text.getValue()) {
        messageCopy.setVisibility(View.VISIBLE);
      } else {
        messageCopy.setVisibility(View.GONE);
      }
      pullBackContainer.setVisibility(View.GONE);
      audioPlayModeContainer.setVisibility(View.GONE);
      // Example: an audio or custom_bar_audio message shows the play-mode item, and any other type
      // hides it. For a text message, copy, delete, more and cancel remain.
      if (mMessageType == ClubMsgTypeEnum.audio.getValue() || mMessageType == ClubMsgTypeEnum.custom_bar_audio.getValue()) {
        //语音消息
        audioPlayModeContainer.setVisibility(View.VISIBLE);
        // The label names the mode other than the current one. With earphone mode enabled it shows
        // speaker_playback, otherwise earpiece_playback.
        String stringRes = UserPreferences.isEarPhoneModeEnable() ? AppUtils.getStringRes(R.string.speaker_playback) : AppUtils.getStringRes(R.string.earpiece_playback);
        audioPlayModeText.setText(stringRes);
      } else {
        audioPlayModeContainer.setVisibility(View.GONE);
      }
    } else if (mFrom == FROM_PULL_BACK) {
      //撤回
      messageCopy.setVisibility(View.GONE);
      // Recall mode hides the message group and the clear item, leaving recall and cancel.
      messageContainer.setVisibility(View.GONE);
      clearItem.setVisibility(View.GONE);
      pullBackContainer.setVisibility(View.VISIBLE);
      audioPlayModeContainer.setVisibility(View.GONE);
    }

  }

  @Override
  public void onClick(View v) {
    // Cancel only dismisses. Every other branch notifies the listener first, skipping the call
    // when none is set, then dismisses.
    if (v.getId() == R.id.popu_long_click_item_cancel) {
      dismiss();
    } else if (v.getId() == R.id.popu_long_click_item_clear) {
      if (onPopuItemclickListener != null) {
        onPopuItemclickListener.click(CLEAR_CURRENT_ITEM);
      }
      dismiss();
    } else if (v.getId() == R.id.popu_long_click_item_copy) {
      if (onPopuItemclickListener != null) {
        onPopuItemclickListener.click(MESSAGE_CORY);
      }
      dismiss();
    } else if (v.getId() == R.id.popu_long_click_item_delete_message) {
      if (onPopuItemclickListener != null) {
        onPopuItemclickListener.click(MESSAGE_DELETE);
      }
      dismiss();
    } else if (v.getId() == R.id.popu_long_click_item_more) {
      if (onPopuItemclickListener != null) {
        onPopuItemclickListener.click(MESSAGE_MORE);
      }
      dismiss();
    } else if (v.getId() == R.id.popu_long_click_item_audio_play_mode) {
      if (onPopuItemclickListener != null) {
        onPopuItemclickListener.click(AUDIO_PLAY_MODE);
      }
      dismiss();
    } else if (v.getId() == R.id.popu_long_click_item_pullback) {
      if (onPopuItemclickListener != null) {
        onPopuItemclickListener.click(PULL_BACK);
      }
      dismiss();
    }
  }

  public OnPopuItemclickListener onPopuItemclickListener;

  /**
   * Replaces the type and re-runs visible() so the items match the new type.
   */
  public void setMessageType(int messageType) {
    mMessageType = messageType;
    visible();
  }

  public void setOnPopuItemclickListener(OnPopuItemclickListener onPopuItemclickListener) {
    this.onPopuItemclickListener = onPopuItemclickListener;
  }

  /**
   * Receives one of the action codes declared at the top of the class.
   */
  public interface OnPopuItemclickListener {
    void click(int id);
  }
}
