package com.qy.viso.live.view;

import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.qy.viso.R;

import app.util.ImageLoader;
import app.util.StoragePaths;
import app.util.SvgaLoader;
import io.agora.vlive.protocol.model.response.AudienceListResponse;

/**
 * One avatar in the room's top audience row: the user's round photo (the anonymous picture for
 * hidden users) inside the VIP frame or the frame of their level. Tapping the photo is a child
 * click of the audience adapter.
 */
public class AudienceItemProvider extends BaseItemProvider<AudienceListResponse.AudienceInfo, BaseViewHolder> {

    private static final int SEX_BOY = 1;

    /**
     * @param adapter the audience adapter this provider binds rows for
     */
    public AudienceItemProvider(BaseQuickAdapter adapter) {
    }

    @Override
    public int viewType() {
        return 0;
    }

    @Override
    public int layout() {
        return R.layout.item_live_room_audience;
    }

    @Override
    public void convert(BaseViewHolder helper, AudienceListResponse.AudienceInfo info, int position) {
        ImageView photo = helper.getView(R.id.live_audience_photo);
        ImageView frame = helper.getView(R.id.live_audience_frame);
        String avatar = info.talnevia;
        if (info.isHidden()) {
            avatar = info.getSex() == SEX_BOY ? StoragePaths.getHideRankBoyPath() : StoragePaths.getHideRankGirlPath();
        }
        ImageLoader.loadCircleImage(photo, avatar);
        if (!TextUtils.isEmpty(info.getVip_type())) {
            frame.setImageResource(R.drawable.app_vip_photo_frame);
        } else {
            SvgaLoader.setLevelFrame(frame, info.getLevel());
        }
        helper.addOnClickListener(R.id.live_audience_photo);
    }
}
