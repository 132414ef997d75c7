/*
 * Lists recharge records in a BaseAdapter, showing each record's date, coin amount and payment
 * method. getView inflates a row only when no recycled view is passed in, stores its three text
 * views in a DetailViewHolder kept as the view's tag, and otherwise reuses them from the tag.
 */
package com.qy.viso.pay.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qy.viso.R;
import com.qy.viso.common.bean.http.pay.RechargeDetailResponse;

import java.util.ArrayList;

public class RechargeDetailAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<RechargeDetailResponse.RechargeDetail> details;

    public RechargeDetailAdapter(Context context, ArrayList<RechargeDetailResponse.RechargeDetail> details) {
        this.details = details;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The list must be non-null; count and items are read from it directly.
        return details.size();
    }

    @Override
    public Object getItem(int position) {
        return details.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id, so ids change when the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DetailViewHolder holder;
        View view;
        if (convertView == null) {
            /*实例化item的布局文件*/
            holder = new DetailViewHolder();
            // Inflated without a parent, so the layout params on the layout's root are not
            // applied.
            view = LayoutInflater.from(context).inflate(R.layout.pay_detail_item_layout, null);
            /*实例化item布局文件中对应的控件*/
            holder.dateText = view.findViewById(R.id.gold_detail_date);
            holder.contentText = view.findViewById(R.id.gold_detail_content);
            holder.balanceText = view.findViewById(R.id.gold_detail_balance);
            view.setTag(holder);
            // 把holder存到缓存
        } else {
            view = convertView;
            holder = (DetailViewHolder) view.getTag();
        }
        RechargeDetailResponse.RechargeDetail data = details.get(position);
        // When the record is null, the recycled views keep their earlier text.
        if (data != null) {
            // 设置item布局中控件的数据
            setTextIfNotEmpty(data.getTimeline().split(" ")[0], holder.dateText);
            // Concatenating with an empty string never gives empty text, so the amount is always
            // written.
            setTextIfNotEmpty(data.getCoin() + "", holder.contentText);
            setTextIfNotEmpty(data.getPaymethod(), holder.balanceText);
        }
        return view;
    }

    /**
     * Empty text clears the recycled view's old text.
     */
    private void setTextIfNotEmpty(String text, TextView textView) {
        if (!TextUtils.isEmpty(text)) {
            textView.setText(text);
        } else {
            textView.setText("");
        }
    }

    /*缓存item中子控件的实例*/
    class DetailViewHolder {
        TextView dateText;
        TextView contentText;
        TextView balanceText;
    }
}
