/*
 * Lets the user pick one industry (trade) from a server list and save it as their own. onCreate
 * builds the views, reads the current trade id from the "tradeid" extra (0 when absent), then
 * requests the list, and the response fills the ListView through showIndustries. Tapping a row
 * records its name and trade id, and shows Save only when that id differs from the current one.
 * Save posts the id and, on success, returns tradeName and tradeid to the caller with RESULT_OK.
 */
package com.qy.viso.me.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.qy.viso.R;
import com.qy.viso.base.activity.BaseActivity;
import com.qy.viso.common.bean.http.my.IndustryResponse;
import com.qy.viso.common.bean.http.my.UpdateNameResponse;
import com.qy.viso.common.constant.ApiDomains;
import com.qy.viso.common.net.HttpBaseResponse;
import com.qy.viso.common.net.HttpRestClient;
import com.qy.viso.common.net.TypedJsonResponseHandler;
import com.qy.viso.me.view.IndustryAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.util.AppUtils;

public class IndustryChoiceActivity extends BaseActivity implements View.OnClickListener{

    private ListView industryList;
    private TextView saveText;
    private IndustryAdapter adapter;
    /**
     * Trade id the user already has; rows with this id start highlighted, and choosing it again
     * hides Save.
     */
    private int currentTradeId = 0;
    /**
     * Holds the trade id of the last tapped row, not its index; it stays 0 until the first tap,
     * which is also the only way Save can become visible.
     */
    private int selectedPosition;
    private String selectedName;

    private List industries=new ArrayList();

    public  void showIndustries(final List<IndustryResponse.Industry> list){

        // Pre-marks the row whose trade id matches the current one; the loop stops at the first
        // match.
        for (int i=0;i<list.size();i++){

            if (currentTradeId==list.get(i).getTrade_id()) {
                list.get(i).setOnClick(true);
                break;

            } else {
                list.get(i).setOnClick(false);

            }
        }

        // A new adapter is built on each call and wraps the same list the click handler below
        // changes, so notifyDataSetChanged redraws from those flags.
        adapter  = new IndustryAdapter(this, list);
        industryList.setAdapter(adapter);
        industryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                int tradeId = list.get(position).getTrade_id();
                // Flags every row that shares the tapped trade id and clears the rest, so only
                // that id stays highlighted.
                for (int i=0;i<list.size();i++){

                    if (list.get(i).getTrade_id()==tradeId) {
                        list.get(i).setOnClick(true);

                    } else {
                        list.get(i).setOnClick(false);

                    }
                }
                adapter.notifyDataSetChanged();
                selectedName = list.get(position).getName();
                // The tapped row's trade id is what is compared with the current trade id and later
                // sent as trade_id.
                selectedPosition = tradeId;

                // Example: opened with tradeid 3, tapping a row with id 5 shows Save, and tapping
                // the id-3 row again hides it, so an unchanged choice can't be submitted.
                if(selectedPosition==currentTradeId){
                    saveText.setVisibility(View.GONE);
                }else{
                    saveText.setVisibility(View.VISIBLE);
                }
            }
        });
    }



    public void loadIndustries(){
        HashMap<String, String> params = AppUtils.buildAuthParams();

        // Posts only the auth params. A failure shows a network toast. A response with result 1
        // and non-null data fills the list, and any other response changes nothing on screen.
        HttpRestClient.post(ApiDomains.getApiUrl("/account/get_all_trade"), new RequestParams(params),new TypedJsonResponseHandler(IndustryResponse.class) {
            @Override
            public void onFailure(Throwable error) {
                AppUtils.showToast(R.string.fail_to_net);
            }

            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {

                    IndustryResponse report = (IndustryResponse) response;
                    if(report.getData()!=null){

                        industries = report.getData();
                        showIndustries(industries);

                    }


                }
            }
        });
    }


    public void initViews(){
        TextView titleText = (TextView) findViewById(R.id.top_title);
        titleText.setText(AppUtils.getStringRes(R.string.industry_select));
        View backBtn = findViewById(R.id.top_back);
        backBtn.setOnClickListener(this);
        saveText = (TextView) findViewById(R.id.top_right_text);
        saveText.setText(AppUtils.getStringRes(R.string.save));
        saveText.setOnClickListener(this);
        // Save starts hidden and is only revealed by a row tap that picks a different trade id.
        saveText.setVisibility(View.GONE);
        industryList = (ListView) findViewById(R.id.listview_industry);

    }

    /**
     * Sends the chosen id as the "trade_id" string. Result 1 with non-null data returns the
     * selected name and id and closes; result 1 with null data leaves the screen open; any other
     * result shows the server message.
     */
    public void submitTrade(int tradeid) {
        HashMap<String, String> params = AppUtils.buildAuthParams();
        params.put("trade_id", tradeid+"");
        HttpRestClient.post(ApiDomains.getApiUrl("/account/update_trade"), new RequestParams(params), new TypedJsonResponseHandler(UpdateNameResponse.class) {

            @Override
            public void onFailure(Throwable error) {
                AppUtils.showToast(R.string.fail_to_net);
            }

            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult()==1){
                    UpdateNameResponse res= (UpdateNameResponse) response;
                    if(res.getData()!=null) {
                        Intent intent=new Intent();
                        intent.putExtra("tradeName",selectedName);
                        intent.putExtra("tradeid",selectedPosition);
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                } else {
                    AppUtils.showMessage(response.getMsg());
                }
            }

        });
    }

    /**
     * Finishing without setResult leaves the result at RESULT_CANCELED, so the caller sees no
     * change.
     */
    @Override
    public void onBackPressed() {
        this.finish();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.top_back) {
            finish();
        } else if (id == R.id.top_right_text) {
            submitTrade(selectedPosition);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_idchoice);
        initViews();
        // Read before loadIndustries so the asynchronous response finds the current id when it
        // highlights rows.
        currentTradeId = getIntent().getIntExtra("tradeid",0);
        loadIndustries();
    }
}
