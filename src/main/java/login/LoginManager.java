package login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.OnDeviceIdsRead;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.netease.nim.uikit.bean.IMGiftBean;
import com.netease.nim.uikit.bean.IMGiftBeanResponse;
import com.netease.nim.uikit.impl.cache.GiftCache;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.qy.viso.R;
import com.qy.viso.common.bean.UserLoginInfo;
import com.qy.viso.common.bean.http.login.LoginResponse;
import com.qy.viso.common.bean.http.pay.PayProportionResponse;
import com.qy.viso.common.constant.ApiDomains;
import com.qy.viso.common.constant.RoomUserState;
import com.qy.viso.common.net.HttpBaseResponse;
import com.qy.viso.common.net.HttpRestClient;
import com.qy.viso.common.net.TypedJsonResponseHandler;
import com.qy.viso.login.activity.Perfect2DataActivity;
import com.qy.viso.login.activity.PerfectDataActivity;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;

import analytics.Analytics;
import app.AppContext;
import app.util.BigGiftUtils;
import app.location.PageJumper;
import app.util.AppUtils;
import app.util.DeviceInfo;
import core.SpUtils;
import lifecycle.ActivityTracker;
import logging.Logger;
import prefs.LoginStatsReporter;
import prefs.SessionPrefs;

/**
 * Signs the user in and out. Each login (phone with password or SMS code, email, device,
 * Facebook, Google) posts to its passport endpoint; a reply with result 1 becomes the session in
 * UserLoginInfo, is saved in LoginStore (keyed by openid) and restored by the constructor on the
 * next start. The screen that started the login is its LoginView: it shows the loading state,
 * and gets the next page through jumpToPage: the onboarding (PerfectDataActivity, or
 * Perfect2DataActivity for reg_model 2) while the profile has no sex yet, otherwise MainActivity.
 * Also gives HttpRestClient the app and device values sent with every request.
 */
public final class LoginManager {
    private static final int LOGIN_TYPE_PHONE = 1;
    private static final int LOGIN_TYPE_DEVICE = 2;
    private static final int LOGIN_TYPE_GOOGLE = 3;
    private static final int LOGIN_TYPE_EMAIL = 4;
    private static final int LOGIN_TYPE_FACEBOOK = 5;

    /**
     * Request code of the Google sign-in screen; LoginActivity passes its result back through
     * handleGoogleResult.
     */
    private static final int REQUEST_GOOGLE_SIGN_IN = 100;

    private static final String KEY_OPENID = "login_openid";
    private static final String KEY_FIRST_EVENT = "first_event_";

    /**
     * The screen a login reports to; the login screens implement it.
     */
    public interface LoginView {
        void showLoading();

        void hideLoading();

        /**
         * Called after the next page was opened; the login screens close themselves here.
         */
        void onLoginSuccess();

        WeakReference getActivityRef();

        /**
         * Opens the page that follows the login. By default through startNextPage.
         */
        default void jumpToPage(Intent intent, boolean isPlay) {
            startNextPage(intent, isPlay);
        }

        default void startNextPage(Intent intent, boolean finishedSelf) {
            Activity activity = (Activity) getActivityRef().get();
            if (activity != null) {
                activity.startActivity(intent);
            }
        }
    }

    private static LoginManager instance;

    private LoginView view;
    private volatile String analyticsId = "";

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    private LoginManager() {
        restoreSession();
        Adjust.getGoogleAdId(AppContext.getContext(), new OnDeviceIdsRead() {
            @Override
            public void onGoogleAdIdRead(String googleAdId) {
                if (googleAdId != null) {
                    analyticsId = googleAdId;
                }
            }
        });
    }

    /**
     * Loads the last saved login into UserLoginInfo; it counts as logged in when it has a uid and
     * a token.
     */
    private void restoreSession() {
        String openid = (String) spUtils().get(KEY_OPENID, "");
        if (TextUtils.isEmpty(openid)) {
            return;
        }
        UserLoginInfo info = LoginStore.getInstance().loadUser(openid);
        if (info != null && info.getUid() != 0 && !TextUtils.isEmpty(info.getToken())) {
            info.setLogin(true);
        }
    }

    private static SpUtils spUtils() {
        return UserLoginInfo.getInstance().getSpUtils();
    }

    public void setView(LoginView view) {
        this.view = view;
    }

    // ---------------------------------------------------------------- logins

    public void loginByPhone(LoginView view, String phone, String password, String areaCode) {
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("password", password);
        params.put("area_code", areaCode);
        login(view, "/passport/phone_login", params, areaCode + phone, LOGIN_TYPE_PHONE);
    }

    /**
     * Logs in with an SMS code (code_type 4), registering the number when it is new.
     */
    public void loginPhoneRegister(LoginView view, String phone, String code, String areaCode) {
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("code", code);
        params.put("area_code", areaCode);
        login(view, "/passport/phone_code_login", params, areaCode + phone, LOGIN_TYPE_PHONE);
    }

    public void registerByPhone(LoginView view, String phone, String password, String areaCode, String code) {
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("password", password);
        params.put("area_code", areaCode);
        params.put("code", code);
        login(view, "/passport/phone_reg", params, areaCode + phone, LOGIN_TYPE_PHONE);
    }

    public void loginByEmail(LoginView view, String email, String password) {
        HashMap<String, String> params = new HashMap<>();
        params.put("email", email);
        params.put("password", password);
        login(view, "/passport/email_login", params, email, LOGIN_TYPE_EMAIL);
    }

    public void registerByEmail(LoginView view, String email, String code, String password) {
        HashMap<String, String> params = new HashMap<>();
        params.put("email", email);
        params.put("code", code);
        params.put("password", password);
        login(view, "/passport/email_reg", params, email, LOGIN_TYPE_EMAIL);
    }

    /**
     * One-tap login with this device's id as the account.
     */
    public void quickLogin(LoginView view, String deviceId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("device_id", deviceId);
        login(view, "/passport/device_login", params, deviceId, LOGIN_TYPE_DEVICE);
    }

    /**
     * Starts the Facebook login; its result reaches callbackManager through the activity's
     * onActivityResult, and a granted access token is sent to the server.
     */
    public void facebookLogin(CallbackManager callbackManager, Activity activity, LoginView view) {
        this.view = view;
        com.facebook.login.LoginManager facebook = com.facebook.login.LoginManager.getInstance();
        facebook.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                AccessToken token = result.getAccessToken();
                HashMap<String, String> params = new HashMap<>();
                params.put("openid", token.getUserId());
                params.put("access_token", token.getToken());
                LoginView current = LoginManager.this.view;
                if (current != null) {
                    login(current, "/passport/fb_login", params, token.getUserId(), LOGIN_TYPE_FACEBOOK);
                }
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
                AppUtils.showMessage(error.getMessage());
            }
        });
        facebook.logInWithReadPermissions(activity, Arrays.asList("public_profile", "email"));
    }

    /**
     * Opens the Google sign-in screen for REQUEST_GOOGLE_SIGN_IN.
     */
    public void googleLogin(Activity activity, LoginView view) {
        this.view = view;
        activity.startActivityForResult(GoogleSignInHelper.getSignInIntent(activity), REQUEST_GOOGLE_SIGN_IN);
    }

    public void handleGoogleResult(Intent data, LoginView view) {
        HashMap<String, String> params = GoogleSignInHelper.readAccount(data);
        if (params == null) {
            AppUtils.showToast(R.string.login_failed);
            return;
        }
        login(view, "/passport/google_login", params, params.get("openid"), LOGIN_TYPE_GOOGLE);
    }

    /**
     * The replies go to the view set last (setView(null) detaches it), so a closed screen gets no
     * callback; the session is saved either way.
     */
    private void login(LoginView view, String path, HashMap<String, String> params, final String openid, final int type) {
        this.view = view;
        params.put("channel", getChannel());
        view.showLoading();
        HttpRestClient.post(ApiDomains.getApiUrl(path), new RequestParams(params),
                new TypedJsonResponseHandler(LoginResponse.class) {
                    @Override
                    public void onFailure(Throwable error) {
                        LoginView current = LoginManager.this.view;
                        if (current != null) {
                            current.hideLoading();
                            AppUtils.showToast(R.string.fail_to_net);
                        }
                    }

                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        LoginResponse loginResponse = (LoginResponse) response;
                        if (response.getResult() != 1 || loginResponse.getData() == null) {
                            LoginView current = LoginManager.this.view;
                            if (current != null) {
                                current.hideLoading();
                                AppUtils.showMessage(response.getMsg());
                            }
                            return;
                        }
                        onLoggedIn(loginResponse.getData(), openid, type);
                    }
                });
    }

    /**
     * Makes the reply the current session, then opens the next page: the onboarding while the
     * profile has no sex, otherwise MainActivity once the app config has been loaded.
     */
    private void onLoggedIn(LoginResponse.LoginData data, String openid, int type) {
        UserLoginInfo info = UserLoginInfo.getInstance();
        info.setUid(data.getUid());
        info.setToken(data.getToken());
        info.setOpenid(openid);
        info.setNickname(data.getNickname());
        info.setTalnevia(data.getTalnevia());
        info.setSex(data.getSex());
        info.setNumid(data.getNumid());
        info.setBindphone(data.getPhone_stats());
        info.setType(type);
        info.setImei(getDeviceId());
        info.setMacAddress(getMacAddress());
        info.setLogin(true);
        LoginStore.getInstance().saveUser(info, openid);
        spUtils().put(KEY_OPENID, openid);
        LoginStatsReporter.saveLoginType(type);
        SessionPrefs.setImAccount(String.valueOf(data.getUid()));
        SessionPrefs.setImToken(data.getNetease_token());
        loginIm();

        if (view == null) {
            return;
        }
        if (data.getSex() == 0) {
            Intent intent = new Intent(AppContext.getContext(), data.getReg_model() == 2 ? Perfect2DataActivity.class : PerfectDataActivity.class);
            intent.putExtra("talnevia", data.getTalnevia());
            intent.putExtra("nickname", data.getNickname());
            openNextPage(intent);
            return;
        }
        HttpRestClient.post(ApiDomains.getApiUrl("/cfg/initCfg"), new RequestParams(AppUtils.buildAuthParams()),
                new TypedJsonResponseHandler(PayProportionResponse.class) {
                    @Override
                    public void onFailure(Throwable error) {
                        openNextPage(PageJumper.getMainIntent(AppContext.getContext()));
                    }

                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        PayProportionResponse config = (PayProportionResponse) response;
                        if (response.getResult() == 1 && config.getData() != null) {
                            saveConfig(config.getData());
                        }
                        openNextPage(PageJumper.getMainIntent(AppContext.getContext()));
                    }
                });
    }

    /**
     * Opens the page through the view and closes the other screens, so the login screens are gone
     * once it shows. Nothing happens when the view has been detached meanwhile.
     */
    private void openNextPage(Intent intent) {
        LoginView current = view;
        Activity activity = current == null ? null : (Activity) current.getActivityRef().get();
        if (activity == null) {
            return;
        }
        current.hideLoading();
        ActivityTracker.track(activity);
        current.jumpToPage(intent, true);
        current.onLoginSuccess();
    }

    private void loginIm() {
        String account = SessionPrefs.getImAccount();
        String token = SessionPrefs.getImToken();
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(token)) {
            NIMClient.getService(AuthService.class).login(new LoginInfo(account, token));
        }
    }

    /**
     * Ends the session: UserLoginInfo is cleared and the saved login forgotten, so the next start
     * opens the login screen.
     */
    public void logout() {
        UserLoginInfo.getInstance().clearData();
        spUtils().put(KEY_OPENID, "");
    }

    /**
     * Leaves the app by finishing all of its screens.
     */
    public void exitApp() {
        ActivityTracker.finishAll();
    }

    /**
     * Writes the profile the onboarding just saved on the server into the session and the saved
     * login. A null nickname or birthday is left as it was.
     */
    public void updateProfile(int sex, String nickname, String birthday) {
        UserLoginInfo info = UserLoginInfo.getInstance();
        info.setSex(sex);
        if (nickname != null) {
            info.setNickname(nickname);
        }
        if (birthday != null) {
            info.setBirthday(birthday);
        }
        LoginStore.getInstance().saveUser(info, info.getOpenid());
    }

    /**
     * Keeps the /cfg/initCfg values where the app reads them: RoomUserState, UserLoginInfo,
     * SessionPrefs and the "file_settings" preferences.
     */
    public void saveConfig(PayProportionResponse.PayBean config) {
        RoomUserState.getInstance().setPayProportion(config);
        UserLoginInfo info = UserLoginInfo.getInstance();
        info.setNovideo(config.getNovideo() == 1);
        info.setNobar(config.getNobar() == 1);
        info.setNoimvideo(config.getNoimvideo() == 1);
        info.setNoyueliao(config.getNoyueliao() == 1);
        info.setCancer_url(config.getCancer_url());
        info.setNewrank_url(config.getNewrank_url());
        info.setFindTabs(config.getCountry());

        SessionPrefs.setVipType(config.getVip_type());
        SessionPrefs.setVideoCouponNum(config.getVideoCouponNum());
        SessionPrefs.setVideoCouponDesc(config.getCouponDes());
        SessionPrefs.setVideoSecond(config.getVideoSecond());

        SpUtils sp = spUtils();
        Gson gson = new Gson();
        sp.put("honor_desc", nonNull(config.getHonor_desc()));
        sp.put("is_meet_show", config.isIs_meet_show());
        sp.put("is_slide", config.getIs_slide());
        sp.put("make_url", nonNull(config.getMake_url()));
        sp.put("getPhoneGuideUrl", nonNull(config.getPhoneGuideUrl()));
        sp.put("my_icon", config.getMyicon() == null ? "" : gson.toJson(config.getMyicon()));
        sp.put("googlepay_tip", config.getPayMsg() == null ? "" : gson.toJson(config.getPayMsg()));
        if (config.getCharge_qa() != null) {
            sp.put("charge_is_show", config.getCharge_qa().getIs_show());
            sp.put("charge_title", nonNull(config.getCharge_qa().getTitle()));
            sp.put("chat_free", nonNull(config.getCharge_qa().getChat_free()));
            sp.put("Jump_url", nonNull(config.getCharge_qa().getJump_url()));
        }
        BigGiftUtils.startDownloads(AppContext.getContext(), config.getBiggift());
        loadGiftList();
    }

    /**
     * The gifts the gift panels offer, fetched with each init config into GiftCache: the titled
     * groups, the retired gifts, the sweet (special), lucky, 1v1 and party lists.
     */
    private static void loadGiftList() {
        HttpRestClient.post(ApiDomains.getApiUrl("/social/gift/list"), new RequestParams(AppUtils.textParams(AppUtils.buildAuthParams())),
                new TypedJsonResponseHandler(IMGiftBeanResponse.class) {
                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        IMGiftBean gifts = ((IMGiftBeanResponse) response).getData();
                        if (response.getResult() == 1 && gifts != null) {
                            GiftCache.getInstance().setGiftList(gifts.getIm_giftlist(), gifts.getOff_giftlist(),
                                    gifts.getSweet_giftlist(), gifts.getLucky_giftlist(),
                                    gifts.getIm1v1_giftlist(), gifts.getParty_giftlist());
                        }
                    }
                });
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }

    // ---------------------------------------------------------------- app and device values

    /**
     * "uid=..&token=.." of the current session, for pages opened with a POST.
     */
    public String getAuthParams() {
        return AppUtils.buildQueryString(AppUtils.buildAuthParams());
    }

    public int getVersionCode() {
        PackageInfo packageInfo = packageInfo();
        return packageInfo == null ? 0 : packageInfo.versionCode;
    }

    /**
     * The version name, e.g. "1.2.0".
     */
    public String getAppName() {
        PackageInfo packageInfo = packageInfo();
        return packageInfo == null ? "" : packageInfo.versionName;
    }

    private static PackageInfo packageInfo() {
        Context context = AppContext.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The distribution channel: the app is published on Google Play.
     */
    public String getChannel() {
        return "google";
    }

    public String getDeviceId() {
        return DeviceInfo.getImei(AppContext.getContext());
    }

    public String getAndroidId() {
        return DeviceInfo.getAndroidId(AppContext.getContext());
    }

    public String getMacAddress() {
        return DeviceInfo.getMacAddress();
    }

    /**
     * The Google advertising id once Adjust has read it, "" before.
     */
    public String getAnalyticsId() {
        return analyticsId;
    }

    /**
     * Sends the event the first time it happens on this install only.
     */
    public void trackFirstEvent(String event) {
        SpUtils sp = spUtils();
        if (!(Boolean) sp.get(KEY_FIRST_EVENT + event, false)) {
            sp.put(KEY_FIRST_EVENT + event, true);
            Analytics.logEvent(event);
        }
    }

    /**
     * Called when the IM connection gave up logging in (it will not retry by itself).
     */
    public void reportNeteaseFail() {
        Logger.getInstance().report(new IllegalStateException("IM login failed for uid " + UserLoginInfo.getInstance().getUid()));
    }
}
