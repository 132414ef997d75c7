/*
 * Shows a tip text with a confirm button and a second button that only dismisses. Confirm
 * dismisses first and then posts an apply request for the target uid to /social/trueordare/apply.
 * The response updates the coin count through the container's proxy. A result of -5 then opens the
 * pay dialog, any other result except 1 shows the server message, and a network failure shows a
 * toast.
 */
package ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.netease.nim.uikit.business.session.module.Container;
import com.qy.viso.R;
import com.qy.viso.common.bean.http.TruthApplyResponse;
import com.qy.viso.common.constant.ApiDomains;
import com.qy.viso.common.net.HttpBaseResponse;
import com.qy.viso.common.net.HttpRestClient;
import com.qy.viso.common.net.TypedJsonResponseHandler;

import java.util.Map;

import app.location.PageJumper;
import app.util.AppUtils;

/**
 * 真心话
 */
public class TruthTipsDialog extends Dialog implements View.OnClickListener {

    private TextView tipsText;

    private View confirmButton;

    private View lookButton;

    private Window window;

    private Context context;

    private String targetUid;

    private String tipsContent;

    /**
     * Used only in the response handler, to push the returned coin count.
     */
    private Container container;


    public TruthTipsDialog(Container container, Context context, String tuid, String content) {
        super(context, R.style.msDialogTheme);
        this.context = context;
        this.targetUid = tuid;
        this.tipsContent = content;
        this.container = container;
        initViews();
    }


    private void initViews() {
        window = getWindow();
        window.setContentView(R.layout.dialog_truth_tips);

        WindowManager.LayoutParams attr = window.getAttributes();
        attr.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        attr.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attr);

        confirmButton = findViewById(R.id.dialog_truth_tips_btn);
        lookButton = findViewById(R.id.dialog_truth_tips_look_text);
        tipsText = (TextView) findViewById(R.id.dialog_truth_tips_text);

        // When content is null or empty, the text view keeps whatever the layout gives it.
        if (!TextUtils.isEmpty(tipsContent)) {
            tipsText.setText(tipsContent);

        }
        confirmButton.setOnClickListener(this);
        lookButton.setOnClickListener(this);
    }


    private void applyTruth() {
        Map params = AppUtils.buildAuthParams();
        // The uid is already a String here, so it goes into the map unchanged.
        params.put("tuid", targetUid);
        RequestParams rp = new RequestParams(AppUtils.textParams(params));
        HttpRestClient.post(ApiDomains.getApiUrl("/social/trueordare/apply"), rp, new TypedJsonResponseHandler(TruthApplyResponse.class) {

            @Override
            public void onSuccess(HttpBaseResponse response) {
                TruthApplyResponse truthApplyResponse = (TruthApplyResponse) response;
                // The coin update runs before the result check, so it also applies to failed
                // results such as -5; any value below 0 is ignored.
                if (truthApplyResponse.getData()!=null){
                    int myCoin = truthApplyResponse.getData().get_mycoin();
                    if (myCoin>-1){
                        container.proxy.updateEnergyQMDBeanCoin(myCoin);
                    }
                }
                // Result 1 needs no further action because the dialog was already dismissed in
                // onClick.
                if (response.getResult() == 1) {
                } else if (response.getResult() == -5) {
                    PageJumper.openPayDialog();
                } else {
                    AppUtils.showMessage(response.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable e) {
                AppUtils.showToast(R.string.fail_to_net);
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Dispatches by view id, since this dialog is the single listener for both buttons.
        switch (v.getId()) {
            case R.id.dialog_truth_tips_btn:
                // Dismissing before the request is safe because the callbacks use only the
                // container and app-level helpers, not this dialog's views.
                dismiss();
                applyTruth();
                break;
            case R.id.dialog_truth_tips_look_text:
                dismiss();
                break;
        }

    }


}
