/*
 * Builds one top-aligned, full-width toast showing a recharge message, replacing any toast it made
 * before. The class is abstract with a protected constructor, so it works only through its static
 * factory and never as a toast object itself.
 */
package com.qy.viso.agora.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.luck.picture.lib.widget.toast.ToastCompat;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.qy.viso.R;

import java.lang.reflect.Field;

import app.AppContext;
import app.util.ScreenInfo;

public abstract class RechargeToast extends Toast {
    /**
     * Only one toast is kept; each new call cancels the previous one before making another.
     */
    private static ToastCompat toast;

    /**
     * Reads a private field by reflection, searching only the object's own class and not its
     * superclasses; a missing name throws NoSuchFieldException to the caller.
     */
    private static Object getPrivateField(Object object, String filedName) throws IllegalAccessException, NoSuchFieldException {
        Field field = object.getClass().getDeclaredField(filedName);
        if (null != field) {
            field.setAccessible(true);
            Object field_Value = field.get(object);
            return field_Value;
        } else {
            return null;
        }
    }

    //可以设置显示的动画样式
    public static ToastCompat makeRechargeToast(CharSequence msg, int duration) {

        if (null != toast) {
            toast.cancel();
        }
        toast = ToastCompat.makeText(AppContext.get());
        LayoutInflater inflater = (LayoutInflater) AppContext.get().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        int screenWidth = (int) ScreenInfo.screenWidth;
        View v = inflater.inflate(R.layout.avchat_recharge_sum_popu_layout, null);
        // The text view spans the full screen width and is 48 dp tall.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(screenWidth, ScreenUtil.dip2px(48));
        TextView mToastText = (TextView) v.findViewById(R.id.tv_avchat_recharge_content);
        mToastText.setLayoutParams(lp);
        mToastText.setText(msg);
        toast.setView(v);
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.setDuration(duration);
        // Reaches the toast's inner window parameters through reflection and sets their enter and
        // exit animation to the top-in style; any exception is swallowed, so the toast is still
        // returned with its default animation.
        try {
            Object tn = getPrivateField(toast, "");
            if (null != tn) {
                Field field_tn = toast.getClass().getDeclaredField("");
                field_tn.setAccessible(true);
                Object tn_Value = field_tn.get(toast);
                Field mParams = tn_Value.getClass().getDeclaredField("mParams");
                mParams.setAccessible(true);
                WindowManager.LayoutParams params = (WindowManager.LayoutParams) mParams.get(tn_Value);
                params.windowAnimations = R.style.AnimTopIn;
            }
        } catch (Exception e) {
        }
        return toast;
    }

    /**
     * Passes a null context to Toast; this constructor is reachable only from subclasses.
     */
    protected RechargeToast() {
        super(null);
    }
}
