/*
 * Fetches the daily lottery prize list from the server and, when it holds prizes, opens the lucky
 * wheel dialog over the current top activity. The dialog waits until every prize icon has finished
 * loading, so the wheel opens with its images already fetched. It counts the prizes that have an
 * icon first, then starts one Glide bitmap load per icon. Each load bumps a shared counter whether
 * it succeeds or fails, and only the load that reaches the expected count builds and shows the
 * dialog. If no prize has an icon, no load starts and the dialog is not shown.
 */
package com.qy.viso.live.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.loopj.android.http.RequestParams;
import com.qy.viso.agora.summary.CallSummaryManager;
import com.qy.viso.base.dialog.BaseDialogFragment;
import com.qy.viso.common.constant.ApiDomains;
import com.qy.viso.common.net.HttpBaseResponse;
import com.qy.viso.common.net.HttpRestClient;
import com.qy.viso.common.net.TypedJsonResponseHandler;
import com.qy.viso.live.bean.LiveWheellotteryDataBean;
import com.qy.viso.live.bean.LiveWheellotteryListBean;

import logging.Logger;
import lifecycle.ActivityTracker;

import java.util.HashMap;

import app.util.AppUtils;

public abstract class WheelLotteryHelper {
    /**
     * msgType is not used in the request. It is copied onto the response just before the dialog is
     * built, so the dialog receives it.
     */
    public static void showWheelLottery(String msgType) {

        // Only the auth parameters are sent, converted to text parameters for the form post.
        HashMap m = AppUtils.buildAuthParams();
        RequestParams params = new RequestParams(AppUtils.textParams(m));
        String getURL = ApiDomains.getApiUrl("/social/DailyLottery/getList");
        HttpRestClient.post(getURL, params, new TypedJsonResponseHandler(LiveWheellotteryDataBean.class) {

            // A failed request is ignored: no dialog is shown and nothing is retried.
            @Override
            public void onFailure(Throwable t) {
            }

            @Override
            public void onSuccess(HttpBaseResponse r) {
                LiveWheellotteryDataBean response = (LiveWheellotteryDataBean) r;
                // The dialog path needs three things: a result code of 1, non-null data and at
                // least one prize. Any other response ends here silently.
                if (response.getResult()==1 && response.getData()!=null && response.getData().getPrizeList().size()>0) {
                    try{
                        // The top activity serves as both the Glide context and the dialog host.
                        // If there is no activity, nothing is loaded or shown.
                        Activity activity = ActivityTracker.getTopActivity();
                        if (activity != null) {
                            // The counting pass finishes before any load starts, so every listener
                            // compares against the final total. Example: icons "a", "" and "b"
                            // give an expected count of 2.
                            int iconCount = 0;
                            for (LiveWheellotteryListBean prize : response.getData().getPrizeList()) {
                                if (!TextUtils.isEmpty(prize.getIcon())) iconCount++;
                            }
                            final int expectedIcons = iconCount;
                            // A one-element array is used because the anonymous listeners can only
                            // capture effectively final locals but need to increment a shared
                            // count.
                            final int[] finishedIcons = {0};
                            for (int i = 0; i < response.getData().getPrizeList().size(); i++) {
                                if (!TextUtils.isEmpty(response.getData().getPrizeList().get(i).getIcon())) {
                                    Glide.with(activity)
                                            .asBitmap()
                                            .load(response.getData().getPrizeList().get(i).getIcon())
                                            .listener(new RequestListener() {
                                                      @Override
                                                      public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                                                          // A failed load is routed into the same handler with
                                                          // a null bitmap, so a broken icon still counts
                                                          // toward the total.
                                                          return onBitmapReady(null, model, target, null, isFirstResource);
                                                      }

                                                      @Override
                                                      public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                                                          return onBitmapReady((Bitmap) resource, model, target, dataSource, isFirstResource);
                                                      }

                                                      public boolean onBitmapReady(Bitmap bitmap, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                                                          // With three non-empty icons, the third finished icon
                                                          // load, successful or failed, brings this call's
                                                          // counter to 3. Each call starts its own count at zero.
                                                          if (++finishedIcons[0] == expectedIcons) {
                                                              response.setMsgType(msgType);
                                                              // While the call summary manager reports a pending
                                                              // item, the dialog is not created for this round.
                                                              if(CallSummaryManager.getInstance().hasPending())
                                                                  return false;
                                                              BaseDialogFragment mLotteryResultDialogFragment = LuckyWheelDialog.Companion.newInstance(response);
                                                              // If the activity is not a FragmentActivity, the
                                                              // dialog is built but never shown.
                                                              if (activity instanceof FragmentActivity) {
                                                                  mLotteryResultDialogFragment.show(((FragmentActivity) activity).getSupportFragmentManager(), "");
                                                              }
                                                          }
                                                          // Returning false lets Glide continue its normal
                                                          // handling of the result or error.
                                                          return false;
                                                      }
                                                  }
                                            )
                                            .submit();
                                }
                            }
                        }
                    }catch (Exception e){
                        // Exceptions raised during the activity lookup or the Glide request setup
                        // are logged and swallowed, so the HTTP callback does not crash.
                        Logger.getInstance().logException(e);
                    }
                }

            }
        });

    }
}
