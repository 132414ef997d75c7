/*
 * Sends a recorded file for real-person verification. loadImage reads the bytes and posts message
 * 1. The handler then builds the params and uploads them through the shared Uploader, and the
 * result returns as message 2 for parsing. The outcome reaches the TalneviaCallback either as
 * onAuthSuccess with the response data or as onAuthFailed with a text. authType is sent as the
 * type field.
 */
package talnevia;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.qy.viso.R;
import com.qy.viso.common.bean.UserLoginInfo;
import com.qy.viso.common.bean.http.TalneviaAuthResponse;
import com.qy.viso.common.constant.ApiDomains;

import java.io.IOException;
import java.util.HashMap;

import logging.Logger;
import login.LoginManager;
import app.util.AppUtils;
import app.util.FileUtil;
import app.util.Uploader;

public class TalneviaVerifier {
    private TalneviaCallback callback;
    /**
     * The constructor replaces this default of "1". Type "2" also sends realperson_reason_version.
     */
    private String authType = "1";

    private byte[] imageData;
    /**
     * The no-argument Handler runs on the Looper of the thread that built this object. Messages 3
     * and 4, for length and progress, are queued but this switch takes no action on them.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    submitAuth();
                    break;
                case 2:
                    String retJson = (String) msg.obj;
                    Logger.getInstance().info(retJson);
                    handleResponse(retJson);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    public TalneviaVerifier(TalneviaCallback callback, String authType) {
        this.callback = callback;
        this.authType = authType;
    }

    private void handleResponse(String retJson) {
        if (handler != null) handler.removeMessages(4);
        try {
            TalneviaAuthResponse response = new Gson().fromJson(retJson, TalneviaAuthResponse.class);
            // Success needs result 1 and non-null data. A JSON null makes Gson return null, which
            // maps to the generic network-failure text; any other failure passes the server's
            // message.
            if (response != null && response.getResult() == 1 && response.getData() != null) {
                if (callback != null) {
                    callback.onAuthSuccess(response.getData());
                }
            } else if (callback != null) {
                callback.onAuthFailed(response == null ? AppUtils.getStringRes(R.string.fail_to_net) : response.getMsg());
            }
        } catch (Exception e) {
            // Malformed JSON makes Gson throw, and the callback then receives a fixed system-error
            // text.
            Logger.getInstance().error(retJson + "\n" + e);
            if (callback != null) {
                callback.onAuthFailed("系统错误");
            }
        }
    }

    private void submitAuth() {
        HashMap<String, String> parmas = AppUtils.buildAuthParams();
        parmas.put("deviceSystemName", "android");
        parmas.put("version_code", "" + LoginManager.getInstance().getVersionCode());
        parmas.put("type", authType);
        if ("2".equals(authType)) {
            parmas.put("realperson_reason_version", "1");
        }
        this.postVerify(parmas);
    }

    private void postVerify(HashMap<String, String> params) {
        Uploader uploader = Uploader.getInstance();
        uploader.setListener(new Uploader.UploadListener() {
            @Override
            public void onProgress(int progress) {
                Message msg = Message.obtain();
                msg.what = 4;
                msg.arg1 = progress;
                handler.sendMessage(msg);
            }

            @Override
            public void onTotalLength(int totalLength) {
                Message msg = Message.obtain();
                msg.what = 3;
                msg.arg1 = totalLength;
                handler.sendMessage(msg);
            }

            @Override
            public void onResult(int errorCode, String retJson) {
                Message msg = Message.obtain();
                msg.what = 2;
                msg.arg1 = errorCode;
                msg.obj = retJson;
                handler.sendMessage(msg);
            }
        });
        String fileName = System.currentTimeMillis() + String.valueOf(UserLoginInfo.getInstance().getUid());
        String url = ApiDomains.getApiUrl("/v1-1/user/realPersonVerify");
        // The bytes go to the realPersonVerify endpoint as form field video with type video/mp4.
        // The file name is the current millis followed by the uid.
        uploader.uploadWithTimeout(imageData, fileName, "video", url, params, "video/mp4",60000);
    }

    /**
     * A response already in flight is still parsed, but with the callback cleared it reaches no
     * one.
     */
    public void release() {
        imageData = null;
        callback = null;
    }

    /**
     * This is the entry point after construction. A read error passes the IOException's message to
     * onAuthFailed and starts no request.
     */
    public void loadImage(String filePath) {
        try {
            imageData = FileUtil.readFileBytes(filePath);
            handler.sendEmptyMessage(1);
        } catch (IOException e) {
            if (callback != null) {
                callback.onAuthFailed(e.getMessage());
            }
        }
    }

    public interface TalneviaCallback {
        void onAuthSuccess(TalneviaAuthResponse.TalneviaAuthData data);

        void onAuthFailed(String errorMsg);
    }
}
