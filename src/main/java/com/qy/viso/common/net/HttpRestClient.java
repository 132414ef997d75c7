/*
 * Sends signed GET and POST requests through one shared async client and adds common device and
 * app parameters plus a buvid to each. Every request first passes a network check and then
 * prepareParams. When a buvid is required but not yet known, the request goes into a static queue
 * and a single fetch starts. When that fetch ends, onBuvidFetched replays the queue, sending each
 * entry as a GET or a POST depending on whether it is in pendingGetRequests. initialize must run
 * first, because the network check and the stored buvid both read the saved context.
 */
package com.qy.viso.common.net;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.qy.viso.R;
import com.qy.viso.VISOApplication;
import com.qy.viso.common.constant.ApiDomains;
import com.qy.viso.common.net.bean.GetBuvidResponse;
import com.qy.viso.common.net.bean.NetRequestCache;

import app.ui.common.LoadingDialog;
import app.domain.DomainHttpClient;
import app.domain.DomainManager;
import locale.LanguageManager;
import login.LoginManager;
import core.SpUtils;
import logging.Logger;
import app.util.NetworkUtils;
import app.util.AppUtils;
import app.util.DeviceInfo;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.HttpVersion;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

public abstract class HttpRestClient {
    /**
     * Single client for every request, built on the registry from createSchemeRegistry with http
     * on port 80 and https on port 443.
     */
    private static AsyncHttpClient client = new DomainHttpClient(createSchemeRegistry());
    /**
     * Set by initialize and read by the network check and the buvid store, so it must be set
     * before any request is made.
     */
    private static Context context;
    /**
     * Cached buvid, sent as _buvid. It stays empty until it is read from the store or fetched.
     */
    private static String buvid = "";
    /**
     * True while a getbuvid request is in flight, so fetchBuvid starts at most one at a time. Both
     * response callbacks reset it.
     */
    private static boolean buvidRequesting = false;
    /**
     * Requests held until the buvid fetch ends. It is null whenever nothing is queued, and
     * prepareParams creates it on first use.
     */
    private static List pendingRequests;
    /**
     * Marks which queued entries were GETs. Entries not in it are replayed as POSTs.
     */
    private static List pendingGetRequests = new ArrayList();

    /**
     * Called from both outcomes of the fetch started by fetchBuvid.
     */
    static void onBuvidFetched(boolean success) {
        flushPendingRequests(success);
    }

    /**
     * Adds a timestamp and a signature computed over all parameters sorted by name.
     */
    private static RequestParams signParams(RequestParams requestParams) {
        // Added before the params are serialized, so the timestamp is covered by the signature.
        requestParams.put("_timestamp", System.currentTimeMillis());
        String paramString = requestParams.toString();
        HashMap hashMap = new HashMap();
        if (!TextUtils.isEmpty(paramString)) {
            String[] split = paramString.split("&");
            if (split.length > 0) {
                String lastKey = null;
                for (String pair : split) {
                    String[] keyValue = pair.split("=", 2);
                    if (keyValue.length > 1) {
                        String key = keyValue[0];
                        hashMap.put(key, keyValue[1]);
                        lastKey = key;
                    } else {
                        // a value that contained '&' was split apart; join it back to the previous key
                        String previous = (String) hashMap.get(lastKey);
                        // Example: a=1&b=x&y splits into a=1, b=x and y. Because y has no '=', b
                        // becomes x&y. A leading piece with no key before it is dropped.
                        if (lastKey != null && previous != null) {
                            hashMap.put(lastKey, previous + "&" + keyValue[0]);
                        }
                    }
                }
            }
        }
        String queryString = buildQueryString(hashMap);
        // The signature is the MD5 of the URI-encoded, key-sorted query string with a fixed suffix
        // appended. sign is added last, so it is not part of what it signs.
        requestParams.put("sign", AppUtils.md5(AppUtils.encodeUri(queryString + "SIGN_SALT_PLACEHOLDER")));
        return requestParams;
    }

    /**
     * Checks memory first, then the stored copy. An empty result means loadBuvid has already
     * started a fetch.
     */
    private static boolean hasBuvid() {
        if (!TextUtils.isEmpty(buvid)) {
            return true;
        }
        String loadBuvid = loadBuvid();
        buvid = loadBuvid;
        return !TextUtils.isEmpty(loadBuvid);
    }

    /**
     * Returns false only when NetworkStatus reports no connection and NetworkUtils also reports
     * type -1; in every other case the request goes ahead. On false, the two JSON handler types
     * get a NO_NETWORK failure through onPreCheckNoNetwork. Any other handler gets no callback,
     * only a toast shown under the NO_NETWORK type. Any loading dialog is dismissed.
     */
    private static boolean checkNetwork(LoadingDialog loadingDialog, AsyncHttpResponseHandler asyncHttpResponseHandler) {
        if (NetworkStatus.isConnected(context)) {
            return true;
        }
        if (NetworkUtils.getNetworkType(context) == -1) {
            final Throwable th = new Throwable(AppUtils.getStringRes(R.string.fail_to_net));
            if (asyncHttpResponseHandler instanceof TypedJsonResponseHandler) {
                ((TypedJsonResponseHandler) asyncHttpResponseHandler).onPreCheckNoNetwork(th);
            } else if (asyncHttpResponseHandler instanceof JsonResponseHandler) {
                ((JsonResponseHandler) asyncHttpResponseHandler).onPreCheckNoNetwork(th);
            } else {
                HttpFailureContext.runWithType(HttpFailureContext.Type.NO_NETWORK, new Runnable() {
                    public void run() {
                        AppUtils.showToast(R.string.fail_to_net);
                    }
                });
            }
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            return false;
        }
        return true;
    }

    /**
     * Replays each queued request with requireBuvid set to the fetch outcome. On success the buvid
     * is already set, so no request is queued again while the list is being iterated. On failure
     * the false flag sends each request at once with whatever buvid is held, rather than queuing
     * it behind another fetch.
     */
    private static void flushPendingRequests(boolean success) {
        List<NetRequestCache> list = pendingRequests;
        if (list != null) {
            for (NetRequestCache cache : list) {
                if (pendingGetRequests.contains(cache)) {
                    getWithBuvidFlag(cache.getUrl(), cache.getParams(), cache.getResponseHandler(), success);
                } else {
                    postWithBuvidFlag(cache.getUrl(), cache.getParams(), cache.getResponseHandler(), success);
                }
            }
            pendingRequests.clear();
        }
        pendingGetRequests.clear();
        // Reset to null so the next queued request starts a fresh list.
        pendingRequests = null;
    }

    public static void init() {
    }

    /**
     * A null URL needs a buvid. The getbuvid and check endpoints are exempt, so the fetch request
     * itself is never queued behind the fetch.
     */
    private static boolean needsBuvid(String str) {
        return str == null || (!str.equals(ApiDomains.getApiUrl("/trace/getbuvid")) && !str.equals(ApiDomains.getApiUrl("/check")));
    }

    /**
     * Always requires a buvid. If this request is queued, it is later replayed by
     * flushPendingRequests as a GET.
     */
    public static void get(String str, RequestParams requestParams, AsyncHttpResponseHandler asyncHttpResponseHandler) {
        getWithBuvidFlag(str, requestParams, asyncHttpResponseHandler, true);
    }

    private static void getWithBuvidFlag(String str, RequestParams requestParams, AsyncHttpResponseHandler asyncHttpResponseHandler, boolean requireBuvid) {
        if (checkNetwork(null, asyncHttpResponseHandler)) {
            RequestParams prepareParams = prepareParams(str, requestParams, asyncHttpResponseHandler, requireBuvid);
            if (prepareParams != null) {
                client.get(str, signParams(prepareParams), asyncHttpResponseHandler);
            } else {
                // A null from prepareParams means this request was just appended to
                // pendingRequests, so the last entry is this one. Marking it makes the replay use
                // GET.
                pendingGetRequests.add(pendingRequests.get(pendingRequests.size() - 1));
            }
        }
    }

    /**
     * Returns the stored buvid. When none is stored, it starts a fetch and returns an empty
     * string; the caller caches whatever it returns.
     */
    private static String loadBuvid() {
        String str = (String) SpUtils.getInstance(context, "buvid_file").get("buvid_content", "");
        if (TextUtils.isEmpty(str)) {
            fetchBuvid();
        }
        return str;
    }

    /**
     * Builds the scheme registry for the shared client. Any exception yields null.
     */
    private static SchemeRegistry createSchemeRegistry() {
        try {
            SSLSocketFactory sslSocketFactory = SSLSocketFactory.getSocketFactory();
            BasicHttpParams basicHttpParams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(basicHttpParams, 20000);
            HttpConnectionParams.setSoTimeout(basicHttpParams, 20000);
            HttpProtocolParams.setVersion(basicHttpParams, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(basicHttpParams, "UTF-8");
            SchemeRegistry schemeRegistry = new SchemeRegistry();
            schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            schemeRegistry.register(new Scheme("https", sslSocketFactory, 443));
            return schemeRegistry;
        } catch (Exception e) {
            return null;
        }
    }

    public static void initBuvid() {
        Logger.getInstance().info("initBuvid");
        if (!hasBuvid()) {
            // loadBuvid may already have started a fetch; in that case the buvidRequesting flag
            // makes this second call a no-op.
            fetchBuvid();
        }
    }

    /**
     * Sorts keys with String.compareTo so the signature does not depend on the order parameters
     * were added in. For example, keys b, a and _timestamp come out as _timestamp, a, b, because
     * '_' is 95 and 'a' is 97. Every key must be a String, or the cast fails.
     */
    private static String buildQueryString(Map map) {
        TreeMap<Object, Object> treeMap = new TreeMap<>(
                new Comparator<Object>() {
                    @Override
                    public int compare(Object obj, Object obj2) {
                        String str = (String) obj;
                        String str2 = (String) obj2;
                        return str.compareTo(str2);
                    }
                });
        treeMap.putAll(map);
        return AppUtils.buildQueryString(treeMap);
    }

    public static void post(String str, RequestParams requestParams, AsyncHttpResponseHandler asyncHttpResponseHandler) {
        doPost(null, str, requestParams, asyncHttpResponseHandler, true);
    }

    public static void postWithBuvidFlag(String str, RequestParams requestParams, AsyncHttpResponseHandler asyncHttpResponseHandler, boolean requireBuvid) {
        doPost(null, str, requestParams, asyncHttpResponseHandler, requireBuvid);
    }

    /**
     * Posts with requireBuvid false, so prepareParams never queues it and the buvid held at that
     * moment is sent even if empty. Returns null when the network check fails; otherwise returns
     * the client's handle.
     */
    public static RequestHandle postForHandle(String str, RequestParams requestParams, AsyncHttpResponseHandler asyncHttpResponseHandler) {
        if (!checkNetwork(null, asyncHttpResponseHandler)) {
            return null;
        }
        RequestParams prepareParams = prepareParams(str, requestParams, asyncHttpResponseHandler, false);
        if (prepareParams == null) {
            return null;
        }
        return client.post(str, signParams(prepareParams), asyncHttpResponseHandler);
    }

    /**
     * Starts one getbuvid POST unless one is already in flight. needsBuvid exempts this URL, so
     * the request skips the queue. If the network check blocks it, the handler's onFailure still
     * runs through onPreCheckNoNetwork, which resets the flag and flushes the queue.
     */
    public static synchronized void fetchBuvid() {
        synchronized (HttpRestClient.class) {
            if (!buvidRequesting) {
                buvidRequesting = true;
                RequestParams requestParams = new RequestParams();
                requestParams.put("channel", LoginManager.getInstance().getChannel());
                requestParams.put("device-id", DeviceInfo.getUniqueDeviceId(VISOApplication.getContext()));
                Log.d("xdf", "xdf " + "sendGetBuvidRequest " + requestParams);
                post(ApiDomains.getApiUrl("/trace/getbuvid"), requestParams, new TypedJsonResponseHandler(GetBuvidResponse.class) {
                    @Override
                    public void onFailure(Throwable th) {
                        HttpRestClient.buvidRequesting = false;
                        HttpRestClient.onBuvidFetched(false);
                    }

                    @Override
                    public void onSuccess(HttpBaseResponse httpBaseResponse) {
                        HttpRestClient.buvidRequesting = false;
                        GetBuvidResponse buvidResponse = (GetBuvidResponse) httpBaseResponse;
                        // A result other than 1, or a missing data block, counts as a failure, so
                        // queued requests are replayed without waiting.
                        if (httpBaseResponse.getResult() != 1 || buvidResponse.getData() == null) {
                            HttpRestClient.onBuvidFetched(false);
                            return;
                        }
                        Logger.getInstance().info("data: " + buvidResponse.getData());
                        Logger.getInstance().info("buvid: " + buvidResponse.getData().getBuvid());
                        SpUtils.getInstance(context, "buvid_file").put("buvid_content", buvidResponse.getData().getBuvid());
                        // Set before onBuvidFetched(true) so that replayed requests pass hasBuvid
                        // and are sent rather than queued again.
                        HttpRestClient.buvid = buvidResponse.getData().getBuvid();
                        HttpRestClient.onBuvidFetched(true);
                    }
                });
            }
        }
    }

    /**
     * Must run before any request. Stores the context used by the network check and the buvid
     * store, then initializes domain handling.
     */
    public static void initialize(Context appContext) {
        context = appContext;
        ApiDomains.initDomain();
        DomainManager.getInstance().init(appContext);
    }

    public static void postWithDialog(LoadingDialog loadingDialog, String str, RequestParams requestParams, AsyncHttpResponseHandler asyncHttpResponseHandler) {
        doPost(loadingDialog, str, requestParams, asyncHttpResponseHandler, true);
    }

    /**
     * Returns the params with _buvid and the common device, app and language fields added. Returns
     * null after queuing the request when a buvid is required but none is known. With requireBuvid
     * false, hasBuvid is not called and the held buvid is sent as is.
     */
    private static RequestParams prepareParams(String str, RequestParams requestParams, AsyncHttpResponseHandler asyncHttpResponseHandler, boolean requireBuvid) {
        if (needsBuvid(str)) {
            if (!requireBuvid || hasBuvid()) {
                requestParams.put("_buvid", buvid);
            } else {
                // queue the request until the buvid has been fetched
                fetchBuvid();
                NetRequestCache cache = new NetRequestCache();
                cache.setUrl(str);
                cache.setParams(requestParams);
                cache.setResponseHandler(asyncHttpResponseHandler);
                if (pendingRequests == null) {
                    pendingRequests = new ArrayList();
                }
                pendingRequests.add(cache);
                return null;
            }
        }
        requestParams.put("deviceSystemName", "android");
        requestParams.put("_app", "viso");
        requestParams.put("version_code", "" + LoginManager.getInstance().getVersionCode());
        requestParams.put("version_name", "" + LoginManager.getInstance().getAppName());
        requestParams.put("mm", LoginManager.getInstance().getDeviceId() + " " + LoginManager.getInstance().getAndroidId() + " " + LoginManager.getInstance().getMacAddress());
        requestParams.put("device-id", DeviceInfo.getUniqueDeviceId(VISOApplication.getContext()));
        requestParams.put("ga_id", LoginManager.getInstance().getAnalyticsId());
        requestParams.put("lang", LanguageManager.getInstance().getCurrentLanguageCode());
        // The 20-second timeout is reapplied to the shared client on every prepared request.
        client.setTimeout(20000);
        return requestParams;
    }

    /**
     * Shows the dialog only after the network check passes. A queued request is not sent now;
     * flushPendingRequests posts it later without the dialog.
     */
    public static void doPost(LoadingDialog loadingDialog, String str, RequestParams requestParams, AsyncHttpResponseHandler asyncHttpResponseHandler, boolean requireBuvid) {
        Log.e("HttpRestClient", str + requestParams.toString());
        if (checkNetwork(loadingDialog, asyncHttpResponseHandler)) {
            if (loadingDialog != null) {
                loadingDialog.showLoading();
            }
            RequestParams prepareParams = prepareParams(str, requestParams, asyncHttpResponseHandler, requireBuvid);
            if (prepareParams != null) {
                client.post(str, signParams(prepareParams), asyncHttpResponseHandler);
            }
        }
    }
}
