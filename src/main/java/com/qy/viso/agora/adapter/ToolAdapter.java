/*
 * Binds GameInfo items into tool rows: the title comes from the name or else a string resource,
 * and the icon from a URL, else a drawable resource, else nothing.
 */
package com.qy.viso.agora.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.common.util.string.StringUtil;
import com.qy.viso.R;
import com.qy.viso.common.bean.GameInfo;

public class ToolAdapter extends BaseQuickAdapter<GameInfo, BaseViewHolder> {


    public ToolAdapter(int resId) {
        super(resId);
    }

    @Override
    protected void convert(BaseViewHolder holder, GameInfo gameInfo) {
        // A null item returns early and leaves the recycled row as it was.
        if (gameInfo == null) {
            return;
        }
        HeadImageView iv = holder.getView(R.id.live_room_action_sheet_tool_item_icon);

        String gname = !StringUtil.isEmpty(gameInfo.name) ? gameInfo.name : resolveTitle(holder.itemView.getContext(), gameInfo);
        holder.setText(R.id.live_room_action_sheet_tool_item_name, gname);

        if (!StringUtil.isEmpty(gameInfo.icon)) {
            iv.loadAvatar(gameInfo.icon);
        } else if (gameInfo.iconResId != 0) {
            iv.setImageResource(gameInfo.iconResId);
        } else {
            // The image is cleared explicitly so a recycled row does not keep the previous item's
            // icon.
            iv.setImageDrawable(null);
        }
    }


    private String resolveTitle(Context context, GameInfo gameInfo) {
        // A titleResId of 0 means no resource, giving an empty title.
        if (gameInfo.titleResId != 0) {
            return context.getString(gameInfo.titleResId);
        }
        return "";
    }
}
