/*
 * Shows recommended users in a three-column grid and follows the selected ones in one batch
 * request. onCreate hides the back view, sets the title and a skip button, wires the adapter and
 * loads the list from match/skill. Selection is kept as each bean's select flag, toggled by the
 * item click listener, and the confirm button sends the adapter's selected uids to
 * fans/batchFollow. Skipping and a successful follow both open MainActivity and finish this
 * screen.
 */
package com.qy.viso.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.RequestParams;
import com.qy.viso.R;
import com.qy.viso.base.activity.BaseActivity;
import com.qy.viso.common.bean.http.SkillGirlResponse;
import com.qy.viso.common.constant.ApiDomains;
import com.qy.viso.common.net.HttpBaseResponse;
import com.qy.viso.common.net.HttpRestClient;
import com.qy.viso.common.net.TypedJsonResponseHandler;
import com.qy.viso.login.adapter.AttentionAdapter;
import com.qy.viso.main.activity.MainActivity;

import app.util.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RecomAttentionActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView recyclerView;
    /**
     * Starts with an empty list; loadSkillGirls replaces the contents through setNewData.
     */
    private AttentionAdapter attentionAdapter;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Skipping moves on without following anyone.
            case R.id.top_right_text://跳过
                startActivity(new Intent(this, MainActivity.class));
                finish();
                break;
            case R.id.activity_attention_btn_ok:
                // The uid string comes from the adapter's current selection; followSelected
                // rejects it when empty.
                String uids = attentionAdapter.getSelectedUids();
                followSelected(uids);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attention);
        findViewById(R.id.top_back).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.top_title)).setText(AppUtils.getStringRes(R.string.recommended_to_you));
        TextView jumpOverButton = (TextView) findViewById(R.id.top_right_text);
        jumpOverButton.setText(AppUtils.getStringRes(R.string.jump_over));
        jumpOverButton.setOnClickListener(this);
        findViewById(R.id.activity_attention_btn_ok).setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.activity_attention_recycler);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        attentionAdapter = new AttentionAdapter(new ArrayList<>());
        recyclerView.setAdapter(attentionAdapter);
        // Flips the bean's flag and refreshes only that cell. A null item is ignored.
        attentionAdapter.setOnItemClickListener((adapter, view, position) -> {
            SkillGirlResponse.SkillGirlBean bean = (SkillGirlResponse.SkillGirlBean) adapter.getItem(position);
            if (bean != null) {
                bean.setSelect(!bean.isSelect());
                attentionAdapter.notifyItemChanged(position);
            }
        });
        loadSkillGirls();
    }

    /**
     * Sends the auth parameters. The grid is replaced only when the result is 1 and the data list
     * is non-null; otherwise it keeps what it had.
     */
    public void loadSkillGirls() {
        Map params = AppUtils.buildAuthParams();
        RequestParams requestParams = new RequestParams(AppUtils.textParams(params));
        HttpRestClient.post(ApiDomains.getApiUrl("/v1-1/match/skill"), requestParams,
                new TypedJsonResponseHandler(SkillGirlResponse.class) {
                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        if (response.getResult() != 1) {
                            return;
                        }
                        // The cast relies on the handler having been built with
                        // SkillGirlResponse.class.
                        List<SkillGirlResponse.SkillGirlBean> list = ((SkillGirlResponse) response).getData();
                        if (list != null) {
                            attentionAdapter.setNewData(list);
                        }
                    }
                });

    }

    private void followSelected(String uids) {
        // Null or empty uids stop here with a toast, and no request is sent.
        if (TextUtils.isEmpty(uids)) {
            AppUtils.showToast(R.string.please_choose_follow_girl);
            return;
        }

        Map params = AppUtils.buildAuthParams();
        params.put("uids", uids);
        RequestParams requestParams = new RequestParams(AppUtils.textParams(params));
        HttpRestClient.post(ApiDomains.getApiUrl("/live/fans/batchFollow"), requestParams, new TypedJsonResponseHandler(HttpBaseResponse.class) {
            @Override
            public void onFailure(Throwable error) {
                AppUtils.showToast(R.string.fail_to_net);
            }

            @Override
            public void onSuccess(HttpBaseResponse response) {
                Intent intent = new Intent(RecomAttentionActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }
}
