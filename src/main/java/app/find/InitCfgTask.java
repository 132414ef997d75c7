/*
 * A Runnable that scheduleFreeHint posts with a 2000 ms delay. When it runs, it checks again that
 * the match button is shown and then posts the auth params to /cfg/initCfg, with InitCfgCallback
 * handling the reply.
 */
package app.find;

import com.loopj.android.http.RequestParams;
import com.qy.viso.common.bean.http.pay.PayProportionResponse;
import com.qy.viso.common.constant.ApiDomains;
import com.qy.viso.common.net.HttpRestClient;

import java.util.HashMap;

import app.util.AppUtils;

class InitCfgTask implements Runnable {
    final HomeFindFragment fragment;

    InitCfgTask(HomeFindFragment obj) {
        this.fragment = obj;
    }

    @Override
    public void run() {
        if (!fragment.isMatchButtonAttached()) {
            // Resetting the flag lets the next updateMatchButton schedule a new hint.
            fragment.freeHintShown = false;
            return;
        }
        HashMap<String, String> params = AppUtils.buildAuthParams();
        HttpRestClient.post(ApiDomains.getApiUrl("/cfg/initCfg"), new RequestParams(params), new InitCfgCallback(InitCfgTask.this, PayProportionResponse.class));
    }
}
