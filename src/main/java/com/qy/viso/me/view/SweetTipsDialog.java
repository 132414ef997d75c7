/*
 * Shows a modal prompt that offers to send one fixed gift to the user `toUid`, with a title chosen
 * by `type`. The constructor builds the views right away. It also looks up gift id "50014" in
 * GiftCache so it can show that gift's image. Tapping the main button posts a send request for
 * that same id with a count of one and shows a loading dialog while it waits. Both dialogs close
 * when the request returns, and on result 1 the GiftSendListener is told.
 */
package com.qy.viso.me.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.loopj.android.http.RequestParams;
import com.netease.nim.uikit.bean.IMGiftBean;
import com.netease.nim.uikit.bean.IMSendGiftNewResponse;
import com.netease.nim.uikit.impl.cache.GiftCache;
import com.qy.viso.R;
import com.qy.viso.common.constant.ApiDomains;
import com.qy.viso.common.net.HttpBaseResponse;
import com.qy.viso.common.net.HttpRestClient;
import com.qy.viso.common.net.TypedJsonResponseHandler;
import com.qy.viso.h5.activity.H5WebViewActivity;
import app.location.PageJumper;
import app.ui.common.LoadingDialog;
import app.util.AppUtils;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import app.AppContext;

import java.lang.ref.WeakReference;
import java.util.Map;

public class SweetTipsDialog extends Dialog implements View.OnClickListener {

    /**
     * Its referent is cast to Context when the loading dialog is built and the help Intent is
     * created, and to Activity on network failure and to start the help page.
     */
    private WeakReference contextRef;
    private String toUid;
    private IMGiftBean.IMGift gift;
    /**
     * Only 1 and 2 choose a title string; any other value leaves the layout's own title text.
     */
    private int type;       //1 进入动态
                            //2 发送语音/视频通话
    private LoadingDialog loadingDialog;


    private ImageView giftImage;
    private ImageView closeBtn;
    private TextView titleText;
    private TextView btnText;
    private TextView toSweetPageText;

    public interface GiftSendListener{
        void onSendSuccess();
    }

    private GiftSendListener callback;

    /**
     * The WeakReference must still hold a Context here, because super() dereferences it at once;
     * callback may be null.
     */
    public SweetTipsDialog(WeakReference context, String toUid, int type, GiftSendListener callback) {
        super((Context) context.get(), R.style.msDialogTheme);
        this.type = type;
        contextRef = context;
        this.toUid = toUid;
        this.callback = callback;
        this.initViews();

    }

    private void initViews(){
        Window window = this.getWindow();
        // Views, listeners and the non-cancelable flags are all set only when a window exists.
        if (window != null) {
            window.setContentView(R.layout.dialog_sweet_tips);
            WindowManager.LayoutParams params = window.getAttributes();
            // Wrapping both dimensions makes the dialog take the size of its layout.
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);


            giftImage = findViewById(R.id.left_giftimg);
            titleText = findViewById(R.id.top_title);
            btnText = findViewById(R.id.btn_text);
            toSweetPageText = findViewById(R.id.to_sweet_page);
            closeBtn = findViewById(R.id.dialog_close_btn);

            btnText.setOnClickListener(this);
            toSweetPageText.setOnClickListener(this);
            closeBtn.setOnClickListener(this);

            // Scans the cached gift list for id "50014" and keeps the first match; if the cache is
            // null or has no match, gift stays null and the image is never loaded.
            if(GiftCache.getInstance().getGiftList() != null){
                for (int i = 0; i < GiftCache.getInstance().getGiftList().size(); i++) {
                    if (("50014").equals(GiftCache.getInstance().getGiftList().get(i).getGiftid())) {
                        gift = GiftCache.getInstance().getGiftList().get(i);
                        break;
                    }
                }
            }

            // Loads through the application context with a cross-fade, and caches the decoded
            // resource on disk.
            if (gift != null)
            Glide.with(AppContext.getContext())
                    .load(gift.getGiftUrl())
                    .apply(new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(giftImage);

            if(type == 1){
                titleText.setText(R.string.sweet_tips_view_moment_title);
            }else if(type == 2){
                titleText.setText(R.string.sweet_tips_send_media_title);
            }

            // Back and outside touches are ignored, so the dialog closes only through the close
            // button or after a send finishes.
            this.setCancelable(false);
            this.setCanceledOnTouchOutside(false);
        }

    }

    private void sendGift(){

        // Built once on the first send and reused by later sends.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog((Context) contextRef.get());
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.show();


        // Adds the recipient, the same gift id that was shown and a count of "1" to the auth
        // parameters.
        Map map = AppUtils.buildAuthParams();
        map.put("touid", toUid);
        map.put("giftId", "50014");
        map.put("giftNum", "1");

        HttpRestClient.post(ApiDomains.getApiUrl("/social/gift/send"), new RequestParams(AppUtils.textParams(map)), new TypedJsonResponseHandler(IMSendGiftNewResponse.class) {
            @Override
            public void onFailure(Throwable error) {
                SweetTipsDialog.this.dismiss();
                loadingDialog.dismiss();

                AppUtils.showMessage(((Activity)contextRef.get()).getString(R.string.fail_to_net));
            }

            @Override
            public void onSuccess(HttpBaseResponse response) {
                // 1 calls the callback, -5 opens the pay dialog, and any other result shows the
                // server message; in all three cases both dialogs are then dismissed.
                if (response.getResult() == 1) {

                    if(callback != null){
                        callback.onSendSuccess();
                    }
                } else if (response.getResult() == -5) {
                    PageJumper.openPayDialog();
                } else {
                    AppUtils.showMessage(response.getMsg());
                }
                loadingDialog.dismiss();
                SweetTipsDialog.this.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {

        // The help link opens the page under extra key "hall_master_data" but leaves this dialog
        // open.
        switch (v.getId()){
            case R.id.dialog_close_btn:{
                this.dismiss();
            }
            break;
            case R.id.to_sweet_page:{
                Intent intent = new Intent((Context) contextRef.get(), H5WebViewActivity.class);
                intent.putExtra("hall_master_data", ApiDomains.getApiUrl("/h5/help/level_intimacy"));
                ((Activity)contextRef.get()).startActivity(intent);
            }
            break;
            case R.id.btn_text:{
                sendGift();
            }
            break;
        }
    }
}
