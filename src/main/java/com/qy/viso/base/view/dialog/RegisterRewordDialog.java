/*
 * Shows a registration reward dialog that cannot be cancelled. It lists reward items from a
 * RegRewordV2Response.DataDTO and has an animated claim button. Tapping the button shows a success
 * toast and posts a lottery-push request. The dialog dismisses itself only when that request ends,
 * whether it succeeds or fails. ItemAdapter binds each reward's image and count into the list.
 */
package com.qy.viso.base.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.loopj.android.http.RequestParams;
import com.qy.viso.R;
import com.qy.viso.common.bean.RegRewordV2Response;
import com.qy.viso.common.constant.ApiDomains;
import com.qy.viso.common.net.HttpBaseResponse;
import com.qy.viso.common.net.HttpRestClient;
import com.qy.viso.common.net.TypedJsonResponseHandler;

import java.util.HashMap;
import java.util.List;

import app.util.AppUtils;
import app.util.ImageLoader;

public class RegisterRewordDialog extends Dialog {

    public RegisterRewordDialog(Context context, RegRewordV2Response.DataDTO dto) {
        super(context, R.style.msDialogTheme);
        init(context, dto);
    }

    private void init(Context context, RegRewordV2Response.DataDTO dto) {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        window.setContentView(R.layout.dialog_register_reword);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);

        TextView dialogBtn = findViewById(R.id.dialog_btn);
        TextView dialogDes = findViewById(R.id.dialog_desc);
        // An empty or null description or button message becomes "", so the layout defaults are
        // replaced either way.
        dialogDes.setText(TextUtils.isEmpty(dto.getDesc()) ? "" : dto.getDesc());
        dialogBtn.setText(!TextUtils.isEmpty(dto.getBtn_msg()) ? dto.getBtn_msg() : "");
        dialogBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.showToast(R.string.package_get_success);
                pushLottery();
            }
        });

        // The button pulses with the anim_small_tobig animation to draw attention to it.
        Animation scanBtnAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_small_tobig);
        dialogBtn.startAnimation(scanBtnAnimation);

        RecyclerView dialogList = findViewById(R.id.dialog_reg_reword_list);
        dialogList.setLayoutManager(new LinearLayoutManager(context));
        // The list from dto is handed to the adapter without being copied.
        ItemAdapter itemAdapter = new ItemAdapter(R.layout.dialog_reg_reword_item, dto.getList());
        dialogList.setAdapter(itemAdapter);

        // Back and outside touches are disabled, so the claim button and its request are the only
        // way to close the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Binds each reward row: an image loaded from the item's URL and the item's num value as text.
     */
    public class ItemAdapter extends BaseQuickAdapter<RegRewordV2Response.DataDTO.RegReword, BaseViewHolder> {

        public ItemAdapter(int layoutResId, @Nullable List<? extends RegRewordV2Response.DataDTO.RegReword> data) {
            // The wildcard list is cast to the adapter's element type because BaseQuickAdapter
            // expects a List of exactly that type.
            super(layoutResId, (List<RegRewordV2Response.DataDTO.RegReword>) data);
        }

        @Override
        protected void convert(BaseViewHolder helper, RegRewordV2Response.DataDTO.RegReword item) {
            ImageView dialogRegRewordItemImg = helper.getView(R.id.dialog_reg_reword_item_img);
            ImageLoader.loadImageDefault(dialogRegRewordItemImg, item.getImg());

            TextView dialogRegRewordItemContent = helper.getView(R.id.dialog_reg_reword_item_content);
            dialogRegRewordItemContent.setText(item.getNum());
        }
    }

    /**
     * Sends the authenticated parameters from AppUtils.buildAuthParams() to the lottery-push
     * endpoint. Both callbacks dismiss, so the dialog stays open until the server responds or the
     * request fails.
     */
    private void pushLottery() {
        HashMap<String, Object> params = AppUtils.buildAuthParams();
        HttpRestClient.post(ApiDomains.getApiUrl("/social/DailyLottery/lotteryPush"), new RequestParams(AppUtils.textParams(params)), new TypedJsonResponseHandler<HttpBaseResponse>(HttpBaseResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse data) {
                dismiss();
            }

            @Override
            public void onFailure(Throwable error) {
                dismiss();
            }
        });
    }
}
