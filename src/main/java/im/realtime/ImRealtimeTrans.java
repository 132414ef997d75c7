/*
 * Shows the real-time translation tip dialog for a chat peer at most once per user and peer, and
 * only while the global setting allows it. Both flags are kept in the "version_sp" SpUtils store,
 * and clearRealtimeTransSetting turns the global setting off, which stops the dialog for every
 * peer.
 */
package im.realtime;

import android.content.Context;

import com.qy.viso.common.bean.UserLoginInfo;

import app.AppContext;
import core.SpUtils;
import dialog.RealtimeTransTipDialog;

public abstract class ImRealtimeTrans {
    public static void clearRealtimeTransSetting() {
        SpUtils sp = SpUtils.getInstance(AppContext.getContext(), "version_sp");
        sp.put("setting_im_realtime_trans", false);
    }

    public static void showRealtimeTransDialog(Context ctx, String peerId) {
        SpUtils sp = SpUtils.getInstance(AppContext.getContext(), "version_sp");
        // Both flags default to true, so a new user and peer get the dialog the first time.
        boolean isSetting = (boolean) sp.get("setting_im_realtime_trans", true);
        // The key joins the current uid and the peer id; uid 42 and peer "abc" give
        // "realtime_trans42_abc".
        boolean isTrue = (boolean) sp.get("realtime_trans" + UserLoginInfo.getInstance().getUid() + "_" + peerId, true);
        if (isSetting && isTrue) {
            RealtimeTransTipDialog tipDialog = new RealtimeTransTipDialog(ctx, peerId);
            tipDialog.show();
            // Written after show() so the dialog is not offered again for this uid and peer.
            sp.put("realtime_trans" + UserLoginInfo.getInstance().getUid() + "_" + peerId, false);
        }
    }

}
