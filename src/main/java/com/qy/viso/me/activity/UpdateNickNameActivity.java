/*
 * Edits the user's own nickname, prefilled from the "nickName" extra. Confirming trims the text,
 * rejects empty or unchanged input with a toast, and otherwise posts the new name. On result 1 it
 * returns the name under "nickName" with RESULT_OK and closes. Failures show a message and keep
 * the screen open, with no progress dialog. Cancel closes without setting a result.
 */
package com.qy.viso.me.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.qy.viso.R;
import com.qy.viso.base.activity.BaseActivity;
import com.qy.viso.common.bean.http.my.UpdateNameResponse;
import com.qy.viso.common.constant.ApiDomains;
import com.qy.viso.common.net.HttpBaseResponse;
import com.qy.viso.common.net.HttpRestClient;
import com.qy.viso.common.net.TypedJsonResponseHandler;

import java.util.HashMap;

import app.util.AppUtils;

public class UpdateNickNameActivity extends BaseActivity implements View.OnClickListener {
    private EditText nicknameEdit;
    private String originalNickname;
    private String newNickname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_introduce_nick_name);
        originalNickname = getIntent().getStringExtra("nickName");
        findViewById(R.id.titlebar_cancle_btn).setOnClickListener(this);
        findViewById(R.id.titlebar_yes_btn).setOnClickListener(this);
        ((TextView) findViewById(R.id.titlebar_title_tv)).setText(AppUtils.getStringRes(R.string.nickname));
        nicknameEdit = (EditText) findViewById(R.id.activity_update_nickname_et_nickname);
        nicknameEdit.setText(originalNickname);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_cancle_btn: {
                finish();
                break;
            }
            case R.id.titlebar_yes_btn: {
                // Only the new text is trimmed before the comparison. Example: original "Amy",
                // typed " Amy ", gives "Amy", which equals the original and shows update_none
                // without a request. A null original never equals, so any non-empty name is sent.
                newNickname = nicknameEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(newNickname)) {
                    if (newNickname.equals(originalNickname)) {
                        AppUtils.showToast(R.string.update_none);
                        return;
                    }
                    updateNickname(newNickname);
                } else {
                    AppUtils.showToast(R.string.nickname_not_null);
                    return;
                }
                break;
            }
            default:
                break;
        }

    }

    /**
     * The response is parsed as UpdateNameResponse, but only its result and message are read. The
     * name returned to the caller is the trimmed value that was sent.
     */
    private void updateNickname(final String newName) {
        HashMap<String, String> params = AppUtils.buildAuthParams();
        params.put("nickname", newName);
        String url = ApiDomains.getApiUrl("/account/update_nickname");
        HttpRestClient.post(url, new RequestParams(params), new TypedJsonResponseHandler(UpdateNameResponse.class) {
            @Override
            public void onFailure(Throwable e) {
                AppUtils.showMessage(getString(R.string.fail_to_net));
            }

            @Override
            public void onSuccess(HttpBaseResponse rsp) {
                if (rsp.getResult() == 1) {
                    Intent intent = new Intent();
                    intent.putExtra("nickName", newName);
                    setResult(RESULT_OK, intent);
                    UpdateNickNameActivity.this.finish();
                } else {
                    AppUtils.showMessage(rsp.getMsg());
                }

            }
        });
    }
}
