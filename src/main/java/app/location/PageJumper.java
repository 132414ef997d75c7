/*
 * Most methods here turn a navigation request (a banner tap, a system message, a string key or a
 * direct call) into an Intent for one of the app's screens and start it, or first ask the server
 * and choose a screen from the reply. jumpByKey is the hub: handleSystemMessage hands it unknown
 * keys and app_task, and it in turn calls openUserInfo, openWebViewWithOptions, openPayDialog,
 * openPartyPrepare and the private server-backed openers. Methods given a WeakReference read its
 * Context again on each launch, while the dynamic, pay-dialog, picture-select and pk paths take
 * the top Activity from ActivityTracker. checkCallState is a separate gate that reads the room,
 * call and match state held by AgoraHelper and GirlVideoMatchHelper.
 */
package app.location;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.loopj.android.http.RequestParams;
import com.luck.picture.lib.tools.DoubleUtils;
import com.qy.viso.R;
import com.qy.viso.agora.helper.AgoraHelper;
import com.qy.viso.auth.PersonAuthResultActivity;
import com.qy.viso.auth.RePersonAuthActivity;
import com.qy.viso.base.view.dialog.DefaultDialog;
import com.qy.viso.common.bean.Banner;
import com.qy.viso.common.bean.dynamic.Dynamic;
import com.qy.viso.common.bean.dynamic.DynamicLoveMsg;
import com.qy.viso.common.bean.http.HomePageVideoResponse;
import com.qy.viso.common.bean.http.MsgSystemOfficiResponse;
import com.qy.viso.common.bean.http.VerifyResponse;
import com.qy.viso.common.bean.http.like.ToUserRoomInfoResponse;
import com.qy.viso.common.constant.ApiConfig;
import com.qy.viso.common.constant.AppConstants;
import com.qy.viso.common.constant.RoomUserState;
import com.qy.viso.common.net.HttpBaseResponse;
import com.qy.viso.common.net.HttpRestClient;
import com.qy.viso.common.net.JsonResponseHandler;
import com.qy.viso.common.net.TypedJsonResponseHandler;
import com.qy.viso.dynamic.activity.DynamicDetailActivity;
import com.qy.viso.dynamic.activity.DynamicListActivity;
import com.qy.viso.dynamic.activity.PictureSelectActivity;
import com.qy.viso.game.activity.FullScreenGameListActivity;
import com.qy.viso.h5.activity.H5WebViewActivity;
import com.qy.viso.live.activity.LiveRoomActivity;
import com.qy.viso.login.activity.RegisteredActivity;
import com.qy.viso.main.activity.LiveAndPartyPrepareActivity;
import com.qy.viso.main.activity.MainActivity;
import com.qy.viso.main.activity.RankActivity;
import com.qy.viso.me.activity.AllDetailActivity;
import com.qy.viso.me.activity.AvatarFrameListActivity;
import com.qy.viso.me.activity.EditUserActivity;
import com.qy.viso.me.activity.HomePageVideoActivity;
import com.qy.viso.me.activity.ReportActivity;
import com.qy.viso.me.activity.TaskScheduleActivity;
import com.qy.viso.me.activity.UserInfoActivity;
import com.qy.viso.mission.activity.MatchActivity;
import com.qy.viso.msg.activity.ContactListActivity;
import com.qy.viso.msg.session.SessionHelper;
import com.qy.viso.pay.activity.PayActivity;
import com.qy.viso.pay.activity.PayDialogActivity;
import com.qy.viso.settings.activity.AddMassActivity;
import com.qy.viso.vip.VipActivity;

import live.girlmatch.GirlVideoMatchHelper;
import lifecycle.ActivityTracker;
import core.SpUtils;
import app.util.AppUtils;

import io.agora.vlive.protocol.model.response.GetSealResponse;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

/**
 * Has no fields and every member is static, so callers use it without an instance.
 */
public abstract class PageJumper {

    // Returns whether the requested action may start now; otherwise shows the reason.
    public static boolean checkCallState(int color) {

        // This default message is shown in every blocked case except one: when only an ongoing
        // call is in the way, it is replaced with chat_msg.
        String alertText = AppUtils.getStringRes(R.string.float_window_msg);
        String text = AppUtils.getStringRes(R.string.chat_msg);
        // Starts false, so any branch whose conditions fail leaves the request refused and the
        // message shown.
        boolean can = false;
        // Values 0 and 2 share one rule: no current room, no current match and no call. Example:
        // color 0 with no room or match but a call in progress gives false and shows chat_msg,
        // while a running match gives false with float_window_msg.
        if (color == 0) {
            if (AgoraHelper.getInstance().getCurrentRoom() == null && GirlVideoMatchHelper.getInstance().getCurrentMatch() == null) {
                if (!AgoraHelper.getInstance().isInCall()) {
                    can = true;
                } else {
                    alertText = text;
                }
            }
        } else if (color == 1) {
            if (AgoraHelper.getInstance().getCurrentRoom() == null) {
                if (!AgoraHelper.getInstance().isInCall()) {
                    can = true;
                } else {
                    alertText = text;
                }
            }
        } else if (color == 2) {
            if (AgoraHelper.getInstance().getCurrentRoom() == null && GirlVideoMatchHelper.getInstance().getCurrentMatch() == null) {
                if (!AgoraHelper.getInstance().isInCall()) {
                    can = true;
                } else {
                    alertText = text;
                }
            }
        } else if (color == 3) {
            if (AgoraHelper.getInstance().getCurrentRoom() == null) {
                if (!AgoraHelper.getInstance().isInCall()) {
                    can = true;
                } else {
                    alertText = text;
                }
            }
        } else if (color == 4) {
            if ((!AgoraHelper.getInstance().isBroadcasting() || AgoraHelper.getInstance().getCurrentRoom() == null)
                    && GirlVideoMatchHelper.getInstance().getCurrentMatch() == null) {
                can = true;
            }
        } else if (AgoraHelper.getInstance().getCurrentRoom() == null && GirlVideoMatchHelper.getInstance().getCurrentMatch() == null) {
            if (!AgoraHelper.getInstance().isInCall()) {
                can = true;
            } else {
                alertText = text;
            }
        }

        if (!can) {
            AppUtils.showMessage(alertText);
        }
        return can;
    }

    /**
     * Returns a plain Intent with no extras or flags; the caller adds them and starts it.
     */
    public static Intent getMainIntent(Context context) {
        return new Intent(context, MainActivity.class);
    }

    /**
     * Routes a banner tap by jumpType: 3 opens banner.getValue() in the web view, 4 enters a live
     * room as a non-owner, 5 opens VIP at position 1 and 7 opens payment; any other type does
     * nothing. The referent is read on each use, so the Context must still be alive when this
     * runs.
     */
    public static void jumpFromBanner(WeakReference context, Banner banner, int jumpType) {
        
        switch (jumpType) {
            case 3:
                Intent intent = new Intent((Context) context.get(), H5WebViewActivity.class);
                intent.putExtra("title", banner.getTitle());
                intent.putExtra("hall_master_data", banner.getValue());

                ((Context)context.get()).startActivity(intent);

                break;

            case 4:

                Intent liveRoomIntent = new Intent((Context) context.get(), LiveRoomActivity.class);
                liveRoomIntent.putExtra("is-room-owner", false);
                liveRoomIntent.putExtra("room-name", banner.getValue());
                // The same banner value serves as both the room name and the room id.
                liveRoomIntent.putExtra("room-id", banner.getValue());

                ((Context)context.get()).startActivity(liveRoomIntent);

                break;
            case 5:

            	Intent vipIntent = new Intent((Context) context.get(), VipActivity.class);
            	vipIntent.putExtra("position", 1);
            	((Context)context.get()).startActivity(vipIntent);
            	
                break;
            case 7:

            	Intent payIntent = new Intent((Context) context.get(), PayActivity.class);
            	((Context)context.get()).startActivity(payIntent);
            	
                break;
        }
    }

    /**
     * Shortcut that opens the profile with no tracking type.
     */
    public static void openUserInfo(Context context, int uid, String talnevia) {

        openUserInfoWithTracking(context, uid, talnevia, null);
    }

    /**
     * The tracking extra is added only for a non-null type and the talnevia extra only for a
     * non-empty string, so the profile screen finds them absent otherwise.
     */
    public static void openUserInfoWithTracking(Context context, int uid,
                                                String talnevia, AppConstants.UserInfoTrackingType trackingType) {

        Intent intent = new Intent(context, UserInfoActivity.class);
        intent.putExtra("touid", uid);
        if(trackingType != null) {
            intent.putExtra("uinfo_tracking", trackingType.getValue());
        }
        if(!TextUtils.isEmpty(talnevia)) {
            intent.putExtra("webappface", talnevia);
        }
        context.startActivity(intent);
    }

    /**
     * The top activity must be non-null here, because its class is read before any other check.
     */
    public static void openDynamicDetail(int fromUid, Dynamic dynamic, int position) {

        Activity context = ActivityTracker.getTopActivity();
        // Returns early when the detail screen is already on top, so a detail cannot be opened
        // from another detail.
        if (context.getClass().equals(DynamicDetailActivity.class)) {

            return;
        }
        // A DynamicLoveMsg is replaced by a plain Dynamic carrying only id, uid, type, video and
        // images, so the detail screen receives the base type and none of the message's other
        // fields.
        if (dynamic instanceof DynamicLoveMsg) {
            Dynamic temp = new Dynamic();
            temp.setDynamic_id(dynamic.getDynamic_id());
            temp.setUid(dynamic.getUid());
            temp.setType(dynamic.getType());
            temp.setVideo(dynamic.getVideo());
            temp.setImgs((dynamic.getImgs()));

            dynamic = temp;
        }
        Intent dynamicDetailIntent = new Intent(context,
                DynamicDetailActivity.class);

        // fromUid travels under the key type, not under a uid key.
        dynamicDetailIntent.putExtra("dynamic", dynamic);
        dynamicDetailIntent.putExtra("position", position);
        dynamicDetailIntent.putExtra("type", fromUid);

        // A negative request code makes this act like startActivity: no result comes back to the
        // caller, unlike openDynamicDetailForResult, which uses 100.
        context.startActivityForResult(dynamicDetailIntent, -1);
        // Must follow the start call so the slide applies to this launch.
        PageTransition.slideInFromRight(context);
    }

    /**
     * Opens the pay dialog over the top activity; if no activity is tracked, nothing happens and
     * no message is shown.
     */
    public static void openPayDialog() {

        Activity context = ActivityTracker.getTopActivity();

        if (context != null) {
            Intent payDialogIntent = new Intent(context,
                    PayDialogActivity.class);

            context.startActivity(payDialogIntent);
            PageTransition.slideInFromBottom(context);
        }
    }

    /**
     * Default options: top bar shown, white back button off.
     */
    public static void openWebView(Context context, String title, String url) {

        openWebViewWithOptions(context, title, url, true, false);
    }

    /**
     * The address goes under hall_master_data, the extra that every web view launch in this class
     * uses for the URL.
     */
    public static void openWebViewWithOptions(Context context, String title, String url, boolean
            showTop, boolean showWhiteBack) {

        Intent intent = new Intent(context, H5WebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("hall_master_data", url);
        intent.putExtra("showTop", showTop);
        intent.putExtra("whiteBack", showWhiteBack);
        context.startActivity(intent);
    }

    /**
     * Starts the picker from the top activity with request code 101, so the result arrives in that
     * activity's onActivityResult. mediaList must implement Serializable (an ArrayList does) or
     * the cast throws ClassCastException; a null list passes the cast.
     */
    public static void openPictureSelect(boolean fromPublic, int mode, List mediaList) {

        Activity context = ActivityTracker.getTopActivity();

        Intent intent = new Intent(context, PictureSelectActivity.class);
        intent.putExtra("fromPublic", fromPublic);
        intent.putExtra("type", mode);
        intent.putExtra("media_list", (Serializable) mediaList);
        context.startActivityForResult(intent, 101);
    }

    /**
     * Acts on a system message by category: 300 treats the url field as an app key, 302 opens the
     * url in the web view, and any other category does nothing.
     */
    public static void handleSystemMessage(WeakReference context, MsgSystemOfficiResponse.MsgSystem msgSystem) {

        // A message without a url has no destination, so nothing opens.
        if (msgSystem == null || TextUtils.isEmpty(msgSystem.getUrl())) {
            return;
        }

        // Stays null for the branches that delegate to jumpByKey, which starts its own screen, so
        // the launch at the end is skipped for them.
        Intent intent = null;
        if (msgSystem.getCat() == 300) {
            if (msgSystem.getUrl().equals("app_faceEdit")) {
                intent = new Intent((Context) context.get(), EditUserActivity.class);
            } else if (msgSystem.getUrl().equals("app_task")) {
                // Delegates instead of building an Intent, reusing the task web view route.
                jumpByKey(context, "task", null);
            } else if (msgSystem.getUrl().equals("app_walletRecord")) {
                intent = new Intent((Context) context.get(), AllDetailActivity.class);
            }  else if (msgSystem.getUrl().equals("app_shoolCenter")) {
                intent = new Intent((Context) context.get(), H5WebViewActivity.class);
                intent.putExtra("title", AppUtils.getStringRes(R.string.my_level));
                // The level page is a server URL built by ApiConfig and shown in the web view
                // under a localized title.
                intent.putExtra("hall_master_data", ApiConfig.getApiUrl("/event/jump/mylevel"));
            } else if (msgSystem.getUrl().equals("sweet_circle")) {
               intent = new Intent((Context) context.get(), DynamicListActivity.class);
               // Opening the list also clears the stored talnevia pointer for dynamics.
               SpUtils.get((Context) context.get(), "file_settings").putString("dynamic_point_talnevia", "");
            } else {
                // Any other key in category 300 goes to jumpByKey with the message value, so a key
                // that jumpByKey does not know either ends up opened there as a web address.
                jumpByKey(context,
                        msgSystem.getUrl(), msgSystem.getValue());
            }
        } else if (msgSystem.getCat() == 302) {
            intent = new Intent((Context) context.get(), H5WebViewActivity.class);
            intent.putExtra("hall_master_data", msgSystem.getUrl());
            intent.putExtra("title", msgSystem.getTitle());
        }

        if (intent != null) {
            ((Context) context.get()).startActivity(intent);
        }
    }

    /**
     * Maps a string key to a screen; value is an optional argument whose meaning depends on the
     * key. A non-empty key that matches no branch is treated as a URL and opened in the web view.
     */
    public static void jumpByKey(WeakReference context, String key, String value) {

        // Null and empty keys are dropped here, which keeps them out of the web view fallback.
        if (TextUtils.isEmpty(key)) {
            return;
        }

        if ("webview".equals(key)) {
            Intent intent = new Intent((Context) context.get(), H5WebViewActivity.class);
            intent.putExtra("hall_master_data", value);
            intent.putExtra("title", AppUtils.getStringRes(R.string.details));
            // Unlike the fallback at the end, this branch asks the web view to keep navigation
            // inside itself.
            intent.putExtra("extra_force_stay_in_webview", true);
            ((Context) context.get()).startActivity(intent);
        } else if ("usercenter".equals(key)) {
            Intent intent = new Intent((Context) context.get(), MainActivity.class);
            // MainActivity picks its tab from jump_key; usercenter, recommend, dynamic and imchat
            // without a value all reuse this screen with different tabs.
            intent.putExtra("jump_key", "my");
            ((Context) context.get()).startActivity(intent);
        } else if ("match".equals(key)) {
            Intent intent = new Intent((Context) context.get(), MatchActivity.class);
            ((Context) context.get()).startActivity(intent);
        } else if ("gmatch".equals(key)) {
            // Starts matching through the helper without using the Context.
            GirlVideoMatchHelper.getInstance().startMatch();
        }else if ("rank".equals(key)) {
            Intent intent = new Intent((Context) context.get(), RankActivity.class);
            ((Context) context.get()).startActivity(intent);
        }else if ("recommend".equals(key)) {
            Intent intent = new Intent((Context) context.get(), MainActivity.class);
            intent.putExtra("jump_key", "recommend");
            ((Context) context.get()).startActivity(intent);
        } else if ("imchat".equals(key)) {

            // Without a uid the message tab opens; with one, the nickname is fetched first and the
            // chat starts only after the server replies.
            if (TextUtils.isEmpty(value)) {
                Intent intent = new Intent((Context) context.get(), MainActivity.class);
                intent.putExtra("jump_key", "msg");
                ((Context) context.get()).startActivity(intent);
            } else {
                openChatWithUser(context, value);
            }
        } else if ("userinfo".equals(key)) {
            // Integer.valueOf throws NumberFormatException for a null or non-numeric value, so
            // callers must pass a numeric uid string.
            openUserInfo((Context) context.get(), Integer.valueOf(value), null);
        } else if ("walletrecord".equals(key)) {
            ((Context) context.get()).startActivity(new Intent((Context) context.get(), AllDetailActivity.class));
        } else if ("pay".equals(key) || "app_pay".equals(key)) {
            Intent intent = new Intent((Context) context.get(), PayActivity.class);
            // A present value must be numeric, or Integer.valueOf throws; an empty value leaves
            // PayActivity on its own default tab.
            if (!TextUtils.isEmpty(value)) {
                intent.putExtra("tab", Integer.valueOf(value));
            }
            ((Context) context.get()).startActivity(intent);
        } else if ("vip".equals(key) || "app_vip".equals(key)) {
            Intent intent = new Intent((Context) context.get(), VipActivity.class);
            // Only a digit string from 0 to 2 selects a tab: "1" gives position 1, "5" is dropped
            // and "-1" fails the digit check, and both of those leave VipActivity on its default.
            if (!TextUtils.isEmpty(value) && TextUtils.isDigitsOnly(value)) {
                int pos = Integer.valueOf(value);
                if (pos >= 0 && pos < 3) {
                    intent.putExtra("position", pos);
                }
            }
            ((Context) context.get()).startActivity(intent);
        } else if ("task".equals(key)) {
            // The same server task page that handleSystemMessage reaches through app_task.
            openWebViewWithOptions((Context) context.get(), AppUtils.getStringRes(R.string.task), ApiConfig.getApiUrl("/event/jump/task"), true, false);
        } else if ("useredit".equals(key)) {
            Intent intent = new Intent((Context) context.get(), EditUserActivity.class);
            ((Context) context.get()).startActivity(intent);
        } else if ("bind_phone".equals(key)) {
            Intent intent = new Intent((Context) context.get(), RegisteredActivity.class);
            // The registration screen is reused for phone binding through the bind flag.
            intent.putExtra("bind", true);
            ((Context) context.get()).startActivity(intent);
        } else if ("ext_browser".equals(key)) {
            // value is taken as a full URI and handed to whichever app handles ACTION_VIEW for it.
            Uri uri = Uri.parse(value);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            ((Context) context.get()).startActivity(intent);
        } else if ("ext_market".equals(key)) {
            // value is an application id; if no installed app handles the market scheme,
            // ActivityNotFoundException is caught and a toast is shown instead.
            Uri uri = Uri.parse("market://details?id=" + value);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                ((Context) context.get()).startActivity(intent);
            } catch (ActivityNotFoundException e) {
                AppUtils.showToast(R.string.market_not_installed);
            }
        } else if ("dynamic".equals(key)) {
            // Alias: dynamic is routed exactly like recommend.
            jumpByKey(context, "recommend", null);
        } else if ("jump_contact".equals(key)) {
            Intent intent = new Intent((Context) context.get(), ContactListActivity.class);
            ((Context) context.get()).startActivity(intent);
        } else if ("pay_dialog".equals(key)) {
            // Uses the top activity rather than the passed reference.
            openPayDialog();
        } else if ("talnevia_auth".equals(key)) {
            // A present value is used as the realpersoncomplete number and skips the server;
            // without one, the current verify state is fetched first.
            if (!TextUtils.isEmpty(value)) {
                Intent intent = new Intent((Context) context.get(), RePersonAuthActivity.class);
                intent.putExtra("realpersoncomplete", Integer.valueOf(value));
                ((Context) context.get()).startActivity(intent);
            } else {
                openPersonVerify(context);
            }
        } else if ("baseInfo".equals(key)) {
            Intent intent = new Intent((Context) context.get(), TaskScheduleActivity.class);
            ((Context) context.get()).startActivity(intent);
        } else if ("talnevia_auth_check".equals(key)) {
            Intent intent = new Intent((Context) context.get(), PersonAuthResultActivity.class);
            ((Context) context.get()).startActivity(intent);
        }else if ("report".equals(key)) {
            Intent intent = new Intent((Context) context.get(), ReportActivity.class);
            // The target uid is passed as the raw string, not parsed to an int as in the userinfo
            // branch.
            intent.putExtra("touid",value);
            ((Context) context.get()).startActivity(intent);
        }else if ("homepage_video".equals(key)) {
            // Server-backed; the screen opens only after the reply arrives.
            openHomePageVideo(context);
        }else if ("gameCenter".equals(key)) {
            Intent intent = new Intent((Context) context.get(), FullScreenGameListActivity.class);
            ((Context) context.get()).startActivity(intent);
        } else if ("msgTmp".equals(key)) {
            ((Context) context.get()).startActivity(new Intent((Context) context.get(), AddMassActivity.class));
        } else if (TextUtils.equals(key, "my_bag")) {
            ((Context) context.get()).startActivity(new Intent((Context) context.get(), AvatarFrameListActivity.class));
        } else if ("pk".equals(key)) {
            // The top activity is checked first, so a request made while the live room is on top
            // is refused even if the passed context is another screen.
            Activity activity = ActivityTracker.getTopActivity();
            if (activity instanceof LiveRoomActivity) {
                AppUtils.showToast(R.string.live_room_already_in);
            } else {
                // Only this branch accepts a null reference, and the passed context wins over the
                // top activity when it is an Activity. Example: the top is a list screen but the
                // reference holds a LiveRoomActivity, so the second check refuses.
                Context ctx = context == null ? null : (Context) context.get();
                if (ctx instanceof Activity) {
                    activity = (Activity) ctx;
                }
                // If neither source gives an Activity, nothing happens.
                if (activity != null) {
                    if (activity instanceof LiveRoomActivity) {
                        AppUtils.showToast(R.string.live_room_already_in);
                    } else {
                        openPartyPrepare(activity);
                    }
                }
            }
        }else {
            // Fallback: the key itself is the address, for example a system message whose url is a
            // web link matched by none of the keys above.
            Intent intent = new Intent((Context) context.get(), H5WebViewActivity.class);
            intent.putExtra("hall_master_data", key);
            intent.putExtra("title", AppUtils.getStringRes(R.string.details));
            ((Context) context.get()).startActivity(intent);
        }
    }

    /**
     * Asks the server whether the user may open a party before showing the prepare screen. Result
     * 1 opens LiveAndPartyPrepareActivity on tab 2; -2 shows any message and opens
     * TaskScheduleActivity; any other result only shows the message when it is non-empty.
     */
    public static void openPartyPrepare(final Activity activity) {
        // A finishing activity cannot start the next screen, so no request is sent.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        HashMap<String, String> params = AppUtils.buildAuthParams();
        final String url = ApiConfig.getApiUrl("/live/party/get_seal_v2");
        HttpRestClient.post(url, new RequestParams(params), new JsonResponseHandler<GetSealResponse>(GetSealResponse.class) {
            @Override
            public void onFailure(Throwable t) {
                // A network failure and a null parsed reply both end in the same fail_to_net
                // toast.
                AppUtils.showToast(R.string.fail_to_net);
            }

            @Override
            public void onSuccess(GetSealResponse response) {
                if (response == null) {
                    AppUtils.showToast(R.string.fail_to_net);
                    return;
                }
                int result = response.result;
                if (result != 1) {
                    if (result == -2) {
                        if (!TextUtils.isEmpty(response.msg)) {
                            AppUtils.showMessage(response.msg);
                        }
                        Intent intent = new Intent(activity, TaskScheduleActivity.class);
                        activity.startActivity(intent);
                    } else {
                        if (!TextUtils.isEmpty(response.msg)) {
                            AppUtils.showMessage(response.msg);
                        }
                    }
                } else {
                    LiveAndPartyPrepareActivity.startWithTab(activity, 2);
                }
            }
        });
    }

    /**
     * Fetches home page video data, then plays it, prompts for verification or shows the server
     * message. DoubleUtils suppresses a second call made in quick succession, so only one request
     * goes out.
     */
    private static void openHomePageVideo(final WeakReference context) {
        if (DoubleUtils.isFastDoubleClick()) {
            return;
        }

        HashMap<String, String> params = AppUtils.buildAuthParams();
        String url = ApiConfig.getApiUrl("/account/homePageVideo");
        HttpRestClient.post(url, new RequestParams(params), new TypedJsonResponseHandler(HomePageVideoResponse.class) {
            @Override
            public void onFailure(Throwable t) {
                AppUtils.showToast(R.string.fail_to_net);
            }
            @Override
            public void onSuccess(HttpBaseResponse response) {
                final HomePageVideoResponse homePageVideoResponse = (HomePageVideoResponse) response;
                // The reply may arrive after the Context has been collected; then nothing is
                // shown.
                if (context.get() == null) {
                    return;
                }
                // Success needs both result 1 and data; result 1 with null data is not 400041, so
                // it falls through to showing the server message.
                if (response.getResult() == 1 && homePageVideoResponse.getData() != null) {
                    Intent intent = new Intent((Context) context.get(), HomePageVideoActivity.class);
                    intent.putExtra("data", homePageVideoResponse.getData());
                    ((Context) context.get()).startActivity(intent);
                } else if (homePageVideoResponse.getResult() == 400041) {
                    final DefaultDialog dialog = new DefaultDialog((Context) context.get());
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.addTextContent(homePageVideoResponse.getMsg());
                    dialog.setPositiveButtonText(AppUtils.getStringRes(R.string.to_verify), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Here only realpersonverify 2 opens the result page, while
                            // openPersonVerify also sends 1 there; any other value reopens
                            // verification with both numbers.
                            if (homePageVideoResponse.getData().getRealpersonverify() == 2) {
                                Intent intent = new Intent((Context) context.get(), PersonAuthResultActivity.class);
                                ((Context)context.get()).startActivity(intent);
                            } else {
                                Intent intent = new Intent((Context) context.get(), RePersonAuthActivity.class);
                                intent.putExtra("realpersoncomplete", homePageVideoResponse.getData().getRealpersoncomplete());
                                intent.putExtra("realpersonverify", homePageVideoResponse.getData().getRealpersonverify());
                                ((Context) context.get()).startActivity(intent);
                            }
                            dialog.dismiss();
                        }
                    });
                    dialog.setNegativeButtonText(AppUtils.getStringRes(R.string.cancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } else {
                    AppUtils.showMessage(response.getMsg());
                }
            }
        });

    }

    /**
     * Looks up the other user to get a nickname for the chat, then opens a P2P session with that
     * uid. Results other than 1, missing data or a collected Context end with no message; only a
     * network failure shows a toast.
     */
    private static void openChatWithUser(final WeakReference context, final String uid) {
        HashMap<String, String> params = AppUtils.buildAuthParams();
        params.put("touid", uid);
        String url = ApiConfig.getApiUrl("/v1-1/user/space");
        HttpRestClient.post(url, new RequestParams(params), new TypedJsonResponseHandler(ToUserRoomInfoResponse.class) {
            @Override
            public void onFailure(Throwable t) {
                AppUtils.showToast(R.string.fail_to_net);
            }

            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    ToUserRoomInfoResponse infoModel = (ToUserRoomInfoResponse) response;
                    if (infoModel.getData() != null && context.get() != null) {
                        SessionHelper.startP2PChat((Context) context.get(), uid,null, infoModel.getData().getNickname());
                    }
                }
            }
        });
    }

    /**
     * Reads the user's verification state from the server and opens either the result page or the
     * verification flow. Result 1 without data does nothing; other results show the server
     * message, and a quick repeat call is ignored.
     */
    private static void openPersonVerify(final WeakReference context) {
        if (DoubleUtils.isFastDoubleClick()) {
            return;
        }

        HashMap<String, String> params = AppUtils.buildAuthParams();
        String url = ApiConfig.getApiUrl("/v1-1/user/verify");
        HttpRestClient.post(url, new RequestParams(params), new TypedJsonResponseHandler(VerifyResponse.class) {
            @Override
            public void onFailure(Throwable t) {
                AppUtils.showToast(R.string.fail_to_net);
            }

            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    VerifyResponse verifyResponse = (VerifyResponse) response;
                    if (verifyResponse.getData()!= null) {
                        // Stored in RoomUserState before the Context check, so the shared state is
                        // updated even when no screen can open.
                        RoomUserState.getInstance().setRealPersonComplete(verifyResponse.getData().getRealpersoncomplete());
                        int verify = verifyResponse.getData().getRealpersonverify();
                        if (context.get() == null) {
                            return;
                        }
                        // Example: verify 1 or 2 opens PersonAuthResultActivity, while 0 opens
                        // RePersonAuthActivity carrying both numbers.
                        if (verify == 1 || verify == 2) {
                            Intent intent = new Intent((Context) context.get(), PersonAuthResultActivity.class);
                            ((Context) context.get()).startActivity(intent);
                        } else {
                            Intent intent = new Intent((Context) context.get(), RePersonAuthActivity.class);
                            intent.putExtra("realpersoncomplete", verifyResponse.getData().getRealpersoncomplete());
                            intent.putExtra("realpersonverify", verifyResponse.getData().getRealpersonverify());
                            ((Context) context.get()).startActivity(intent);
                        }
                    }
                } else {
                    AppUtils.showMessage(response.getMsg());
                }
            }
        });
    }

    /**
     * Same as openDynamicDetail except for request code 100, which the top activity receives in
     * onActivityResult when the detail closes; the same top-activity and DynamicLoveMsg rules
     * apply.
     */
    public static void openDynamicDetailForResult(int fromUid, Dynamic dynamic, int position) {

        Activity context = ActivityTracker.getTopActivity();
        if (context.getClass().equals(DynamicDetailActivity.class)) {

            return;
        }
        if (dynamic instanceof DynamicLoveMsg) {
            Dynamic temp = new Dynamic();
            temp.setDynamic_id(dynamic.getDynamic_id());
            temp.setUid(dynamic.getUid());
            temp.setType(dynamic.getType());
            temp.setVideo(dynamic.getVideo());
            temp.setImgs((dynamic.getImgs()));

            dynamic = temp;
        }
        Intent dynamicDetailIntent = new Intent(context,
                DynamicDetailActivity.class);

        dynamicDetailIntent.putExtra("dynamic", dynamic);
        dynamicDetailIntent.putExtra("position", position);
        dynamicDetailIntent.putExtra("type", fromUid);

        context.startActivityForResult(dynamicDetailIntent, 100);
        PageTransition.slideInFromRight(context);
    }
}
