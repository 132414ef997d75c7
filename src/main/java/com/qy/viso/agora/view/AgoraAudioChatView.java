/*
 * Drives the audio-call panel. It binds the audio layout's views into the shared base fields plus
 * two private buttons, and lets the speaker and microphone buttons toggle state held by
 * AgoraAVChatManager. The icons are never cached here: each refresh reads the manager's current
 * speaker and mute flags, so the buttons match the manager after a tap and when the base class
 * reports the call as live.
 */
package com.qy.viso.agora.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qy.viso.R;
import com.qy.viso.agora.helper.AgoraAVChatManager;

public class AgoraAudioChatView extends AgoraChatBaseView {

    /**
     * 音频聊天Layout
     */
    private ImageView speakerButton;  // 扬声器按钮
    /**
     * Both buttons are assigned inside bindViews, which the base constructor calls before this
     * class's field initializers run; giving either field an initializer would overwrite the bound
     * view.
     */
    private ImageView micButton; // 麦克风按钮

    public AgoraAudioChatView(View rootView) {
        super(rootView);
        // 初始化
        speakerButton.setOnClickListener(this);
        micButton.setOnClickListener(this);
    }

    private void updateMicIcon() {
        if (AgoraAVChatManager.getInstance().isLocalAudioMuted()) {
            micButton.setImageResource(R.drawable.chatting_mkf_mute);
        } else {
            micButton.setImageResource(R.drawable.chatting_mkf);
        }
    }

    private void updateSpeakerIcon() {
        if (AgoraAVChatManager.getInstance().isSpeakerphoneEnabled()) {
            speakerButton.setImageResource(R.drawable.chatting_ysq);
        } else {
            speakerButton.setImageResource(R.drawable.chatting_ysq_mute);
        }
    }

    @Override
    protected void bindViews(View rootView) {
        // 音频专属父布局
        audioLayout = (ViewGroup) rootView.findViewById(R.id.agora_avchat_audio_layout);
        // 通话前等待布局
        waitLayout = (ViewGroup) rootView.findViewById(R.id.agora_avchat_audio_wait_layout);
        waitNickname = (TextView) rootView.findViewById(R.id.agora_avchat_audio_wait_nickname);
        waitAvatar = (ImageView) rootView.findViewById(R.id.agora_avchat_audio_wait_talnevia);
        waitTip = (TextView) rootView.findViewById(R.id.agora_avchat_audio_wait_tip);
        // 通话中计时布局
        chattingLayout = (ViewGroup) rootView.findViewById(R.id.agora_avchat_audio_chatting);
        // 缩小按钮
        smallerButton = rootView.findViewById(R.id.agora_chat_audio_smaller);
        speakerButton = (ImageView) rootView.findViewById(R.id.agora_chat_audio_ysq);
        micButton = (ImageView) rootView.findViewById(R.id.agora_chat_audio_mic);
        sendGiftButton = rootView.findViewById(R.id.agora_avchat_audio_send_gift);
        hangupButton = rootView.findViewById(R.id.agora_chat_audio_hangup);
    }

    /**
     * The base class calls this only when the state becomes AUDIO or VIDEO, so the icons sync once
     * the call is connected.
     */
    @Override
    void onStateChanged() {
        super.onStateChanged();
        updateSpeakerIcon();
        updateMicIcon();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        switch (id) {
            case R.id.agora_chat_audio_ysq:
                // Reads the current flag and writes its inverse, so an enabled speakerphone
                // becomes disabled; the icon is then redrawn from the manager's new value.
                AgoraAVChatManager.getInstance().setSpeakerphoneEnabled(!AgoraAVChatManager.getInstance().isSpeakerphoneEnabled());
                updateSpeakerIcon();
                break;
            case R.id.agora_chat_audio_mic:
                AgoraAVChatManager.getInstance().muteLocalAudio(!AgoraAVChatManager.getInstance().isLocalAudioMuted());
                updateMicIcon();
                break;
            default:
                break;
        }
    }
}
