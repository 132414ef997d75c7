/*
 * Lists report reasons fetched from the server, lets the user pick one, and files a report against
 * the user id passed in the "touid" extra. The selection lives in two places that must agree: the
 * click flag on each ReportContent and the index in lastLightIndex. The submit button sits in the
 * list footer. It opens a confirmation dialog, then posts the report with a progress dialog and
 * closes the screen on success.
 */
package com.qy.viso.me.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.qy.viso.R;
import com.qy.viso.base.activity.BaseActivity;
import com.qy.viso.base.view.dialog.DefaultDialog;
import com.qy.viso.common.bean.http.ReportResponse;
import com.qy.viso.common.bean.http.ReportResponse.ReportContent;
import com.qy.viso.common.constant.ApiDomains;
import com.qy.viso.common.net.HttpBaseResponse;
import com.qy.viso.common.net.HttpRestClient;
import com.qy.viso.common.net.TypedJsonResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.util.AppUtils;

/**
 * 举报列表界面
 */
public class ReportActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleView;
    private RelativeLayout backLayout;
    private ListView reportList;
    private ReportAdapter adapter;
    private String targetUid;
    /**
     * Shared by the adapter and the item-click listener, and filled by loadReportConfig.
     */
    private List<ReportContent> reportItems = new ArrayList<>();
    /**
     * -1 means nothing is selected; otherwise it is the index of the single item whose click flag
     * is true.
     */
    private int lastLightIndex = -1;
    private TextView submitView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        // Null when the extra is absent.
        targetUid = getIntent().getStringExtra("touid");
        // Views and the adapter must exist before loadReportConfig, because its callback calls
        // adapter.notifyDataSetChanged.
        initViews();
        loadReportConfig();
    }

    /**
     * Loads the reason list. A null or empty list leaves the screen with no rows, and a non-1
     * result shows the server's message.
     */
    public void loadReportConfig() {
        HashMap<String, String> params = AppUtils.buildAuthParams();
        String url = ApiDomains.getApiUrl("/user/reportCfg");
        HttpRestClient.post(url, new RequestParams(params), new TypedJsonResponseHandler(ReportResponse.class) {
            @Override
            public void onFailure(Throwable e) {
                AppUtils.showToast(R.string.fail_to_net);
            }

            @Override
            public void onSuccess(HttpBaseResponse rsp) {

                if (rsp.getResult() == 1) {
                    ReportResponse obj = (ReportResponse) rsp;
                    if (obj.getData() != null && obj.getData().getList() != null && obj.getData().getList().size() > 0) {
                        // Appends rather than replaces the items, and each call adds its items to
                        // those already shown.
                        reportItems.addAll(obj.getData().getList());
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    AppUtils.showMessage(rsp.getMsg());
                }
            }
        });
    }

    public void initViews() {
        titleView = (TextView) findViewById(R.id.top_title);
        backLayout = (RelativeLayout) findViewById(R.id.top_back);
        backLayout.setOnClickListener(this);
        reportList = (ListView) findViewById(R.id.report_list);
        // The submit button is inflated as a footer, so it scrolls with the reasons rather than
        // staying fixed.
        View view = LayoutInflater.from(this).inflate(R.layout.report_bottom_layout, null);
        submitView = (TextView) view.findViewById(R.id.report_btn);
        submitView.setOnClickListener(this);
        reportList.addFooterView(view);
        adapter = new ReportAdapter();
        reportList.setAdapter(adapter);
        reportList.setOnItemClickListener((parent, view1, position, id) -> {
            // The size check ignores taps on the footer, whose position equals the item count.
            // Example: with 5 reasons the footer is position 5 and is skipped. Tapping the row
            // that is already selected does nothing, so a selection can be moved but not cleared.
            if (lastLightIndex != position && position < reportItems.size()) {
                // 标记此次选择
                reportItems.get(position).setClick(true);
                // 取消上一次的选择
                if (lastLightIndex >= 0) {
                    // Clears the old flag after setting the new one, so exactly one item is
                    // flagged once any item has been chosen.
                    reportItems.get(lastLightIndex).setClick(false);
                }
                // 保存此次选择的索引
                lastLightIndex = position;
                // 通知适配器内容改变
                adapter.notifyDataSetChanged();
            }

        });
        titleView.setText(AppUtils.getStringRes(R.string.report_title));
    }

    public void confirmReport() {
        // With nothing selected, only a hint toast is shown.
        if (lastLightIndex >= 0) {
            ReportContent item = reportItems.get(lastLightIndex);
            DefaultDialog dialog = new DefaultDialog(ReportActivity.this);
            dialog.setCanceledOnTouchOutside(true);
            dialog.addTextContent(AppUtils.getStringRes(R.string.report_msg));
            dialog.setPositiveButtonText(AppUtils.getStringRes(R.string.ok3), view -> {
                dialog.dismiss();
                // The rid is sent as a decimal string.
                submitReport(item.getRid() + "");
            });
            dialog.setNegativeButtonText(AppUtils.getStringRes(R.string.cancel), view -> {
                dialog.dismiss();
            });
            dialog.show();
        } else {
            AppUtils.showToast(R.string.report_select_tips);
        }
    }

    /**
     * Sends the reason id, the target user and is_black "0". The progress dialog opened by
     * loading() is dismissed in both callbacks, and only result 1 closes the screen.
     */
    public void submitReport(String rid) {
        this.loading();
        HashMap<String, String> params = AppUtils.buildAuthParams();
        params.put("rid", rid);
        params.put("touid", targetUid);
        params.put("is_black", "0");
        String url = ApiDomains.getApiUrl("/user/add_report");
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
                    AppUtils.showToast(R.string.report_success);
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
            case R.id.report_btn:
                confirmReport();
                break;
        }
    }

    /**
     * Reads reportItems directly, so any change to the list must be followed by
     * notifyDataSetChanged; item ids are simply positions.
     */
    class ReportAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return reportItems.size();
        }

        @Override
        public Object getItem(int position) {
            return reportItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Recycles rows through a ViewHolder kept in the view tag. Both branches set the text
         * color and the choice image, so a reused row never keeps the look of the item it showed
         * before.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(ReportActivity.this).inflate(R.layout.report_item_layout, null);
                holder.nameView = (TextView) convertView.findViewById(R.id.report_item_name);
                holder.choiceView = (ImageView) convertView.findViewById(R.id.report_item_choice);
                holder.lineView = (TextView) convertView.findViewById(R.id.report_item_line);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ReportContent item = reportItems.get(position);
            holder.nameView.setText(item.getName());
            if (item.isClick()) {
                holder.nameView.setTextColor(getResources().getColor(R.color.black));
                holder.choiceView.setImageResource(R.drawable.choice_yes);
            } else {
                holder.choiceView.setImageResource(R.drawable.choice_no);
                holder.nameView.setTextColor(getResources().getColor(R.color.gray_99));
            }
            // Hides the divider on the last reason, the row just above the footer.
            if (position == reportItems.size() - 1) {
                holder.lineView.setVisibility(View.GONE);
            } else {
                holder.lineView.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        class ViewHolder {
            TextView nameView;
            ImageView choiceView;
            TextView lineView;
        }

    }
}
