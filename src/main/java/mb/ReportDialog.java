/*
 * Report dialog for a feed item. Construction inflates the layout, wires the buttons and the list,
 * then immediately fetches the report reasons from the server to fill a RecyclerView. Tapping a
 * row toggles it as the single selected reason, held in the dialog's reason field and shared with
 * the adapter. Confirming requires a reason, then posts the item id and that reason; only a
 * successful result closes the dialog. Otherwise the user can leave only through the close button.
 */
package mb;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.RequestParams;
import com.qy.viso.R;
import com.qy.viso.common.bean.http.SweetCircleReportResponse;
import com.qy.viso.common.constant.ApiDomains;
import com.qy.viso.common.net.HttpBaseResponse;
import com.qy.viso.common.net.HttpRestClient;
import com.qy.viso.common.net.TypedJsonResponseHandler;

import java.util.HashMap;
import java.util.List;

import logging.Logger;
import app.util.AppUtils;

public class ReportDialog extends Dialog {

    /**
     * Kept for string resources in the network callbacks and for building the layout manager and
     * inflater.
     */
    private Context context;
    private String dynamicId;
    /**
     * Selected reason text; null means none is chosen, which blocks submission.
     */
    private String reason = null;
    /**
     * Created in initViews, which must run before loadReportTypes because the request's callback
     * writes into this adapter.
     */
    private ReportAdapter adapter;

    public ReportDialog(Context context,String  dynamicId) {
        super(context, R.style.msDialogTheme);
        this.context = context;
        this.dynamicId = dynamicId;
        initWindow();
    }

    /**
     * Result 1 with a non-empty list replaces the adapter items. A null or empty list leaves the
     * current items unchanged, and any other result shows the server message.
     */
    private void loadReportTypes() {
        HashMap<String,Object> params = AppUtils.buildAuthParams();
        HttpRestClient.post(ApiDomains.getApiUrl("/feed/users/reportrs"), new RequestParams(AppUtils.textParams(params)), new TypedJsonResponseHandler(SweetCircleReportResponse.class) {
            @Override
            public void onFailure(Throwable throwable) {
                AppUtils.showMessage(context.getResources().getString(R.string.fail_to_net));
            }

            @Override
            public void onSuccess(HttpBaseResponse httpBaseResponse) {
                if(httpBaseResponse.getResult() == 1){
                    SweetCircleReportResponse response = (SweetCircleReportResponse) httpBaseResponse;
                    if(response.getData() != null && response.getData().size() > 0) {
                        adapter.setItems(response.getData());
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    AppUtils.showMessage(httpBaseResponse.getMsg());
                }
            }
        });
    }

    /**
     * Views and the adapter are set up before the request starts, because its callback uses the
     * adapter. With no window, nothing is inflated and no request is made.
     */
    private void initWindow() {
        Window window = getWindow();
        if(window != null) {
            window.setContentView(R.layout.dialog_dynamic_report);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);

            initViews();
            setCancelable(false);
            setCanceledOnTouchOutside(false);

            loadReportTypes();
        }
    }

    private void initViews() {
        findViewById(R.id.dialog_sweet_circle_report_ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirmClick();
            }
        });
        findViewById(R.id.dialog_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.dialog_sweet_circle_report_recyclerview);
        recyclerView.setVisibility(View.VISIBLE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Declares that adapter changes do not alter the RecyclerView's own size, so it can skip
        // remeasuring on updates.
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter = new ReportAdapter(context));
    }


    /**
     * Sends dynamic_id and reason along with the auth params. The server message is shown for any
     * response, but only result 1 closes the dialog, so a rejected report can be retried.
     */
    private void submitReport() {
        HashMap<String,Object> params = AppUtils.buildAuthParams();
        params.put("dynamic_id",dynamicId);
        params.put("reason",reason);
        HttpRestClient.post(ApiDomains.getApiUrl("/feed/users/report"), new RequestParams(AppUtils.textParams(params)), new TypedJsonResponseHandler(HttpBaseResponse.class) {
            @Override
            public void onFailure(Throwable throwable) {
                AppUtils.showMessage(context.getResources().getString(R.string.fail_to_net));
            }

            @Override
            public void onSuccess(HttpBaseResponse httpBaseResponse) {
                AppUtils.showMessage(httpBaseResponse.getMsg());
                if(httpBaseResponse.getResult() == 1){
                    dismiss();
                }
            }
        });
    }


    /**
     * With no reason selected, a toast asks for one and no request is sent.
     */
    private void onConfirmClick(){
        if(reason == null) {
            AppUtils.showToast(R.string.report_select_type);
            return;
        }
        submitReport();
    }

    private class ReportViewHolder extends RecyclerView.ViewHolder{
        ImageView icon;
        TextView text;

        public ReportViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Adapter over a raw list that is expected to hold Strings. It reads and writes the dialog's
     * reason field directly.
     */
    private class ReportAdapter extends RecyclerView.Adapter<ReportViewHolder>{

        private LayoutInflater inflater;
        private List items;

        ReportAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        /**
         * Each bind installs a fresh click listener that captures this row's text. A non-String
         * item throws ClassCastException, which is caught and logged, so that row stays unbound
         * instead of crashing the list.
         */
        public void bindItem(ReportViewHolder holder, int position) {
            try {
                String item = (String) items.get(position);
                // Tapping the selected reason clears it, tapping another selects it
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(reason != null && reason.equals(item)) {
                            reason = null;
                        }else {
                            reason = item;
                        }
                        // A full refresh is needed because the previously selected row, wherever
                        // it sits in the list, must lose its mark. Example: with reason "A",
                        // tapping "B" sets "B", and the rebind swaps the icons of both rows.
                        notifyDataSetChanged();
                    }
                });
                holder.text.setText(item);
                // Selection matches by text equality, so two rows with the same text would both
                // show as selected.
                if(reason != null && reason.equals(item)){
                    holder.icon.setImageResource(R.drawable.item_select);
                }else {
                    holder.icon.setImageResource(R.drawable.shape_oval_transparent_stroke_1dp_999999);
                }
            } catch (Exception e) {
                Logger.getInstance().logException(e);
            }
        }

        @Override
        public ReportViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.avchat_video_report_item_layout, parent, false);
            ReportViewHolder viewHolder = new ReportViewHolder(view);
            viewHolder.text = (TextView) view.findViewById(R.id.avchat_video_report_item_text);
            viewHolder.icon = (ImageView) view.findViewById(R.id.avchat_video_report_item_icon);
            return viewHolder;
        }

        /**
         * Only swaps the list reference; callers must call notifyDataSetChanged afterwards, as
         * loadReportTypes does.
         */
        void setItems(List items) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            // items is null before the first successful load, which gives an empty list.
            return items == null ? 0 : items.size();
        }

        @Override
        public void onBindViewHolder(ReportViewHolder holder, int position) {
            bindItem(holder, position);
        }
    }

}
