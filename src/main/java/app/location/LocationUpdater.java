/*
 * Refreshes the logged-in user's location and reports it to the server, at most once per refresh
 * interval (one hour by default). updateLocation checks login and the interval, handles users who
 * have not granted location permission, then requests coarse and fine location. When the request
 * is granted, a listener is registered with LocationHelper; each location callback posts
 * coordinates to /passport/location and calls startUpdates again. A denied request uploads 0,0,
 * and a callback without a fix uploads the last stored coordinates. One server result code logs
 * the user out and opens the login screen.
 */
package app.location;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;

import androidx.core.content.ContextCompat;

import com.loopj.android.http.RequestParams;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nim.uikit.support.permission.AndPermissionCheck;
import com.qy.viso.R;
import com.qy.viso.base.view.dialog.PositionDialog;
import com.qy.viso.common.bean.UserLoginInfo;
import com.qy.viso.common.constant.ApiDomains;
import com.qy.viso.common.net.HttpBaseResponse;
import com.qy.viso.common.net.HttpRestClient;
import com.qy.viso.common.net.TypedJsonResponseHandler;
import com.qy.viso.login.activity.LoginActivity;

import java.util.HashMap;
import java.util.List;

import app.util.AppUtils;
import geo.LocationHelper;
import logging.Logger;
import lifecycle.ActivityTracker;
import login.LoginManager;
import app.AppContext;

public class LocationUpdater {
    /**
     * Time of the last attempt in ms; starting at 0 lets the first logged-in call pass the
     * interval check.
     */
    private long lastUpdateTime = 0;
    /**
     * One hour in ms; setRefreshInterval replaces it.
     */
    private long refreshIntervalMillis = 1000 * 60 * 60;
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 100;
    private static final String PREFS_NAME = "gps_country";

    /**
     * Keys in the user's SpUtils that say whether the position dialog may still be shown; each
     * defaults to true and flips to false after its first showing.
     */
    private static final String MAIN_POSITION_PERMISSION = "position_permission";
    private static final String LIVE_POSITION_PERMISSION = "position_permission_live_nearby";
    private int status;
    private double latitude;
    private double longitude;
    private PositionDialog permissionDialog;

    private LocationHelper.LocationListener locationListener = new LocationHelper.LocationListener() {
        @Override
        public void onLocationStart(Location location) {
        }

        @Override
        public void onLocationUpdate(Location location) {
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                // A real fix is uploaded only while logged in.
                if (UserLoginInfo.getInstance().isLogin()) {
                    uploadLocation(latitude, longitude);
                }
            } else {
                // No fix: upload the last stored coordinates (0,0 if no fix arrived yet) and offer
                // the permission dialog.
                uploadLocation(latitude, longitude);
                promptLocationPermission(null);
            }
            startLocationUpdates();
        }
    };

    private void startLocationUpdates() {
        LocationHelper locationHelper = LocationHelper.getInstance(AppContext.getContext());
        locationHelper.startUpdates();
    }

    private static boolean hasLocationPermission(Context context) {
        if (context == null) {
            return false;
        }
        // Either coarse or fine permission counts as granted.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private void registerLocationListener() {
        try {
            LocationHelper locationHelper = LocationHelper.getInstance(AppContext.getContext());
            locationHelper.registerListener(locationListener);
        } catch (Exception e) {
            Logger.getInstance().error("UpdateLocationHelper", "-------------------Exception------------------" + e);
        }
    }

    private void promptLocationPermission(Context context) {
        // A null context falls back to the currently tracked activity for the dialog.
        Context ctx = (context == null) ? ActivityTracker.getCurrentActivity() : context;
        showPermissionDialog(true, ctx);
    }

    /**
     * Shows the dialog at most once per flag. The dialog instance is reused, so it stays bound to
     * the context it was first created with.
     */
    private void showPermissionDialog(boolean isMainPermission, Context context) {
        boolean canShow;
        if (isMainPermission) {
            canShow = (boolean) UserLoginInfo.getInstance().getSpUtils().get(MAIN_POSITION_PERMISSION, true);
        } else {
            canShow = (boolean) UserLoginInfo.getInstance().getSpUtils().get(LIVE_POSITION_PERMISSION, true);
        }

        if (canShow) {
            if (permissionDialog == null) {
                permissionDialog = new PositionDialog(context);
            }
            if (!permissionDialog.isShowing()) {
                permissionDialog.show();
                if (isMainPermission) {
                    UserLoginInfo.getInstance().getSpUtils().put(MAIN_POSITION_PERMISSION, false);
                } else {
                    UserLoginInfo.getInstance().getSpUtils().put(LIVE_POSITION_PERMISSION, false);
                }
            }
        }
    }

    private void startGdLocation() {
        Logger.getInstance().info("UpdateLocationHelper", "toGDGetLocation");
        registerLocationListener();
    }

    private void uploadLocation(double lat, double lng) {
        HashMap<String, String> params = AppUtils.buildAuthParams();
        // Zero is sent as "0" rather than "0.0"; other values use Java's default double text, e.g.
        // 31.5 becomes "31.5".
        String latStr = lat == 0 ? "0" : lat + "";
        String lngStr = lng == 0 ? "0" : lng + "";
        params.put("lat", latStr);
        params.put("lng", lngStr);
        String url = ApiDomains.getApiUrl("/passport/location");
        HttpRestClient.post(url, new RequestParams(params), new TypedJsonResponseHandler<HttpBaseResponse>(HttpBaseResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse baseResponse) {
                // Result -16011 ends the session: log out, clear the activity stack, and open
                // LoginActivity with the server message as its tip.
                if (baseResponse.getResult() == -16011) {
                    LoginManager.getInstance().logout();
                    Activity activity = ActivityTracker.getCurrentActivity();
                    ActivityTracker.clearStack(activity);
                    Intent intent = new Intent(activity, LoginActivity.class);
                    intent.putExtra("msg_tips", baseResponse.getMsg());
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.page_alpha_out);
                    activity.finish();
                }
            }

            // Upload failures are ignored; the next attempt still waits out the interval.
            @Override
            public void onFailure(Throwable error) {
            }
        });
    }

    /**
     * forceUpdate skips only the interval check; logged-out users are always skipped.
     * lastUpdateTime is set before permission is requested, so a denied or failed attempt still
     * starts a new interval.
     */
    public void updateLocation(boolean forceUpdate, Context context) {
        if (!UserLoginInfo.getInstance().isLogin() ||
                (!forceUpdate && TimeUtil.currentTimeMillis() - lastUpdateTime < refreshIntervalMillis)) {
            return;
        }

        // Without permission, the first call for a user goes on to the system request and records
        // that it asked; later calls only upload 0,0 and restart the interval. A null context
        // skips this branch.
        if (context != null && !hasLocationPermission(context)) {
            SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            String key = "auto_asked_" + UserLoginInfo.getInstance().getUid();
            boolean alreadyAsked = prefs.getBoolean(key, false);
            if (!alreadyAsked) {
                prefs.edit().putBoolean(key, true).apply();
            } else {
                lastUpdateTime = TimeUtil.currentTimeMillis();
                uploadLocation(0, 0);
                return;
            }
        }
        lastUpdateTime = TimeUtil.currentTimeMillis();
        status = status;
        AndPermissionCheck.AndPermissionCheckListener listener = new AndPermissionCheck.AndPermissionCheckListener() {
            @Override
            public void onSucceed(int requestCode, List<String> grantPermissions) {
                Logger.getInstance().info("UpdateLocationHelper", "AndPermissionCheck onSucceed");
                startGdLocation();
            }

            @Override
            public void onFailed(int requestCode, List<String> deniedPermissions) {
                Logger.getInstance().error("UpdateLocationHelper", "AndPermissionCheck onFailed");
                uploadLocation(0, 0);
            }
        };

        // Both permissions are requested together; onSucceed starts location, onFailed uploads
        // 0,0.
        new AndPermissionCheck(listener).checkPermission(
                context,
                LOCATION_PERMISSION_REQUEST_CODE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
        );
    }

    /**
     * Takes seconds, e.g. 1800 gives 1,800,000 ms; zero or negative values leave the interval
     * unchanged.
     */
    public void setRefreshInterval(long intervalSeconds) {
        if (intervalSeconds > 0) {
            refreshIntervalMillis = intervalSeconds * 1000;
        }
    }
}
