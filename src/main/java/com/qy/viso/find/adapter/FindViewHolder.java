/*
 * A view holder that caches child views by id in a SparseArray, so findViewById runs once per id
 * that finds a view. from() inflates a new holder and records the layout id when convertView is
 * null. Otherwise it returns the holder stored as that view's tag, which from() itself never sets.
 */
package com.qy.viso.find.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class FindViewHolder extends RecyclerView.ViewHolder {
    private int type;
    private SparseArray views=new SparseArray();

    public FindViewHolder(View itemView) {
        super(itemView);

    }

    public static FindViewHolder from(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutId,parent,false);
            FindViewHolder holder = new FindViewHolder(convertView);
            holder.type = layoutId;
            return holder;
        }else {
            return (FindViewHolder)convertView.getTag();
        }
    }


    public FindViewHolder setText2(int viewId, CharSequence text) {
        TextView view = (TextView) getView(viewId);
        view.setText(text);
        return this;
    }
    public View getView(int viewId) {
        View view= (View) views.get(viewId);
        if (view==null){
            view=this.itemView.findViewById(viewId);
            views.put(viewId,view);
        }
        return view;
    }

}
