/*
 * Shows a list of withdrawal records, each a PresentDetailResponse.PresentDetail, with date,
 * amount, mode and a colored status. Rows are recycled through a holder in the view tag.
 * setTextIfNotEmpty writes a field only when its text is non-empty, so an empty value leaves
 * whatever the recycled row showed before.
 */
package com.qy.viso.settings.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qy.viso.R;
import com.qy.viso.common.bean.http.PresentDetailResponse;

import java.util.ArrayList;

import app.util.AppUtils;

public class PresentDetailAdapter extends BaseAdapter {

    private Context context;
    /**
     * Raw list whose elements getView casts to PresentDetail; getCount calls size on it, so it
     * must be non-null.
     */
    private ArrayList presents;

    public PresentDetailAdapter(Context context,ArrayList presents){
        super();
        this.presents = presents;
        this.context = context;
    }

    @Override
    public int getCount() {
        return presents.size() ;
    }

    @Override
    public Object getItem(int i) {
        return presents.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id.
        return i ;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup) {
        PresentDetailHolder holder = null ;
        // Only fresh rows inflate and look up their four TextViews; recycled rows take the holder
        // from the tag.
        if(view == null){
            holder = new PresentDetailHolder() ;
            view =LayoutInflater.from(context).inflate(R.layout.present_detail_item_layout, null);
            holder.date = (TextView)view.findViewById(R.id.present_detail_date);
            holder.price = (TextView)view.findViewById(R.id.present_detail_price);
            holder.type = (TextView)view.findViewById(R.id.present_detail_type);
            holder.state = (TextView)view.findViewById(R.id.present_detail_state);
            view.setTag(holder);
        }else{
            holder = (PresentDetailHolder)view.getTag() ;
        }

        PresentDetailResponse.PresentDetail presentDetail = (PresentDetailResponse.PresentDetail)presents.get(i);

        // A null element leaves the recycled row's old texts and color in place.
        if(presentDetail!=null){
            // Keeps only the text before the first space, so "A B" shows "A"; a value without a
            // space shows in full.
            setTextIfNotEmpty(presentDetail.getDatetime().split(" ")[0],holder.date);
            setTextIfNotEmpty(""+presentDetail.getMoney(),holder.price);
            setTextIfNotEmpty(presentDetail.getMode(),holder.type);

            //0--提现中，1--提现成功，2--提现失败，-1--撤销，
            if(presentDetail.getState() == 0){
                // Each state pairs a string resource with a color resource; a state outside 0, 1,
                // 2 and -1 changes neither and keeps the recycled row's values.
                holder.state.setText(AppUtils.getStringRes(R.string.processing));
                holder.state.setTextColor(context.getResources().getColor(R.color.color_43b1fd));
            }else if(presentDetail.getState() == 1){
                holder.state.setText(AppUtils.getStringRes(R.string.withdraw_success));
                holder.state.setTextColor(context.getResources().getColor(R.color.color_10e000));
            }else if(presentDetail.getState() == 2){
                holder.state.setText(AppUtils.getStringRes(R.string.option_fail));
                holder.state.setTextColor(context.getResources().getColor(R.color.color_fd4343));
            }else if(presentDetail.getState() == -1){
                holder.state.setText(AppUtils.getStringRes(R.string.dismissed));
                holder.state.setTextColor(context.getResources().getColor(R.color.color_fd4343));
            }
        }


        return view;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so both leave the view's previous content.
     */
    private void setTextIfNotEmpty(String str,TextView view){
        if(!TextUtils.isEmpty(str)){
            view.setText(str);
        }
    }

    /**
     * Filled field by field in getView rather than in a constructor.
     */
    class PresentDetailHolder{
        TextView date,price,type,state;
    }

}
