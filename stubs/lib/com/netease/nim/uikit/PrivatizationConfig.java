// Stand-in for the NetEase NIM UIKit (not served): settings of a private IM deployment, kept in the shared preferences
// file "nim_privatization" (keys enabled, appkey, lbs, link). Without enabled set there is none.
package com.netease.nim.uikit;

import android.content.SharedPreferences;

import com.netease.nimlib.sdk.ServerAddresses;

import app.AppContext;

public class PrivatizationConfig {

    private static SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences("nim_privatization", 0);
    }

    /** Null when no private deployment is set. */
    public static String getAppKey() {
        SharedPreferences prefs = prefs();
        return prefs.getBoolean("enabled", false) ? prefs.getString("appkey", null) : null;
    }

    /** Null when no private deployment is set. */
    public static ServerAddresses getServerAddresses() {
        SharedPreferences prefs = prefs();
        if (!prefs.getBoolean("enabled", false)) {
            return null;
        }
        ServerAddresses addresses = new ServerAddresses();
        addresses.lbs = prefs.getString("lbs", null);
        addresses.defaultLink = prefs.getString("link", null);
        return addresses;
    }
}
