/*
 * Decides which gift-combo tips a send panel should show, based on a per-panel setting stored in
 * shared preferences under gift_tips_im or gift_tips_live. Each setting is read once and cached in
 * static fields until reset clears the loaded flags. saveSetting writes true to both the store and
 * the cache. getGiftTips returns one shared GiftTipsState, which every call overwrites.
 */
package app.gift;

import android.content.Context;

import com.qy.viso.common.bean.UserLoginInfo;

/**
 * 算连击送礼物提示的相关开关控制
 */
public abstract class GiftTipsHelper {

    /**
     * The same instance goes to every caller, so a held reference changes on the next getGiftTips
     * call.
     */
    private static GiftTipsState state = new GiftTipsState();

    private static boolean imLoaded;
    private static boolean imTipsEnabled;
    private static boolean legacyImFlag;

    private static boolean liveLoaded;
    private static boolean liveTipsEnabled;
    private static boolean legacyLiveFlag;

    /**
     * Clearing the loaded flags makes the next getGiftTips re-read the stored settings.
     */
    public static void reset() {
        imLoaded = false;
        liveLoaded = false;
        imTipsEnabled = false;
        liveTipsEnabled = false;
        legacyImFlag = false;
        legacyLiveFlag = false;
    }

    public static GiftTipsState getGiftTips(Context context, boolean isImPanel, int price) {
        boolean tipsEnabled;

        if (isImPanel) {
            if (!imLoaded) { // 表示还没加载
                loadSetting(context, true);
            }
            tipsEnabled = imTipsEnabled;
        } else {
            if (!liveLoaded) {
                loadSetting(context, false);
            }
            tipsEnabled = liveTipsEnabled;
        }

        boolean showLiveTips = false;
        boolean showIMTips = true;

        // Traced: with the setting saved and price 600000, live is true and IM false. With the
        // setting saved and price 100, both are false. With the setting not saved, both are true.
        if (tipsEnabled) {
            if (price > 500000) {
                showIMTips = false;
                showLiveTips = true;
            } else {
                showIMTips = false;
            }
        } else {
            showLiveTips = true;
        }

        state.setLiveEnabled(showLiveTips);
        state.setImEnabled(showIMTips);

        return state;
    }

    /**
     * 加载设置
     *
     * @param isImPanel true表示送礼面板是IM聊天界面里面的,false表示送礼面板是视频通话或直播界面里面的
     */
    private static void loadSetting(Context context, boolean isImPanel) {
        if (isImPanel) {
            imTipsEnabled = (boolean) UserLoginInfo.getInstance().getSpUtils().get("gift_tips_im", false);
            imLoaded = true;
        } else {
            liveTipsEnabled = (boolean) UserLoginInfo.getInstance().getSpUtils().get("gift_tips_live", false);
            liveLoaded = true;
        }
    }

    /**
     * 保存送礼面板的设置,不提示了
     *
     * @param isImPanel true表示送礼面板是IM聊天界面里面的,false表示送礼面板是视频通话或直播界面里面的
     */
    public static void saveSetting(Context context, boolean isImPanel) {
        // Also updates the cached flag, so the change applies without a reload; the loaded flag is
        // left unchanged.
        if (isImPanel) {
            UserLoginInfo.getInstance().getSpUtils().put("gift_tips_im", true);
            imTipsEnabled = true;
        } else {
            UserLoginInfo.getInstance().getSpUtils().put("gift_tips_live", true);
            liveTipsEnabled = true;
        }
    }

    public static class GiftTipsState {
        private boolean imEnabled;
        private boolean liveEnabled;

        public boolean isImEnabled() {
            return imEnabled;
        }

        public boolean isLiveEnabled() {
            return liveEnabled;
        }

        public void setImEnabled(boolean imEnabled) {
            this.imEnabled = imEnabled;
        }

        public void setLiveEnabled(boolean liveEnabled) {
            this.liveEnabled = liveEnabled;
        }
    }
}
