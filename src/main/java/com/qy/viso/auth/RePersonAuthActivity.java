/*
 * Entry screen for real-person verification that routes the user by two status codes taken from
 * the intent or from restored state. startVerify picks one of three paths. A verify code of 1 or 2
 * opens the result screen directly, and a complete code of 1 asks the server for the current
 * verdict. Otherwise it requests camera and microphone permission and opens the face recording
 * screen. The verifying flag blocks repeated taps while a path is in progress, and an AvatarPicker
 * handles photo updates whose completion resets both codes and runs startVerify again.
 */
package com.qy.viso.auth;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.netease.nim.uikit.support.permission.AndPermissionCheck;
import com.qy.viso.R;
import com.qy.viso.base.activity.BaseActivity;
import com.qy.viso.base.view.dialog.DefaultDialog;
import com.qy.viso.common.bean.http.TalneviaAuthResponse;
import com.qy.viso.common.constant.ApiDomains;
import com.qy.viso.common.constant.RoomUserState;
import com.qy.viso.common.net.HttpBaseResponse;
import com.qy.viso.common.net.HttpRestClient;
import com.qy.viso.common.net.TypedJsonResponseHandler;

import talnevia.AvatarPicker;
import talnevia.UploadCallbackAdapter;

import app.location.PageJumper;

import app.util.AppUtils;

import java.util.HashMap;
import java.util.List;

public class RePersonAuthActivity extends BaseActivity implements View.OnClickListener {
    private AvatarPicker verifyHelper;
    /**
     * Set when startVerify begins and cleared in each network or permission callback. While it is
     * set, further startVerify calls return early.
     */
    private boolean verifying;
    /**
     * A value of 1 sends startVerify to the server status query. It is saved and restored under
     * "realpersoncomplete".
     */
    private int realPersonComplete;
    /**
     * A value of 1 or 2 sends startVerify straight to the result screen. It is saved and restored
     * under "realpersonverify".
     */
    private int realPersonVerify;
    /**
     * Read from the "edit" extra. It chooses between the cancel button and the update-photo button
     * in initViews.
     */
    private boolean editMode;


    /**
     * Posts the auth params with type "1". Result 1 with data opens the result screen carrying
     * that data and closes this one, and other results show the server message. Result 1 with null
     * data only dismisses the progress dialog.
     */
    private void requestVerifyStatus() {
        loading(false);
        HashMap params = AppUtils.buildAuthParams();
        params.put("type", "1");
        HttpRestClient.post(ApiDomains.getApiUrl("/v1-1/user/realPersonVerify"), new RequestParams(AppUtils.textParams(params)),
                new TypedJsonResponseHandler(TalneviaAuthResponse.class) {
                    @Override
                    public void onFailure(Throwable t) {
                        // The flag is cleared before the lifecycle check, so it resets even when
                        // the screen is closing.
                        verifying = false;
                        if (isFinishing() || isDestroyed())
                            return;

                        dismissProgressDialog();
                        AppUtils.showToast(R.string.fail_to_net);
                    }

                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        verifying = false;
                        if (isFinishing() || isDestroyed())
                            return;

                        dismissProgressDialog();
                        if (response.getResult() == 1) {
                            TalneviaAuthResponse authResponse = (TalneviaAuthResponse) response;
                            if (authResponse.getData() != null) {
                                Intent intent = new Intent(RePersonAuthActivity.this, PersonAuthResultActivity.class);
                                intent.putExtra("data", authResponse.getData());
                                startActivity(intent);
                                finish();
                            }
                        } else {
                            AppUtils.showMessage(response.getMsg());
                        }
                    }
                });
    }

    private void startVerify() {
        if (verifying || isFinishing() || isDestroyed())
            return;

        verifying = true;
        // The verify code wins over the complete code. For example, verify 0 with complete 1
        // queries the server, while verify 2 with complete 1 opens the result screen.
        if (realPersonVerify == 1 || realPersonVerify == 2) {
            startActivity(new Intent(RePersonAuthActivity.this, PersonAuthResultActivity.class));
            finish();
        }else if (realPersonComplete == 1) {
            requestVerifyStatus();
        }else{
            String[] mPermissionList;
            // From API 30 on, storage write permission is not requested; earlier versions also ask
            // for it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                mPermissionList = new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
            } else {
                mPermissionList = new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            }
            new AndPermissionCheck(new AndPermissionCheck.AndPermissionCheckListener() {
                @Override
                public void onSucceed(int requestCode, List grantedPermissions) {
                    verifying = false;
                    if (isFinishing() || isDestroyed())
                        return;

                    // The recording screen opens only if PageJumper.checkCallState(4) returns
                    // true. Otherwise this screen stays open.
                    if (PageJumper.checkCallState(4)){
                        Intent intent = new Intent(RePersonAuthActivity.this, PersonfaceAuthRecordActivity.class);
                    startActivity(intent);
                        finish();
                    }
                }

                @Override
                public void onFailed(int requestCode, List deniedPermissions) {
                    verifying = false;
                    if (isFinishing() || isDestroyed())
                        return;

                    // Tries the permission library's settings dialog for request code 100, and
                    // falls back to a toast asking for manual permission if that throws.
                    try {
                        com.yanzhenjie.permission.AndPermission.defaultSettingDialog(RePersonAuthActivity.this, requestCode).show();
                    } catch (Exception e) {
                        AppUtils.showToast(R.string.permission_open_by_hand);
                    }
                }
            }).checkPermission(RePersonAuthActivity.this, 100, mPermissionList);
        }
    }

    public void initViews() {
        TextView title_tv = findViewById(R.id.top_title);
        RelativeLayout top_back = findViewById(R.id.top_back);
        top_back.setOnClickListener(this);
        title_tv.setText(AppUtils.getStringRes(R.string.talnevia_verify));

        View verifyBtn = findViewById(R.id.activity_talnevia_auth_btn);
        View updateImageBtn = findViewById(R.id.activity_talnevia_auth_update_talnevia_btn);
        View cancelBtn = findViewById(R.id.activity_talnevia_auth_cancel_btn);
        verifyBtn.setOnClickListener(this);
        // Only the visible button gets a click listener, so onClick sees either the cancel id or
        // the update id, never both.
        if (editMode) {
            cancelBtn.setVisibility(View.VISIBLE);
            updateImageBtn.setVisibility(View.GONE);
            cancelBtn.setOnClickListener(this);
        } else {
            cancelBtn.setVisibility(View.GONE);
            updateImageBtn.setVisibility(View.VISIBLE);
            updateImageBtn.setOnClickListener(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results reach AvatarPicker, and canceled picks are dropped.
        if (resultCode == RESULT_OK) {
            verifyHelper.handleResult(requestCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.top_back) {
            finish();
        } else if (id == R.id.activity_talnevia_auth_btn) {
            startVerify();
        } else if (id == R.id.activity_talnevia_auth_update_talnevia_btn) {
            // Starts the photo pick, and the chosen image comes back through onActivityResult.
            verifyHelper.pickPhoto();
        } else if (id == R.id.activity_talnevia_auth_cancel_btn) {
            // Confirms leaving edit mode: the to-verify button runs startVerify and the cancel
            // button closes the screen. Tapping outside only dismisses the dialog.
            DefaultDialog dialog = new DefaultDialog(this);
            dialog.setCanceledOnTouchOutside(true);
            dialog.addTextContent(AppUtils.getStringRes(R.string.talnevia_verify_tips));
            dialog.setNegativeButtonText(AppUtils.getStringRes(R.string.to_verify),
                    view -> {
                        dialog.dismiss();
                        startVerify();
                    });

            dialog.setPositiveButtonText(AppUtils.getStringRes(R.string.cancel), v1 -> {
                dialog.dismiss();
                finish();
            });

            dialog.show();
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The keys match the intent extras read in onCreate, so a recreated screen keeps the same
        // routing.
        outState.putInt("realpersoncomplete", realPersonComplete);
        outState.putInt("realpersonverify", realPersonVerify);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_talnevia_auth);

        // Created before initViews so that the photo button and onActivityResult can use it.
        // onDone clears both codes locally and in RoomUserState, so the following startVerify
        // takes the permission and recording path.
        verifyHelper = new AvatarPicker(this, new UploadCallbackAdapter() {
            @Override
            public void onDone() {
                realPersonComplete = 0;
                realPersonVerify = 0;
                RoomUserState.getInstance().setRealPersonComplete(0);
                startVerify();
            }
        });

        realPersonComplete = getIntent().getIntExtra("realpersoncomplete", 0);
        realPersonVerify = getIntent().getIntExtra("realpersonverify", 0);
        // Saved state overrides the intent extras when the screen is recreated, while editMode is
        // always read again from the intent.
        if (savedInstanceState != null) {
            realPersonComplete = savedInstanceState.getInt("realpersoncomplete");
            realPersonVerify = savedInstanceState.getInt("realpersonverify");
        }

        editMode = getIntent().getBooleanExtra("edit", false);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
