/*
 * Edits the remark name shown for another user, whose id arrives in the "uid" extra. The field is
 * prefilled with the current remark and hinted with the user's nickname. Input is capped at 8
 * characters, and the field takes focus with the keyboard opened 300 ms later. Saving posts to the
 * server; on result 1 the new remark is stored in UserLoginInfo, returned under "remarkname" with
 * RESULT_OK, and the screen closes.
 */
package com.qy.viso.me.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.qy.viso.R;
import com.qy.viso.base.activity.BaseActivity;
import com.qy.viso.common.bean.UserLoginInfo;
import com.qy.viso.common.constant.ApiDomains;
import com.qy.viso.common.net.HttpBaseResponse;
import com.qy.viso.common.net.HttpRestClient;
import com.qy.viso.common.net.TypedJsonResponseHandler;

import java.util.HashMap;

import app.util.AppUtils;

/**
 * 设置备注界面
 */
public class SetRemarkNameActivity extends BaseActivity implements View.OnClickListener {

    private String nickname;
    private String remarkName;
    private TextView titleView;
    private RelativeLayout backLayout;
    private TextView saveView;
    private EditText remarkEdit;
    private String uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remarkname);
        // Each extra may be null; initViews falls back to an empty hint or empty text.
        nickname = getIntent().getStringExtra("nickname");
        remarkName = getIntent().getStringExtra("remarkname");
        uid = getIntent().getStringExtra("uid");
        initViews();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void initViews() {
        titleView = (TextView) findViewById(R.id.top_title);
        titleView.setText(AppUtils.getStringRes(R.string.remark_name));
        backLayout = (RelativeLayout) findViewById(R.id.top_back);
        backLayout.setOnClickListener(this);
        saveView = (TextView) findViewById(R.id.top_right_text);
        saveView.setText(AppUtils.getStringRes(R.string.save));
        saveView.setOnClickListener(this);
        remarkEdit = (EditText) findViewById(R.id.remarkname_text);
        // Caps the remark at 8 characters while typing, so longer text cannot reach the save
        // request.
        remarkEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
        if (!TextUtils.isEmpty(nickname)) {
            remarkEdit.setHint(nickname);
        } else {
            remarkEdit.setHint("");
        }
        if (!TextUtils.isEmpty(remarkName)) {
            remarkEdit.setText(remarkName);
            // Places the cursor after the prefilled remark so typing continues at the end.
            remarkEdit.setSelection(remarkEdit.getText().length());
        } else {
            remarkEdit.setText("");
        }
        // 设置自动获得焦点
        remarkEdit.setFocusable(true);
        remarkEdit.setFocusableInTouchMode(true);
        remarkEdit.requestFocus();
        remarkEdit.setOnClickListener(this);
        // 设置延时开启键盘
        remarkEdit.postDelayed(new Runnable() {

            @Override
            public void run() {
                AppUtils.toggleSoftInput(true, SetRemarkNameActivity.this, remarkEdit);
            }
        }, 300);
    }

    /**
     * The parameter shadows the field of the same name, so the request, the result intent and the
     * cached remark all use the argument. An empty remark is sent as "", and the local cache is
     * updated only when the server answers result 1.
     */
    public void saveRemarkName(final String remarkName) {
        this.loading();
        HashMap<String, String> params = AppUtils.buildAuthParams();
        params.put("tuid", uid);
        if (!TextUtils.isEmpty(remarkName)) {
            params.put("remarkname", remarkName);
        } else {
            params.put("remarkname", "");
        }
        String url = ApiDomains.getApiUrl("/social/friend/remark");
        HttpRestClient.post(url, new RequestParams(params), new TypedJsonResponseHandler(HttpBaseResponse.class) {
            @Override
            public void onFailure(Throwable e) {
                AppUtils.showToast(R.string.fail_to_net);
                dismissProgressDialog();

            }

            @Override
            public void onSuccess(HttpBaseResponse rsp) {
                dismissProgressDialog();
                if (rsp.getResult() == 1) {
                    AppUtils.showToast(R.string.save_success);
                    Intent intent = new Intent();
                    intent.putExtra("remarkname", remarkName);
                    setResult(Activity.RESULT_OK, intent);
                    UserLoginInfo.getInstance().addRemarkName(uid, remarkName);
                    finish();
                } else {
                    AppUtils.showMessage(rsp.getMsg());
                }
            }
        });

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back:
                finish();
                break;
            case R.id.top_right_text:
                String remark = remarkEdit.getText().toString();
                // The text is not trimmed, and empty input is sent as an empty remark.
                saveRemarkName(TextUtils.isEmpty(remark)?"":remark);
                break;
            case R.id.remarkname_text:
                // Tapping the field focuses it again and moves the cursor to the end of any
                // existing text.
                remarkEdit.requestFocus();
                String content = remarkEdit.getText().toString();
                if (!TextUtils.isEmpty(content)){
                    remarkEdit.setSelection(content.length());
                }
                break;
        }
    }
}
