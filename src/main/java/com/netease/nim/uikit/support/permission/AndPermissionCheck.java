/*
 * Requests Android runtime permissions through the AndPermission library and reports the outcome
 * to the one AndPermissionCheckListener given at construction. After the library answers, the code
 * re-checks the actual grant state instead of trusting which callback fired, so both library
 * callbacks lead to onSucceed or onFailed according to that check. The listener receives the full
 * requested list, not the library's list. An exception thrown from its onFailed is caught and
 * replaced by a toast. Floating-window access is checked through AppOpsManager by reflection or
 * through FloatPermissionManager.
 */
package com.netease.nim.uikit.support.permission;

import com.yanzhenjie.permission.PermissionListener;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;
import android.os.Build;
import android.util.Log;

import com.qy.viso.R;
import com.yanzhenjie.permission.AndPermission;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import app.util.AppUtils;
import floatwindow.FloatPermissionManager;

public class AndPermissionCheck{
    /**
     * Written only by checkSystemAlertWindowPermission, and held weakly so this helper does not
     * keep the context alive.
     */
    private WeakReference<Context> context;
    /**
     * Called without a null check on every reporting path, so it must be non-null.
     */
    private AndPermissionCheckListener listener;


    public AndPermissionCheck(AndPermissionCheckListener listener) {
        this.listener = listener;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static boolean checkOp(Context context, int op) {
        // Is read only after invoke succeeds, because any failure returns false first.
        int property=0;
        AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        try {
            // Looks up the hidden checkOp(int op, int uid, String package) overload on the runtime
            // AppOpsManager class. It passes Binder.getCallingUid() and this app's package name.
            Class c = Class.forName(manager.getClass().getName());
            Method m = c.getDeclaredMethod("checkOp",int.class, int.class, String.class);
            property=   (Integer) m.invoke(manager,op, Binder.getCallingUid(), context.getPackageName());
            Log.e("399", " property: "+property);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // AppOpsManager.MODE_ALLOWED is 0, so any other mode returned yields false.
        return property==0;
    }

    /**
     * Check windows floating window permissions
     * @param context
     * @return true allow, false forbid
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static boolean isFloatWindowOpAllowed(Context context)
    {
        return checkOp(context, 24); // 24是AppOpsManager.OP_SYSTEM_ALERT_WINDOW的值
    }


    /**
     * Requests the floating-window permission. In both library callbacks and in the rationale
     * step, the result comes from isFloatWindowOpAllowed rather than from the library's answer.
     */
    private void toAndPermissionCheckSystemAlertWindow(final Context context, final int requestCode) {
        // An exception thrown while checking or starting the request falls to the catch below.
        // That catch shows the library's settings dialog with a reminder title, the
        // float_window_permission message and a go-to-settings button.
        try {
            final List<String> handlerPermissions = new ArrayList<String>();
        handlerPermissions.add(Manifest.permission.SYSTEM_ALERT_WINDOW);
            // When the permission is already granted, success is reported synchronously and no
            // request is started.
            if (AndPermission.hasPermission(context, Manifest.permission.SYSTEM_ALERT_WINDOW)) {
                listener.onSucceed(requestCode, handlerPermissions);
            } else {
                AndPermission.with(context)
                        .requestCode(requestCode)
                        .permission(Manifest.permission.SYSTEM_ALERT_WINDOW)
                        .callback(new PermissionListener() {
                            @Override
                            public void onFailed(int requestCode, List<String> grantPermissions) {
                                if (isFloatWindowOpAllowed(context)) {
                                    listener.onSucceed(requestCode, handlerPermissions);
                                } else {
                                    try {
                                        listener.onFailed(requestCode, handlerPermissions);
                                    } catch (Exception e) {
                                        AppUtils.showToast(R.string.permission_open_by_hand);
                                    }
                                }
                            }

                            @Override
                            public void onSucceed(int requestCode, List<String> grantPermissions) {
                                if (isFloatWindowOpAllowed(context)) {
                                    listener.onSucceed(requestCode, handlerPermissions);
                                } else {
                                    try {
                                        listener.onFailed(requestCode, handlerPermissions);
                                    } catch (Exception e) {
                                        AppUtils.showToast(R.string.permission_open_by_hand);
                                    }
                                }                    }
                        })
                        .rationale((code, requestExecutor) -> {
                            // If the app op is already allowed, success is reported at once and no
                            // dialog is shown. Otherwise the library's rationale dialog lets the
                            // user continue or cancel the pending request.
                            if (isFloatWindowOpAllowed(context)) {
                                listener.onSucceed(requestCode, handlerPermissions);
                            } else {
                                AndPermission.rationaleDialog(context, requestExecutor).show();
                            }
                        })
                        .start();
            }
        } catch (Exception e) {
            // dialog pointing the user to the settings page
            AndPermission.defaultSettingDialog(context)
                    .setTitle(AppUtils.getStringRes(R.string.friendly_reminder))
                    .setMessage(AppUtils.getStringRes(R.string.float_window_permission))
                    .setPositiveButton(AppUtils.getStringRes(R.string.go_to_setting))
                    .show();
        }
    }


    /**
     * Example: checkPermission(ctx, 1, CAMERA, RECORD_AUDIO) calls onSucceed(1, [CAMERA,
     * RECORD_AUDIO]) immediately when hasPermission holds for both. Otherwise it starts a request,
     * and afterwards reports success only if the re-check with hasPermission passes for the whole
     * list.
     */
    public void checkPermission(final Context context, final int requestCode, final String... permissions) {
        final List<String> handlerPermissions = new ArrayList<String>();
        for (String s :
                permissions) {
            handlerPermissions.add(s);
        }

        if (AndPermission.hasPermission(context, permissions)) {
            listener.onSucceed(requestCode, handlerPermissions);
        } else {
            AndPermission.with(context)
                    .requestCode(requestCode)
                    .permission(permissions)
                    .callback(new PermissionListener() {
                        @Override
                        public void onFailed(int requestCode, List<String> grantPermissions) {
                            // A denial callback still ends in onSucceed when the re-check finds
                            // the permissions granted.
                            if (AndPermission.hasPermission(context, permissions)) {
                                listener.onSucceed(requestCode, handlerPermissions);
                            } else {
                                try {
                                    listener.onFailed(requestCode, handlerPermissions);
                                } catch (Exception e) {
                                    AppUtils.showToast(R.string.permission_open_by_hand);
                                }
                            }
                        }

                        @Override
                        public void onSucceed(int requestCode, List<String> grantPermissions) {
                            // The grant callback also re-checks, and reports through onFailed when
                            // hasPermission does not hold.
                            if (AndPermission.hasPermission(context, permissions)) {
                                listener.onSucceed(requestCode, handlerPermissions);
                            } else {
                                try {
                                    listener.onFailed(requestCode, handlerPermissions);
                                } catch (Exception e) {
                                    AppUtils.showToast(R.string.permission_open_by_hand);
                                }
                            }
                        }
                    })
                    .rationale((code, requestExecutor) -> AndPermission.rationaleDialog(context, requestExecutor).show())
                    .start();
        }
    }

    /**
     * Notifies the listener only when FloatPermissionManager reports the permission as granted.
     * Otherwise nothing is reported from here and no request is started.
     */
    public void checkSystemAlertWindowPermission(Context context, int requestCode) {
        List<String> permissions = new ArrayList<>();
        this.context = new WeakReference<Context>(context);
        permissions.add(Manifest.permission.SYSTEM_ALERT_WINDOW);
        if (FloatPermissionManager.getInstance().checkPermission(this.context.get())) {
            listener.onSucceed(requestCode,permissions);
        }
    }


    public interface AndPermissionCheckListener {

        void onSucceed(int requestCode, List<String> grantPermissions);

        /**
         * May throw. The callers above catch the exception and show the permission_open_by_hand
         * toast instead.
         */
        void onFailed(int requestCode, List<String> deniedPermissions) throws Exception;

    }
}
