/*
 * Builds a prompt on DefaultDialog with the tip text and two buttons. The open button dismisses
 * the dialog and then posts a translate request for the peer given at construction. Callbacks
 * handle the reply: a toast on network failure, the server's message on a refused request, and
 * clearing ImRealtimeTrans's setting on success.
 */
package dialog;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.qy.viso.R;
import com.qy.viso.base.view.dialog.DefaultDialog;
import com.qy.viso.common.constant.ApiDomains;
import com.qy.viso.common.net.HttpBaseResponse;
import com.qy.viso.common.net.HttpRestClient;
import com.qy.viso.common.net.TypedJsonResponseHandler;

import java.util.HashMap;

import app.util.AppUtils;
import im.realtime.ImRealtimeTrans;

/**
 * Offers real-time translation of the chat with one peer. Turning it on sets translation for
 * that peer on the server, as the chat settings switch does; cancelling only closes.
 */
public class RealtimeTransTipDialog extends DefaultDialog {

    public RealtimeTransTipDialog(Context context, final String peerId) {
        super(context);
        addTextContent(AppUtils.getStringRes(R.string.realtime_trans_tips));
        setPositiveButtonText(AppUtils.getStringRes(R.string.realtime_trans_open), v -> {
            dismiss();
            turnOn(peerId);
        });
        setNegativeButtonText(AppUtils.getStringRes(R.string.cancel), v -> dismiss());
    }

    /**
     * Static and given only the peer id, so the pending request holds no reference to the
     * dismissed dialog.
     */
    private static void turnOn(String peerId) {
        HashMap map = AppUtils.buildAuthParams();
        map.put("tuid", peerId);
        map.put("type", "1");
        HttpRestClient.post(ApiDomains.getApiUrl("/social/friend/translate"), new RequestParams(AppUtils.textParams(map)),
                new TypedJsonResponseHandler(HttpBaseResponse.class) {
                    @Override
                    public void onFailure(Throwable throwable) {
                        AppUtils.showToast(R.string.fail_to_net);
                    }

                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        // Only result 1 counts as success. Any other shows the server's message
                        // and skips the clearing below.
                        if (response.getResult() != 1) {
                            AppUtils.showMessage(response.getMsg());
                            return;
                        }
                        ImRealtimeTrans.clearRealtimeTransSetting();
                    }
                });
    }
}
