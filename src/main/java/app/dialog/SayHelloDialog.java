/*
 * Shows a three-column grid of users supplied through setGirls and lets the user toggle each one's
 * selection. The sign-in button posts the selected uids to a send-hi endpoint and closes the
 * dialog. The close image does not simply dismiss: it first posts to a daily lottery push endpoint
 * and dismisses only once that call succeeds or fails. Selection state lives on each bean, not in
 * the dialog.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.loopj.android.http.RequestParams;
import com.qy.viso.R;
import com.qy.viso.common.bean.http.SkillGirlResponse;
import com.qy.viso.common.constant.ApiDomains;
import com.qy.viso.common.net.HttpBaseResponse;
import com.qy.viso.common.net.HttpRestClient;
import com.qy.viso.common.net.TypedJsonResponseHandler;
import com.qy.viso.main.adapter.SayHelloAdapter;
import com.qy.viso.utils.manager.WrapContentGridLayoutManager;

import java.util.List;
import java.util.Map;

import app.util.AppUtils;

public class SayHelloDialog extends Dialog implements View.OnClickListener {
    private Window window;
    private View signinButton;
    private RecyclerView recyclerView;
    private SayHelloAdapter adapter;
    public WrapContentGridLayoutManager layoutManager;
    private Context context;

    public SayHelloDialog(Context context) {
        super(context, R.style.msDialogTheme);
        this.context = context;
        initViews();
    }

    /**
     * 打招呼
     */
    private void sendHello(String uids) {
        // With nothing chosen, a toast asks for a choice and no request is sent; onClick still
        // dismisses the dialog afterwards.
        if (TextUtils.isEmpty(uids)) {
            AppUtils.showToast(R.string.please_choose_follow_girl);
            return;
        }
        // buildAuthParams supplies the session fields, and uids is added as one string, exactly as
        // the adapter returns it.
        Map<String, String> params = AppUtils.buildAuthParams();
        params.put("uids", uids);
        HttpRestClient.post(ApiDomains.getApiUrl("/v1-1/im/send_hi_girl_msg"), new RequestParams(params),
                new TypedJsonResponseHandler(HttpBaseResponse.class) {

                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        Log.e("followUser", "followUser");
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        AppUtils.showToast(R.string.fail_to_net);
                    }
                });
    }

    private void initViews() {
        window = getWindow();
        if (window != null) {
            window.setContentView(R.layout.dialog_sayhellosignin);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }
        signinButton = this.findViewById(R.id.dialog_signin_btn);
        // Close waits for the lottery request, so the dialog stays on screen until a response or a
        // failure arrives.
        this.findViewById(R.id.imageCloce).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pushLottery();
            }

        });

        recyclerView = findViewById(R.id.recycler);
        layoutManager = new WrapContentGridLayoutManager(3, RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        signinButton.setOnClickListener(this);
        adapter = new SayHelloAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The item is read from the dialog's own adapter field rather than the callback
                // parameter. The bean's flag is flipped in place, and notifyItemChanged redraws
                // only that cell so the new state shows.
                SkillGirlResponse.SkillGirlBean girlBean = SayHelloDialog.this.adapter.getItem(position);
                if (girlBean != null) {
                    girlBean.setSelect(!girlBean.isSelect());
                    SayHelloDialog.this.adapter.notifyItemChanged(position);
                }
            }
        });
    }

    private void pushLottery() {
        Map<String, String> params = AppUtils.buildAuthParams();
        HttpRestClient.post(ApiDomains.getApiUrl("/social/DailyLottery/lotteryPush"), new RequestParams(params), new TypedJsonResponseHandler(HttpBaseResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                dismiss();
            }

            @Override
            public void onFailure(Throwable error) {
                dismiss();
            }
        });
    }

    public void setGirls(List<SkillGirlResponse.SkillGirlBean> data) {
        // A null list keeps the current items; any other list replaces them, so earlier selections
        // are dropped with the old beans.
        if (data != null) adapter.setNewData(data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_signin_btn:
                // sendHello returns before its request finishes, so dismiss runs at once, even
                // when the empty-selection toast was shown.
                sendHello(adapter.getSelectedUids());
                dismiss();
                break;
        }
    }
}
