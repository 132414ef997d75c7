/*
 * Shows a dialog where the user picks one report reason for a target user and sends the report.
 * The constructor builds the window, wires the buttons and list, and fetches the reason list into
 * the adapter. Row taps toggle `selectedContent`. On submit, a reason with a positive rid first
 * takes a video snapshot from `AgoraAVChatManager`, encodes it as PNG into `imageBytes`, and hands
 * off through `messageHandler` to a multipart upload via the shared `Uploader`. The upload result
 * comes back through the same handler. A reason with rid of zero or less, or a failed snapshot, is
 * sent as a plain form post instead.
 */
package com.qy.viso.agora.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.RequestParams;
import com.qy.viso.R;
import com.qy.viso.agora.helper.AgoraAVChatManager;
import com.qy.viso.common.bean.UserLoginInfo;
import com.qy.viso.common.bean.http.ReportResponse;
import com.qy.viso.common.bean.http.ReportResponse.ReportContent;
import com.qy.viso.common.constant.ApiDomains;
import com.qy.viso.common.net.HttpBaseResponse;
import com.qy.viso.common.net.HttpRestClient;
import com.qy.viso.common.net.TypedJsonResponseHandler;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.List;

import login.LoginManager;
import dialog.DialogFactory;
import app.ui.common.LoadingDialog;
import logging.Logger;
import call.ui.BitmapCallback;
import app.util.AppUtils;
import app.util.Uploader;

/**
 * Implements `Uploader.UploadListener` so that the shared `Uploader` reports length, progress and
 * the final response back into this dialog, which forwards each one to `messageHandler`.
 */
public class ReportDialog extends Dialog implements Uploader.UploadListener {
    private Context context;
    private String targetUid;
    private ReportAdapter adapter;
    /**
     * Currently chosen reason, or null when none is chosen; row taps toggle it and submit reads
     * it. It is reset only after a successful screenshot upload.
     */
    private ReportContent selectedContent = null;
    /**
     * PNG bytes of the snapshot, written by the snapshot callback and read by `uploadScreenshot`.
     */
    private byte[] imageBytes = null;
    /**
     * One loading indicator per submit; each new submit dismisses the previous one before
     * replacing it.
     */
    private LoadingDialog loadingDialog;

    /**
     * The no-argument `Handler` binds to the looper of the thread that builds the dialog. Snapshot
     * and upload callbacks are therefore handled there. `what` 1 means the snapshot is ready and 2
     * carries the upload response body in `obj`; 3 and 4, from `onTotalLength` and `onProgress`,
     * fall to the default branch.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // 开始提交
                    submitWithScreenshot();
                    break;
                case 2:
                    // `obj` is the raw response string passed to `onResult`; the code in `arg1` is
                    // not read here.
                    String s = (String) msg.obj;
                    Logger.getInstance().log(s);

                    handleSubmitResult(s);
                    break;
                default:
                    break;
            }

            super.handleMessage(msg);
        }
    };

    public ReportDialog(Context context, String targetUid) {
        super(context, com.qy.viso.R.style.msDialogTheme);
        this.context = context;
        this.targetUid = targetUid;

        // 设置window属性
        setupWindow();
    }

    /**
     * Posts only the auth params. On result 1 with a non-empty list, the adapter's items are
     * replaced and all rows are redrawn. A null or empty list leaves the list as it was, which is
     * empty before the first load.
     */
    private void loadReportConfig() {
        HashMap params = AppUtils.buildAuthParams();
        RequestParams requestParams = new RequestParams(AppUtils.textParams(params));

        HttpRestClient.post(ApiDomains.getApiUrl("/user/rt_report_cfg"), requestParams, new TypedJsonResponseHandler(ReportResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse baseResponse) {
                if (baseResponse.getResult() == 1) {
                    ReportResponse response = (ReportResponse) baseResponse;
                    if (response.getData() != null) {
                        if (response.getData().getList() != null && response.getData().getList().size() > 0) {
                            adapter.setItems(response.getData().getList());
                            adapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    AppUtils.showMessage(baseResponse.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable e) {
                AppUtils.showToast(com.qy.viso.R.string.fail_to_net);
            }
        });
    }

    /**
     * 提交举报结果回调
     *
     * @param s 响应内容
     */
    private void handleSubmitResult(String s) {
        try {
            if (this.loadingDialog != null)
                this.loadingDialog.dismiss();
            // Gson returns null for an empty body, and that case is handled as a network failure
            // below.
            HttpBaseResponse response = new Gson().fromJson(s, HttpBaseResponse.class);
            if (response == null) {
                AppUtils.showToast(com.qy.viso.R.string.fail_to_net);
                return;
            }

            if (response.getResult() == 1) {
                AppUtils.showToast(com.qy.viso.R.string.report_success);
                // Clears the snapshot and selection once the server accepts the report, then
                // closes the dialog.
                imageBytes = null;
                selectedContent = null;
                ReportDialog.this.dismiss();
            } else {
                AppUtils.showMessage(response.getMsg());
            }
        } catch (JsonSyntaxException e) {
            Logger.getInstance().logError(s + "\n" + e);
            AppUtils.showToast(com.qy.viso.R.string.fail_to_net);
        }
    }

    private void setupWindow() {
        Window window = getWindow();
        if (window == null) {
            return;
        }

        // The content view must be set on the window before `initViews`, because `initViews` looks
        // up its views with `findViewById`.
        window.setContentView(com.qy.viso.R.layout.dialog_avchat_video_report);

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        // 设置内容
        initViews();

        // 设置属性
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);

        // 请求举报配置
        loadReportConfig();
    }

    private void initViews() {
        // 设置按钮事件
        findViewById(com.qy.viso.R.id.dialog_avchat_video_report_ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSubmitClicked();
            }
        });

        findViewById(com.qy.viso.R.id.dialog_avchat_video_report_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ReportDialog.this.dismiss();
            }
        });

        // 设置举报列表
        RecyclerView recyclerView = findViewById(com.qy.viso.R.id.dialog_avchat_video_report_recyclerview);
        recyclerView.setVisibility(View.VISIBLE);

        LinearLayoutManager layoutManager;

        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Fixed size is declared because list changes do not alter the RecyclerView's own bounds.
        recyclerView.setHasFixedSize(true);

        // The adapter must exist before `loadReportConfig` runs, because its success callback
        // dereferences `adapter`.
        adapter = new ReportAdapter(context);
        recyclerView.setAdapter(adapter);
    }

    /**
     * 提交举报
     *
     * @param content 选择的举报类型
     */
    private void submitReport(final ReportContent content) {
        // 提交远程
        HashMap params = AppUtils.buildAuthParams();
        // The rid is sent as text, so rid 3 becomes "3".
        params.put("rid", content.getRid() + "");
        params.put("touid", targetUid);
        RequestParams requestParams = new RequestParams(AppUtils.textParams(params));

        // This is the same endpoint that `uploadScreenshot` uses, but here it is called without an
        // image and with fewer params.
        HttpRestClient.post(ApiDomains.getApiUrl("/user/add_report"), requestParams, new TypedJsonResponseHandler(HttpBaseResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                // The loading indicator is dismissed on success, server error and network failure
                // alike.
                if (ReportDialog.this.loadingDialog != null)
                    ReportDialog.this.loadingDialog.dismiss();
                if (response.getResult() == 1) {
                    AppUtils.showToast(com.qy.viso.R.string.report_success);
                    ReportDialog.this.dismiss();
                } else {
                    AppUtils.showMessage(response.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable e) {
                if (ReportDialog.this.loadingDialog != null)
                    ReportDialog.this.loadingDialog.dismiss();
                AppUtils.showToast(com.qy.viso.R.string.fail_to_net);
            }
        });
    }

    private void submitWithScreenshot() {
        // Returns without uploading if the selection was cleared while the snapshot was pending.
        if (selectedContent == null) {
            return;
        }

        HashMap params = AppUtils.buildAuthParams();
        // The device name and version code are sent only on the screenshot path.
        params.put("deviceSystemName", "android");
        params.put("version_code",  LoginManager.getInstance().getVersionCode() + "");
        params.put("rid", selectedContent.getRid() + "");
        params.put("touid", targetUid);

        uploadScreenshot(params);
    }

    private void onSubmitClicked() {
        if (this.selectedContent == null) {
            AppUtils.showToast(com.qy.viso.R.string.report_select_type);
            return;
        }

        // Dismisses any earlier indicator so that repeated taps do not leave one stranded on
        // screen.
        if (this.loadingDialog != null)
            this.loadingDialog.dismiss();
        this.loadingDialog = DialogFactory.createLoadingDialog(context, AppUtils.getStringRes(com.qy.viso.R.string.submitting), false);
        this.loadingDialog.showLoading();

        // A rid above zero attaches a snapshot; for example, rid 0 skips capture and posts
        // directly.
        if (this.selectedContent.getRid() > 0) {
            // 开启截屏
            AgoraAVChatManager.getInstance().takeSnapshot(new BitmapCallback() {
                @Override
                public void onBitmapReady(Bitmap bitmap) {
                    // If no snapshot could be taken, the report is still sent, without an image.
                    if (bitmap == null) {
                        // 不包含截屏提交
                        submitReport(selectedContent);
                        return;
                    }

                    // The buffer is pre-sized to the raw pixel bytes; for example, 640x480
                    // ARGB_8888 gives 1,228,800 bytes. PNG is lossless, so the quality value 100
                    // has no effect.
                    ByteArrayOutputStream byteArrayBos = new ByteArrayOutputStream(bitmap.getByteCount());
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayBos);
                    imageBytes =  byteArrayBos.toByteArray();

                    // Posts message 1 instead of calling the upload directly, so the upload starts
                    // on the handler's thread.
                    messageHandler.sendEmptyMessage(1);
                }
            });
        } else {
            submitReport(this.selectedContent);
        }
    }

    /**
     * Renders each reason as a name plus a selection icon. `items` holds `ReportContent` objects
     * in an untyped `List`.
     */
    private class ReportAdapter extends RecyclerView.Adapter<ReportViewHolder> {
        private LayoutInflater inflater;
        private List items;

        ReportAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        /**
         * A tap deselects the row if its rid equals the current selection and otherwise selects
         * it. `notifyDataSetChanged` then redraws every row, so at most one row shows the selected
         * icon. Selection is matched by rid, not by object, so it survives a reload that supplies
         * new objects.
         */
        public void bindItem(ReportViewHolder holder, int position) {
            try {
                ReportContent content = (ReportContent) this.items.get(position);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (selectedContent != null && selectedContent.getRid() == content.getRid()) {
                            selectedContent = null;
                        } else {
                            selectedContent = content;
                        }
                        adapter.notifyDataSetChanged();
                    }
                });

                holder.nameText.setText(content.getName());
                if (selectedContent != null && selectedContent.getRid() == content.getRid()) {
                    holder.iconView.setImageResource(com.qy.viso.R.drawable.item_select);
                } else {
                    holder.iconView.setImageResource(com.qy.viso.R.drawable.shape_oval_transparent_stroke_1dp_999999);
                }
            } catch (Exception e) {
                Logger.getInstance().logException(e);
            }
        }

        @Override
        public ReportViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = this.inflater.inflate(com.qy.viso.R.layout.avchat_video_report_item_layout, parent, false);
            ReportViewHolder holder = new ReportViewHolder(view);
            holder.nameText = (TextView) view.findViewById(com.qy.viso.R.id.avchat_video_report_item_text);
            holder.iconView = (ImageView) view.findViewById(com.qy.viso.R.id.avchat_video_report_item_icon);
            return holder;
        }

        public void setItems(List items) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            // Reports zero rows until the reason list has loaded.
            return this.items == null ? 0 : this.items.size();
        }

        @Override
        public void onBindViewHolder(ReportViewHolder holder, int position) {
            this.bindItem(holder, position);
        }
    }

    private class ReportViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        ImageView iconView;

        public ReportViewHolder(View itemView) {
            super(itemView);
        }
    }

    private void uploadScreenshot(HashMap params) {
        Uploader uploader = Uploader.getInstance();
        // `Uploader` is a single shared instance, so only the most recently set listener receives
        // its callbacks.
        uploader.setListener(this);

        // The current milliseconds are concatenated with the uid as text; for example, 1000 and
        // uid 42 give "100042".
        String fileName = System.currentTimeMillis() + String.valueOf(UserLoginInfo.getInstance().getUid());

        uploader.upload(imageBytes, fileName, "msg", ApiDomains.getApiUrl("/user/add_report"), params, "image/jpeg");
    }

    @Override
    public void onProgress(int progress) {
        // `Message.obtain` reuses a pooled message instead of allocating a new one.
        Message msg = Message.obtain();
        msg.what = 4;
        msg.arg1 = progress;
        messageHandler.sendMessage(msg);
    }

    @Override
    public void onTotalLength(int length) {
        Message msg = Message.obtain();
        msg.what = 3;
        msg.arg1 = length;
        messageHandler.sendMessage(msg);
    }

    @Override
    public void onResult(int code, String result) {
        Message msg = Message.obtain();
        // Only `obj` is used by the handler; `arg1` carries the code along unused.
        msg.what = 2;
        msg.arg1 = code;
        msg.obj = result;
        messageHandler.sendMessage(msg);
    }
}
