package prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.nimlib.sdk.StatusBarNotificationConfig;

import org.json.JSONException;
import org.json.JSONObject;

import app.AppContext;

/**
 * Login-related settings kept across sessions: the type of the last successful login (1 phone,
 * 2 device, 3 Google, 4 email, 5 Facebook) and the user's IM notification settings.
 */
public final class LoginStatsReporter {
    private static final String FILE = "login_stats";
    private static final String KEY_LOGIN_TYPE = "last_login_type";
    private static final String KEY_STATUS_BAR_CONFIG = "status_bar_config";

    private LoginStatsReporter() {
    }

    private static SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /**
     * 0 when no login has succeeded yet.
     */
    public static int getLoginType() {
        return prefs().getInt(KEY_LOGIN_TYPE, 0);
    }

    public static void saveLoginType(int type) {
        prefs().edit().putInt(KEY_LOGIN_TYPE, type).apply();
    }

    /**
     * The saved ring, vibration, LED and badge settings, or null when none were saved.
     */
    public static StatusBarNotificationConfig getStatusBarConfig() {
        String saved = prefs().getString(KEY_STATUS_BAR_CONFIG, null);
        if (saved == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(saved);
            StatusBarNotificationConfig config = new StatusBarNotificationConfig();
            config.ring = json.getBoolean("ring");
            config.vibrate = json.getBoolean("vibrate");
            config.showBadge = json.getBoolean("showBadge");
            config.ledARGB = json.getInt("ledARGB");
            config.ledOnMs = json.getInt("ledOnMs");
            config.ledOffMs = json.getInt("ledOffMs");
            return config;
        } catch (JSONException e) {
            return null;
        }
    }

    public static void saveStatusBarConfig(StatusBarNotificationConfig config) {
        try {
            JSONObject json = new JSONObject();
            json.put("ring", config.ring);
            json.put("vibrate", config.vibrate);
            json.put("showBadge", config.showBadge);
            json.put("ledARGB", config.ledARGB);
            json.put("ledOnMs", config.ledOnMs);
            json.put("ledOffMs", config.ledOffMs);
            prefs().edit().putString(KEY_STATUS_BAR_CONFIG, json.toString()).apply();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
