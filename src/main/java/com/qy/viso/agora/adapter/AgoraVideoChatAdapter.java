/*
 * RecyclerView adapter for chat lines during a video call: each row shows the sender's nickname
 * and text, coloured by whether the current user sent it. Voice-type messages from the other party
 * show an animated icon in place of the text. When autoTranslate is on, text from the other party
 * is sent to a translation endpoint and the result goes both into the row and into the message's
 * local extension. The view tag guards the async callbacks against writing into a row that has
 * since been rebound to another message.
 */
package com.qy.viso.agora.adapter;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.loopj.android.http.RequestParams;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.qy.viso.R;
import com.qy.viso.common.bean.UserLoginInfo;
import com.qy.viso.common.bean.http.TranslateResponse;
import com.qy.viso.common.constant.ApiDomains;
import com.qy.viso.common.net.HttpBaseResponse;
import com.qy.viso.common.net.HttpRestClient;
import com.qy.viso.common.net.TypedJsonResponseHandler;
import com.qy.viso.msg.constant.ClubMsgSubTypeEnum;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util.AppUtils;

public class AgoraVideoChatAdapter extends BaseQuickAdapter<IMMessage, BaseViewHolder> {
    /**
     * Defaults on; a change only shows in rows bound afterwards, so rows already on screen update
     * only when rebound.
     */
    private boolean autoTranslate = true;
    @Override
    protected void convert(BaseViewHolder helper, IMMessage item) {
        TextView nicknameView = helper.getView(R.id.msg_nickname);
        TextView contentView = helper.getView(R.id.msg_content);
        TextView transContentView= helper.getView(R.id.msg_translated_content);
        // The message is stored as the tag so the async callbacks can check by reference that this
        // recycled view still shows the same message before touching it.
        transContentView.setTag(item);
        ImageView voiceImageView =helper.getView(R.id.voice_player);
        // A message counts as voice when its subtype equals video_im_update.
        boolean isVoice =(item.getSubtype() == ClubMsgSubTypeEnum.video_im_update.getValue())?true:false;
        boolean isSelfMessageFlg = isSelfMessage(item);
        // Only the other party's branch sets the translation colour, since the translation line
        // stays hidden for one's own messages.
        if(isSelfMessageFlg){
            nicknameView.setTextColor(mContext.getResources().getColor(R.color.white));
            contentView.setTextColor(mContext.getResources().getColor(R.color.white));
        }else{
            nicknameView.setTextColor(mContext.getResources().getColor(R.color.color_pink));
            contentView.setTextColor(mContext.getResources().getColor(R.color.color_pink));
            transContentView.setTextColor(mContext.getResources().getColor(R.color.color_pink));
        }
        nicknameView.setText(item.getFromNick()+":");
        contentView.setText(item.getContent());
        //设置语音动画
        if (isVoice && !isSelfMessageFlg) {
            // For the other party's voice messages the text is hidden and the icon's drawable is
            // started as a frame animation when one is present.
            contentView.setVisibility(View.GONE);
            voiceImageView.setVisibility(View.VISIBLE);
            // 获取动画实体
            AnimationDrawable animDrawable = (AnimationDrawable) voiceImageView.getDrawable();
            // 播放语音动画
            if (animDrawable != null)
                animDrawable.start();
        }else {
            contentView.setVisibility(View.VISIBLE);
            voiceImageView.setVisibility(View.GONE);
        }
        //是否自动翻译
        if (autoTranslate==true&& !isSelfMessageFlg&&isVoice==false) {
            // Shows "..." as a placeholder until the reply arrives; a request is posted on every
            // bind of a qualifying row, rebinds of the same message included.
            transContentView.setText("...");
            transContentView.setVisibility(View.VISIBLE);
            //调用接口翻译
            Map<String, String> params = AppUtils.buildAuthParams();
            params.put("input", item.getContent());
            params.put("target_uid",""+ UserLoginInfo.getInstance().getUid());
            HttpRestClient.post(ApiDomains.getApiUrl("/v1-1/im/msg_trans"), new RequestParams(params), new TypedJsonResponseHandler(TranslateResponse.class) {
                @Override
                public void onFailure(Throwable throwable) {
                    // On failure the translation line is hidden, but only if the view still shows
                    // this message.
                    if (transContentView.getTag() == item) {
                        transContentView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onSuccess(HttpBaseResponse response) {
                    TranslateResponse tranResponse = (TranslateResponse) response;
                    // Only a result of 1 with non-null data and output is used; otherwise the
                    // "..." placeholder stays.
                    if (tranResponse.getResult() == 1 && tranResponse.getData() != null) {
                        if(tranResponse.getData().getOutput()!=null) {
                            // The translation is saved in the message's local extension under
                            // "output" with a "transType" marker, creating the map when the
                            // message has none; this runs even if the row was rebound, so the
                            // message keeps its translation.
                            Map<String, Object> map = item.getLocalExtension();
                            if (map == null) {
                                map = new HashMap<String, Object>();
                            }
                            String trans = tranResponse.getData().getOutput();
                            if (transContentView.getTag() == item) {
                                transContentView.setText(trans);
                            }
                            map.put("output", trans);
                            map.put("transType", "transType");
                            item.setLocalExtension(map);
                        }
                    }
                }
            });
        }else{
            transContentView.setVisibility(View.GONE);
        }
    }

    public AgoraVideoChatAdapter(int layoutResId, List<IMMessage> data) {
        super(R.layout.item_agora_video_chat_layout, data);
    }

    private boolean isSelfMessage(IMMessage message) {
        // Compares the sender account with the logged-in uid as a string, e.g. uid 42 matches a
        // from-account of "42".
        String myAccount = ""+ UserLoginInfo.getInstance().getUid();
        return myAccount.equals(message.getFromAccount());
    }

    public boolean getAutoTranslate() {
        return autoTranslate;
    }

    public void setAutoTranslate(boolean autoTranslate) {
        this.autoTranslate = autoTranslate;
    }
}
