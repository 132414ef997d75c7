/*
 * Creates a warning-tip message through MessageContentHelper, passing a string resource and a time
 * five seconds before now; tipsEnabled and warnTips are static state shared across the whole app.
 */
package com.qy.viso.msg;

import com.netease.nim.uikit.business.session.helper.MessageContentHelper;
import com.qy.viso.R;

import app.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加提示信息。
 */
public abstract class ImWarnTips {
    public static List warnTips = new ArrayList();
    public static boolean tipsEnabled = false;
    public static void showWarnTip(String tipText){
        MessageContentHelper.createWarnTipsMessage(tipText,
                3, true, AppUtils.getStringRes(R.string.im_sq_tip),
                System.currentTimeMillis() - 5000, null,
                null);
    }

    public static void setTipsEnabled(boolean enabled) {
        tipsEnabled = enabled;
    }
}
