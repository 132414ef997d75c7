package com.qy.viso.msg.session.extension;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

/**
 * Turns a received attachment, {"type":..,"data":{..}} (a system message, 2003, has "msg" for
 * "data"), into the attachment class its type names (the types the classes of this package give
 * themselves; 2xx and 5xx are system tips). An unknown type or broken JSON gives null.
 */
public class CustomAttachParser implements MsgAttachmentParser {

    @Override
    public MsgAttachment parse(String attach) {
        JSONObject object;
        try {
            object = JSON.parseObject(attach);
        } catch (JSONException e) {
            return null;
        }
        if (object == null) {
            return null;
        }
        CustomAttachment attachment = create(object.getIntValue(CustomAttachment.KEY_TYPE));
        if (attachment != null) {
            attachment.fromJson(object.getJSONObject(attachment instanceof SysMsgAttachment && object.containsKey("msg") ? "msg" : CustomAttachment.KEY_DATA));
        }
        return attachment;
    }

    private static CustomAttachment create(int type) {
        switch (type) {
            case 2:
                return new GiftAttachment();
            case 3:
                return new AVChatCustomAttachment(3);
            case 4:
                return new TruthAttachment();
            case 5:
                return new TruthQuestionAttachment();
            case 6:
                return new BQMMDongTuAttachment();
            case 8:
                return new DynamicGiftAttachment();
            case 9:
                return new DynamicCommentAttachment();
            case 10:
                return new IMWarnPayAttachment();
            case 11:
                return new IMWarnWordsAttachment();
            case 12:
                return new IMWarnAttachment();
            case 13:
                return new IMTipsWarnAttachment();
            case 2003:
                return new SysMsgAttachment();
            default:
                return type / 100 == 2 || type / 100 == 5 ? new SystemTipsAttachment(type) : null;
        }
    }
}
