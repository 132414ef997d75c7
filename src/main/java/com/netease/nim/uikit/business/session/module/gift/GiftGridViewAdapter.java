/*
 * Binds each GiftModel in a list to a grid cell showing an image, a name, an optional coloured
 * tag, a price or count line and a struck-through discount line. Cells are recycled through a
 * Holder kept in the view's tag. Rendering branches on the item's runtime type. IMGift items show
 * a coin icon with their coin value and a styled discount label. BackpackGet items hide the icon
 * and show a quantity. Other GiftModel types get only the name, the tag and the discount
 * visibility.
 */
package com.netease.nim.uikit.business.session.module.gift;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.nim.uikit.bean.IMGiftBean;
import com.qy.viso.R;
import com.qy.viso.common.bean.GiftModel;
import com.qy.viso.common.bean.http.BackpackGetResponse;

import java.util.List;

import app.util.AppUtils;

public class GiftGridViewAdapter extends BaseAdapter {

    private Context context;
    private List<GiftModel> baseActions;


    public GiftGridViewAdapter(Context context, List<GiftModel> baseActions) {
        this.context = context;
        this.baseActions = baseActions;
    }

    @Override
    public int getCount() {
        return baseActions.size();
    }

    @Override
    public Object getItem(int position) {
        return baseActions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Child views are inflated and looked up only for a fresh cell; a recycled cell reuses its
        // Holder, so any field not set below keeps the previous item's state.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.nim_gift_item_layout, null);
            holder = new Holder();
            holder.giftImg = (SimpleDraweeView) convertView.findViewById(R.id.gift_img);
            holder.giftNameText = (TextView) convertView.findViewById(R.id.gift_name);
            holder.giftEnergyIcon = convertView.findViewById(R.id.gift_energy_icon);
            holder.giftEnergyText = (TextView) convertView.findViewById(R.id.gift_energy);
            holder.giftTagText = (TextView) convertView.findViewById(R.id.gift_tag);
            holder.giftDisCountCionText = (TextView) convertView.findViewById(R.id.gift_discountCoin);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        GiftModel item = baseActions.get(position);
        // The tag shows only when unit_name is non-empty and bg is 1 to 4; bg picks the background
        // and text colour, with white text for 1 and 4 and black for 2 and 3, and any other bg
        // hides the tag even when a name exists.
        if (TextUtils.isEmpty(item.getUnit_name())) {
            holder.giftTagText.setVisibility(View.GONE);
        } else {
            holder.giftTagText.setVisibility(View.VISIBLE);
            holder.giftTagText.setText(item.getUnit_name());
            if (item.getBg() == 1) {
                holder.giftTagText.setBackgroundResource(R.drawable.room_gift_tag1);
                holder.giftTagText.setTextColor(0xFFFFFFFF);
            } else if (item.getBg() == 2) {
                holder.giftTagText.setBackgroundResource(R.drawable.room_gift_tag2);
                holder.giftTagText.setTextColor(0xFF000000);
            } else if (item.getBg() == 3) {
                holder.giftTagText.setBackgroundResource(R.drawable.room_gift_tag3);
                holder.giftTagText.setTextColor(0xFF000000);
            } else if (item.getBg() == 4) {
                holder.giftTagText.setBackgroundResource(R.drawable.room_gift_tag4);
                holder.giftTagText.setTextColor(0xFFFFFFFF);
            } else {
                holder.giftTagText.setVisibility(View.GONE);
            }
        }
        holder.giftNameText.setText(item.getName());
        String picUrl = null;
        // For coin gifts the picture comes from getGiftUrl, the energy line shows the coin count,
        // and the discount text is styled here while its visibility is decided further down.
        if (item instanceof IMGiftBean.IMGift) {
            IMGiftBean.IMGift im = (IMGiftBean.IMGift) item;
            picUrl = im.getGiftUrl();
            holder.giftEnergyIcon.setVisibility(View.VISIBLE);
            holder.giftEnergyText.setText(String.valueOf(im.getCoin()));
            Drawable drawable = context.getResources().getDrawable(R.drawable.icon_jinbi);
            // Sizes the coin icon to a square with the prepare_padding dimension on each side;
            // setCompoundDrawablesRelative uses these bounds as given and places the icon at the
            // start edge of the text.
            drawable.setBounds(0, 0, (int) context.getResources().getDimension(R.dimen.prepare_padding), (int) context.getResources().getDimension(R.dimen.prepare_padding));
            holder.giftDisCountCionText.setCompoundDrawablesRelative(drawable, null, null, null);
            // A null or empty discount becomes an empty string, so the SpannableString and the
            // span end index are always built from a non-null value.
            String discountCoin = TextUtils.isEmpty(im.getDiscountCoin()) ? "" : im.getDiscountCoin();
            SpannableString string = new SpannableString(discountCoin);
            // Italic and strikethrough spans across the whole string render the discount value as
            // a slanted, crossed-out figure.
            string.setSpan(new StyleSpan(Typeface.ITALIC), 0, discountCoin.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            string.setSpan(new StrikethroughSpan(), 0, discountCoin.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.giftDisCountCionText.setText(string);
        } else if (item instanceof BackpackGetResponse.BackpackGet) {
            BackpackGetResponse.BackpackGet backpackGet = (BackpackGetResponse.BackpackGet) item;
            picUrl = backpackGet.getPic();
            holder.giftEnergyIcon.setVisibility(View.GONE);
            holder.giftEnergyText.setText(String.valueOf("×"+backpackGet.getNum()));
        }


        // Visibility of the discount line is decided for every item type from
        // GiftModel.getDiscountCoin, not only inside the IMGift branch.
        boolean discountVisible = !TextUtils.isEmpty(item.getDiscountCoin());
        holder.giftDisCountCionText.setVisibility(discountVisible ? View.VISIBLE : View.GONE);

        // When there is no picture URL, as with item types other than the two above, no image load
        // is started.
        if (picUrl != null) {
            AppUtils.loadThumbnail(holder.giftImg, picUrl);
        }

        return convertView;
    }

    class Holder {
        SimpleDraweeView giftImg;
        TextView giftNameText;
        View giftEnergyIcon;
        TextView giftEnergyText;
        TextView giftTagText;
        TextView giftDisCountCionText;
    }

}
