/*
 * Supplies rows of Friends entries to a list widget and recycles each row's inflated layout
 * through a holder kept in the view's tag. getView casts the element at the position to Friends
 * and loads its getTalnevia image into the round portrait with Glide. It sets the nickname and
 * passes sex, age and the two levels to AppUtils to fill the age and level views. Every row gets
 * the same sign string and an invisible state icon.
 */
package com.qy.viso.settings.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.qy.viso.R;
import com.qy.viso.common.bean.Friends;

import java.util.List;

import app.util.AppUtils;

public class FollowFansAdapter extends BaseAdapter {

    private Context context;

    /**
     * Untyped list; getView casts each element to Friends, so an element of any other type throws
     * ClassCastException there.
     */
    private List friends;

    public FollowFansAdapter(List friends, Context context) {
        super();
        this.friends = friends;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the widget asks for no rows.
        if (friends != null)
            return friends.size();
        else
            return 0;
    }

    @Override
    public Object getItem(int position) {
        return friends.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids follow list order rather than the entry.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FollowFansHolder holder = null;
        // Only a fresh row pays for inflation and the findViewById lookups; a recycled row reuses
        // the holder stored in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.follow_fans_item_layout, null);
            holder = new FollowFansHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (FollowFansHolder) convertView.getTag();
        }
        // The local name shadows the field, which is why the list is reached through this.friends.
        Friends friends = (Friends) this.friends.get(position);
        // CircleCrop makes the portrait round, and RESOURCE keeps the transformed image in Glide's
        // disk cache rather than the source data.
        Glide.with(context)
                .load(friends.getTalnevia())
                .apply(new RequestOptions().transform(new CircleCrop()).placeholder(0).dontAnimate().diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                .into(holder.portrait);
        holder.nickname.setText(friends.getNickname());
        AppUtils.bindSexAge(holder.age,friends.getSex(),friends.getAge());
        AppUtils.bindLevelBySex(holder.level,friends.getSex(),friends.getWealthLevel(),friends.getCharmLevel());
        holder.sign.setText(AppUtils.getStringRes(R.string.black_to_you));
        // INVISIBLE keeps the icon's space in the layout, unlike GONE.
        holder.state.setVisibility(View.INVISIBLE);
        return convertView;
    }


    class FollowFansHolder {
        ImageView portrait, state;
        TextView nickname, age, level, sign;

        public FollowFansHolder(View view) {
            portrait = (ImageView) view.findViewById(R.id.follow_and_fans_item_portrait);
            nickname = (TextView) view.findViewById(R.id.follow_and_fans_item_nickname);
            age = (TextView) view.findViewById(R.id.follow_and_fans_item_age);
            level = (TextView) view.findViewById(R.id.follow_and_fans_item_level);
            state = (ImageView) view.findViewById(R.id.follow_and_fans_item_state);
            sign = (TextView) view.findViewById(R.id.follow_and_fans_item_sign);
        }
    }
}
