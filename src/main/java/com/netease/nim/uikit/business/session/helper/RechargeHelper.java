/*
 * Wraps the server calls around paid one-to-one chat: starting an audio or video call, checking
 * and accepting incoming calls, refusing calls, fetching the cost at hang-up, and charging per
 * message. Each request starts from AppUtils.buildAuthParams and adds peer and call fields. It
 * usually also adds a chat_from value derived from the caller's source string, then posts through
 * HttpRestClient. Results go to the single rechargeResultListener: the parsed response on success,
 * null on failure. Since one listener serves every method, overlapping requests on one helper
 * report to the same listener, and callers must tell the results apart. Outgoing calls pass
 * through avChatCheck, avChatBeautyCheck, avChatPriceTipsCheck and askForRealtime, and each step
 * may stop at a screen or dialog instead of going on.
 */
package com.netease.nim.uikit.business.session.helper;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.loopj.android.http.RequestParams;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.qy.viso.agora.helper.AVChatFromType;
import com.qy.viso.agora.helper.AgoraAVChatType;
import com.qy.viso.common.bean.UserLoginInfo;
import com.qy.viso.common.bean.http.ImCheckResponse;
import com.qy.viso.common.bean.http.RechargeSuccessResponse;
import com.qy.viso.common.constant.ApiDomains;
import com.qy.viso.common.constant.RoomUserState;
import com.qy.viso.common.net.HttpBaseResponse;
import com.qy.viso.common.net.HttpRestClient;
import com.qy.viso.common.net.TypedJsonResponseHandler;
import com.qy.viso.main.bean.EventisVideoCouponNUMChange;
import com.qy.viso.msg.activity.ChatBeautySettingsActivity;
import com.qy.viso.msg.constant.ClubMsgTypeEnum;

import java.util.HashMap;

import call.ui.AVChatLauncher;
import dialog.DialogFactory;
import app.ui.common.LoadingDialog;
import logging.Logger;
import app.location.PageJumper;
import prefs.SessionPrefs;
import text.TextEncoder;
import ui.dialog.PriceTipsDialog;
import app.util.AppUtils;

public class RechargeHelper {

    /**
     * Read when each response arrives, not when the request starts. If it is null at that moment,
     * the result is dropped.
     */
    public RechargeResultListener rechargeResultListener;

    /**
     * Calls from the Mission source skip the beauty and price steps and request right away if
     * checkCallState(3) passes. Every other source needs checkCallState(0). If the check fails,
     * nothing is sent and the loading dialog is left as it was.
     */
    public void avChatCheck(Context context, final LoadingDialog loadingDialog, final String touid, final AgoraAVChatType chatType, final String priceTips, final String from) {
        if (AVChatLauncher.parseFromType(from) == AVChatFromType.Mission) {
            if (PageJumper.checkCallState(3)) {
                askForRealtime(loadingDialog, touid, chatType, from);
            }
        } else {
            if (PageJumper.checkCallState(0)) {
                avChatBeautyCheck(context, loadingDialog, touid, chatType, priceTips, from);
            }
        }
    }

    private void avChatBeautyCheck(Context context, final LoadingDialog loadingDialog, final String touid, final AgoraAVChatType chatType, final String priceTips, final String from) {
        // Only the first video call by a user whose sex value is 2 takes this branch. The flag
        // defaults to true and is cleared before the screen opens, so later calls skip it. No
        // request is sent here; the peer, source and price text go to the settings screen instead.
        if (chatType == AgoraAVChatType.VIDEO && UserLoginInfo.getInstance().getSex() == 2
                && (boolean) UserLoginInfo.getInstance().getSpUtils().get("beauty_im_first", true)) {
            loadingDialog.dismiss();
            UserLoginInfo.getInstance().getSpUtils().put("beauty_im_first", false);
            Intent intent = new Intent(context, ChatBeautySettingsActivity.class);
            intent.putExtra("touid", touid);
            intent.putExtra("fromType", from);
            intent.putExtra("priceTips", priceTips);
            context.startActivity(intent);
        } else {
            avChatPriceTipsCheck(context, loadingDialog, touid, chatType, priceTips, from);
        }
    }

    private void avChatPriceTipsCheck(Context context, final LoadingDialog loadingDialog, final String touid, final AgoraAVChatType chatType, final String priceTips, final String from) {
        // The price dialog can appear only when priceTips is non-empty, the avchat_price_tips
        // preference is true (the default), and RoomUserState does not report a female user.
        // Otherwise the request is sent at once.
        if (!TextUtils.isEmpty(priceTips) && (boolean) UserLoginInfo.getInstance().getSpUtils().get("avchat_price_tips", true) && !RoomUserState.getInstance().isFemale()) {
            // The confirm label comes from SessionPrefs: getUseVideo for audio calls, and the
            // coupon button state for video or a null type.
            String useNowText = chatType == AgoraAVChatType.AUDIO ? SessionPrefs.getUseVideo() : SessionPrefs.getUserCouponBtnState();
            // An empty coupon count counts as "0". For example, "3" is all digits and greater than
            // 0, so the dialog is skipped. "0", "" and "2a" show it. A digit string beyond int
            // range makes parseInt throw.
            String couponNum = TextUtils.isEmpty(SessionPrefs.getVideoCouponNum()) ? "0" : SessionPrefs.getVideoCouponNum();
            if (TextUtils.isDigitsOnly(couponNum) && Integer.parseInt(couponNum) > 0) {
                askForRealtime(loadingDialog, touid, chatType, from);
            } else {
                PriceTipsDialog priceTipsDialog = new PriceTipsDialog(context, priceTips);
                priceTipsDialog.setConfirmText(useNowText);
                // Only confirming the dialog sends the request, through the same askForRealtime
                // path.
                priceTipsDialog.setConfirmAction(new Runnable() {
                    @Override
                    public void run() {
                        askForRealtime(loadingDialog, touid, chatType, from);
                    }
                });
                priceTipsDialog.show();
            }
        } else {
            askForRealtime(loadingDialog, touid, chatType, from);
        }
    }

    /**
     * Unlike the other request methods, this one does not null-check loadingDialog, so every
     * caller must pass one. It shows the dialog, and both outcomes dismiss it before reporting.
     */
    private void askForRealtime(final LoadingDialog loadingDialog, String toucid, AgoraAVChatType chatType, String from) {
        loadingDialog.showLoading();
        HashMap params = AppUtils.buildAuthParams();
        params.put("touid", toucid);
        String type = "";
        if (chatType != null) {
            if (chatType == AgoraAVChatType.AUDIO) {
                type = "";
            } else if (chatType == AgoraAVChatType.VIDEO) {
                type = "";
            }
        }
        params.put("type", type);
        // chat_from is added only for the Fast and Mission sources; other sources send no
        // chat_from key.
        if (AVChatLauncher.parseFromType(from) == AVChatFromType.Fast) {
            params.put("chat_from", "fast");
        } else if (AVChatLauncher.parseFromType(from) == AVChatFromType.Mission) {
            params.put("chat_from", "");
        }
        // The body is parsed as ImCheckResponse but delivered as HttpBaseResponse, so the listener
        // must cast it to read its fields.
        HttpRestClient.post(ApiDomains.getApiUrl("/social/im/askforrealtime"), new RequestParams(AppUtils.textParams(params)), new TypedJsonResponseHandler(ImCheckResponse.class) {

            @Override
            public void onSuccess(HttpBaseResponse response) {
                DialogFactory.dismissDialog(loadingDialog);
                if (rechargeResultListener != null) {
                    rechargeResultListener.result(response);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                DialogFactory.dismissDialog(loadingDialog);
                if (rechargeResultListener != null) {
                    rechargeResultListener.result(null);
                }
            }
        });

    }

    /**
     * Incoming-call check. The loading dialog is optional here: a null dialog is neither shown nor
     * dismissed.
     */
    public void agoraAVChatReceiveCheck(final LoadingDialog loadingDialog, String deviceId) {
        if (loadingDialog != null) {
            loadingDialog.showLoading();
        }
        HashMap params = AppUtils.buildAuthParams();
        params.put("", deviceId);
        HttpRestClient.post(ApiDomains.getApiUrl("/social/im/check_realtime"), new RequestParams(AppUtils.textParams(params)), new TypedJsonResponseHandler(ImCheckResponse.class) {

            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (loadingDialog != null) {
                    DialogFactory.dismissDialog(loadingDialog);
                }
                if (rechargeResultListener != null) {
                    rechargeResultListener.result(response);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                if (loadingDialog != null) {
                    DialogFactory.dismissDialog(loadingDialog);
                }
                if (rechargeResultListener != null) {
                    rechargeResultListener.result(null);
                }
            }
        });
    }

    /**
     * Maps a ClubMsgTypeEnum value to the category text sent by imCheck. Text and big-face
     * messages give "words", audio gives "voice", and any unlisted value also falls back to
     * "words".
     */
    public String getCategory(int i) {
        if (i == (ClubMsgTypeEnum.text.getValue())) {
            return "words";
        } else if (i == (ClubMsgTypeEnum.custom_bqmm_big_face.getValue())) {
            return "words";
        } else if (i == (ClubMsgTypeEnum.audio.getValue())) {
            return "voice";
        } else if (i == (ClubMsgTypeEnum.custom_bar_text.getValue())) {
            return "";
        } else if (i == (ClubMsgTypeEnum.custom_bar_image.getValue())) {
            return "";
        } else if (i == (ClubMsgTypeEnum.custom_bar_audio.getValue())) {
            return "";
        } else if (i == (ClubMsgTypeEnum.image.getValue())) {
            return "";
        }

        return "words";
    }

    /**
     * Checks, before sending, whether a message or call to touid is allowed. With a null message,
     * no msg or category fields are sent. Text content is encoded with TextEncoder. Big-face,
     * moment-gift and moment-comment messages send their push content instead, which setContent
     * and createCustomDynamicCommentMessage fill in. Other types send no msg.
     */
    public void imCheck(final LoadingDialog loadingDialog, final String touid, final AgoraAVChatType chatType, final IMMessage message, final String fromType) {
        if (loadingDialog != null) {
            loadingDialog.showLoading();
        }
        HashMap params = AppUtils.buildAuthParams();
        params.put("touid", touid);

        if (message != null) {
            String msgJson = null;
            if (ClubMsgTypeEnum.getClubMsgTypeEnum(message) == (ClubMsgTypeEnum.text)) {
                msgJson = TextEncoder.encode(message.getContent());
            } else if (ClubMsgTypeEnum.getClubMsgTypeEnum(message) == ClubMsgTypeEnum.custom_bqmm_big_face
                    || ClubMsgTypeEnum.getClubMsgTypeEnum(message) == ClubMsgTypeEnum.custom_dynamic_gift
                    || ClubMsgTypeEnum.getClubMsgTypeEnum(message) == ClubMsgTypeEnum.custom_dynamic_comment) {
                msgJson = message.getPushContent();
                Logger.getInstance().d(msgJson);
            }

            // An empty or null text is left out entirely rather than sent as an empty value.
            if (!TextUtils.isEmpty(msgJson)) {
                params.put("msg", msgJson);
            }

            params.put("", getCategory(ClubMsgTypeEnum.getClubMsgTypeEnum(message).getValue()));
        }

        String type = "";
        if (chatType != null) {
            if (chatType == AgoraAVChatType.AUDIO) {
                type = "";
            } else if (chatType == AgoraAVChatType.VIDEO) {
                type = "";
            }
        }
        params.put("type", type);

        if (AVChatLauncher.parseFromType(fromType) == AVChatFromType.Fast) {
            params.put("chat_from", "fast");
        } else if (AVChatLauncher.parseFromType(fromType) == AVChatFromType.Mission) {
            params.put("chat_from", "");
        } else if (AVChatLauncher.parseFromType(fromType) == AVChatFromType.Feed) {
            params.put("chat_from", "feed");
        }
        HttpRestClient.post(ApiDomains.getApiUrl("/v1-1/im/check"), new RequestParams(AppUtils.textParams(params)), new TypedJsonResponseHandler(ImCheckResponse.class) {

            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (loadingDialog != null) {
                    DialogFactory.dismissDialog(loadingDialog);
                }
                if (rechargeResultListener != null) {
                    rechargeResultListener.result(response);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                if (loadingDialog != null) {
                    DialogFactory.dismissDialog(loadingDialog);
                }
                if (rechargeResultListener != null) {
                    rechargeResultListener.result(null);
                }
            }
        });
    }

    /**
     * Accepts an incoming call. There is no loading dialog, and the listener gets the result.
     */
    public void receiveAVChat(final String toucid, AgoraAVChatType chatType, String videoFrom, String deviceId) {
        HashMap params = AppUtils.buildAuthParams();
        params.put("touid", toucid);

        String type = "";
        if (chatType != null) {
            if (chatType == AgoraAVChatType.AUDIO) {
                type = "";
            } else if (chatType == AgoraAVChatType.VIDEO) {
                type = "";
            }
        }
        params.put("type", type);
        params.put("", deviceId);

        if (AVChatLauncher.parseFromType(videoFrom) == AVChatFromType.Fast) {
            params.put("chat_from", "fast");
        } else if (AVChatLauncher.parseFromType(videoFrom) == AVChatFromType.Mission) {
            params.put("chat_from", "");
        }
        HttpRestClient.post(ApiDomains.getApiUrl("/social/im/accept_realtime"), new RequestParams(AppUtils.textParams(params)), new TypedJsonResponseHandler(ImCheckResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (rechargeResultListener != null) {
                    rechargeResultListener.result(response);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                if (rechargeResultListener != null) {
                    rechargeResultListener.result(null);
                }
            }
        });
    }

    /**
     * The chat type is sent numerically: null or AUDIO becomes "3", and VIDEO becomes "4". The int
     * type argument goes out as connecting_state, and code goes as its decimal string, for example
     * 0 becomes "0".
     */
    public void refuseFastIM(String toucid, AgoraAVChatType chatType, String videoFrom, int type, String deviceId, String endReason, int code) {
        HashMap params = AppUtils.buildAuthParams();
        params.put("tuid", toucid);
        String chatTypeString = "3";
        if (chatType == null || chatType == AgoraAVChatType.AUDIO) {
            chatTypeString = "3";
        } else if (chatType == AgoraAVChatType.VIDEO) {
            chatTypeString = "4";
        }
        params.put("type", chatTypeString);

        if (AVChatLauncher.parseFromType(videoFrom) == AVChatFromType.Fast) {
            params.put("chat_from", "fast");
        } else if (AVChatLauncher.parseFromType(videoFrom) == AVChatFromType.Mission) {
            params.put("chat_from", "");
        }
        params.put("connecting_state", String.valueOf(type));
        params.put("", deviceId);
        params.put("reason", endReason);
        params.put("code", String.valueOf(code));

        HttpRestClient.post(ApiDomains.getApiUrl("/social/im/deny_realtime"), new RequestParams(AppUtils.textParams(params)), new TypedJsonResponseHandler(ImCheckResponse.class) {

            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (rechargeResultListener != null) {
                    rechargeResultListener.result(response);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                if (rechargeResultListener != null) {
                    rechargeResultListener.result(null);
                }
            }
        });
    }

    /**
     * The response is parsed only as a plain HttpBaseResponse, not as ImCheckResponse.
     */
    public void checkMissionBeforeHangup(String deviceId) {
        HashMap params = AppUtils.buildAuthParams();
        params.put("", deviceId);
        HttpRestClient.post(ApiDomains.getApiUrl("/social/im/checkMission"), new RequestParams(AppUtils.textParams(params)), new TypedJsonResponseHandler(HttpBaseResponse.class) {

            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (rechargeResultListener != null) {
                    rechargeResultListener.result(response);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                if (rechargeResultListener != null) {
                    rechargeResultListener.result(null);
                }
            }
        });
    }

    /**
     * Sends the end-of-call details: type and avchatConnectingState as decimal strings under type
     * and hangup, plus reason, code and end_event. Both outcomes post EventisVideoCouponNUMChange
     * on EventBus before the listener runs, so subscribers hear of it whether or not the request
     * succeeded.
     */
    public void getSessionCost(String uid, int type, int avchatConnectingState, String videoFrom, String deviceId, String endReason, int code, int endEvent) {
        HashMap params = AppUtils.buildAuthParams();
        params.put("tuid", uid);
        params.put("type", type + "");
        params.put("hangup", avchatConnectingState + "");
        if (AVChatLauncher.parseFromType(videoFrom) == AVChatFromType.Fast) {
            params.put("chat_from", "fast");
        } else if (AVChatLauncher.parseFromType(videoFrom) == AVChatFromType.Mission) {
            params.put("chat_from", "");
        }
        params.put("", deviceId);
        params.put("reason", endReason);
        params.put("code", String.valueOf(code));
        params.put("end_event", String.valueOf(endEvent));

        HttpRestClient.post(ApiDomains.getApiUrl("/social/im/getsessioncost"), new RequestParams(AppUtils.textParams(params)), new TypedJsonResponseHandler(ImCheckResponse.class) {

            @Override
            public void onSuccess(HttpBaseResponse response) {
                org.greenrobot.eventbus.EventBus.getDefault().post(new EventisVideoCouponNUMChange());
                if (rechargeResultListener != null) {
                    rechargeResultListener.result(response);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                org.greenrobot.eventbus.EventBus.getDefault().post(new EventisVideoCouponNUMChange());
                if (rechargeResultListener != null) {
                    rechargeResultListener.result(null);
                }
            }
        });
    }

    /**
     * Charges for a message that is not tied to a moment; no dynamic_id is sent.
     */
    public void sendMessageKF(String touid, String uuid, String deviceId, IMMessage message, String videoFrom) {
        this.sendMessageKF(touid, uuid, deviceId, message, videoFrom, null);
    }

    /**
     * message must be non-null, since its type is read before any check. The deviceId argument is
     * sent under the uuid key. dynamic_id is added only when non-empty. The response is parsed as
     * RechargeSuccessResponse.
     */
    public void sendMessageKF(String touid, String uuid, String deviceId, IMMessage message, String videoFrom, String dynamic_id) {
        HashMap params = AppUtils.buildAuthParams();
        params.put("", uuid);
        params.put("touid", touid);
        params.put("uuid", deviceId);

        // Builds msg the same way as imCheck: encoded text, or push content for big-face and
        // moment messages.
        String msgJson = null;
        if (ClubMsgTypeEnum.getClubMsgTypeEnum(message) == (ClubMsgTypeEnum.text)) {
            msgJson = TextEncoder.encode(message.getContent());
        } else if (ClubMsgTypeEnum.getClubMsgTypeEnum(message) == ClubMsgTypeEnum.custom_bqmm_big_face
                || ClubMsgTypeEnum.getClubMsgTypeEnum(message) == ClubMsgTypeEnum.custom_dynamic_gift
                || ClubMsgTypeEnum.getClubMsgTypeEnum(message) == ClubMsgTypeEnum.custom_dynamic_comment) {
            msgJson = message.getPushContent();
        }

        if (!TextUtils.isEmpty(msgJson)) {
            params.put("msg", msgJson);
        }

        if (AVChatLauncher.parseFromType(videoFrom) == AVChatFromType.Fast) {
            params.put("chat_from", "fast");
        } else if (AVChatLauncher.parseFromType(videoFrom) == AVChatFromType.Mission) {
            params.put("chat_from", "");
        }
        if (!TextUtils.isEmpty(dynamic_id)) {
            params.put("dynamic_id", dynamic_id);
        }
        HttpRestClient.post(ApiDomains.getApiUrl("/v1-1/im/chat_spend"), new RequestParams(AppUtils.textParams(params)), new TypedJsonResponseHandler(RechargeSuccessResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (rechargeResultListener != null) {
                    rechargeResultListener.result(response);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                if (rechargeResultListener != null) {
                    rechargeResultListener.result(null);
                }
            }
        });
    }

    /**
     * A null response means the request failed; otherwise it is the parsed body of whichever
     * request finished.
     */
    public interface RechargeResultListener {
        void result(HttpBaseResponse response);
    }

    public RechargeResultListener getRechargeResultListener() {
        return rechargeResultListener;
    }

    /**
     * Requests already in flight will report to the new listener, because their callbacks read the
     * field only when they fire.
     */
    public void setRechargeResultListener(RechargeResultListener rechargeResultListener) {
        this.rechargeResultListener = rechargeResultListener;
    }
}
