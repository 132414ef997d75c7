package session;

import android.content.Context;
import android.webkit.CookieManager;

import prefs.SessionPrefs;

/**
 * Wipes what a session left on the device: the stored IM account and token with the other
 * session preferences, and the web views' cookies.
 */
public final class SessionCleaner {

    private SessionCleaner() {
    }

    public static void clear(Context context) {
        SessionPrefs.clear();
        CookieManager.getInstance().removeAllCookies(null);
    }
}
