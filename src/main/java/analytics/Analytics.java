/*
 * Each method that takes an event name ends in send, which writes the event to the app Logger and
 * then to Firebase Analytics. The many same-shaped methods are aliases that forward to logEvent or
 * logEventWithProduct unchanged. The only difference between event methods is the parameter
 * bundle: none, "value", "code", "amountmicros" or "productid" plus "amountmicros". logPaySuccess
 * and the page methods never reach Firebase.
 */
package analytics;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.AppContext;
import logging.Logger;

/**
 * App event tracking. Events go to Firebase Analytics (the same sink the pay screens log to
 * directly); a single value is sent as the "value" parameter. Page start/end are only logged.
 */
public final class Analytics {

    private Analytics() {
    }

    /**
     * Logs first, then hands the same bundle to Firebase; the bundle is printed with its toString,
     * and a null bundle prints as "null".
     */
    private static void send(String event, Bundle params) {
        Logger.getInstance().info("Analytics", event + " " + params);
        FirebaseAnalytics.getInstance(AppContext.getContext()).logEvent(event, params);
    }

    /**
     * Builds the one-entry bundle shared by every single-value overload, e.g. value("42") gives a
     * bundle holding "value" → "42".
     */
    private static Bundle value(String value) {
        Bundle params = new Bundle();
        params.putString("value", value);
        return params;
    }

    /**
     * Sends the event with no parameters, so Firebase receives a null bundle.
     */
    public static void logEvent(String event) {
        send(event, null);
    }

    public static void logEvent(String event, String value) {
        send(event, value(value));
    }

    /**
     * onEvent, trackEvent and trackEventValue below forward unchanged to logEvent, so every name
     * records the identical event.
     */
    public static void onEvent(String event) {
        logEvent(event);
    }

    public static void onEvent(String event, String value) {
        logEvent(event, value);
    }

    public static void trackEvent(String event) {
        logEvent(event);
    }

    public static void trackEvent(String event, String value) {
        logEvent(event, value);
    }

    public static void trackEventValue(String event, String value) {
        logEvent(event, value);
    }

    /**
     * Uses the key "code" instead of "value", so reports must read this event's parameter under
     * that name.
     */
    public static void logEventWithCode(String event, String code) {
        Bundle params = new Bundle();
        params.putString("code", code);
        send(event, params);
    }

    /**
     * Stored as a long under "amountmicros" exactly as passed; no unit conversion is done here.
     */
    public static void logEventWithAmount(String event, long amountMicros) {
        Bundle params = new Bundle();
        params.putLong("amountmicros", amountMicros);
        send(event, params);
    }

    /**
     * productid and amountmicros travel in one bundle; logPayEvent below is this same call under
     * another name.
     */
    public static void logEventWithProduct(String event, String productId, long amountMicros) {
        Bundle params = new Bundle();
        params.putString("productid", productId);
        params.putLong("amountmicros", amountMicros);
        send(event, params);
    }

    public static void logPayEvent(String event, String productId, long amountMicros) {
        logEventWithProduct(event, productId, amountMicros);
    }

    /**
     * Writes only a local log line; nothing reaches Firebase from this method.
     */
    public static void logPaySuccess() {
        Logger.getInstance().info("Analytics", "pay success");
    }

    /**
     * Identifies the user to Firebase and records sex (1 male, 2 female) as a user property.
     */
    public static void setUserSex(String uid, int sex) {
        // The uid becomes the Firebase user id and sex is stored as its decimal text, e.g. 2
        // becomes "2"; no range check is made.
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(AppContext.getContext());
        analytics.setUserId(uid);
        analytics.setUserProperty("sex", String.valueOf(sex));
    }

    public static void onPageStart(String page) {
        Logger.getInstance().info("Analytics", "page start " + page);
    }

    public static void onPageEnd(String page) {
        Logger.getInstance().info("Analytics", "page end " + page);
    }

    /**
     * pageStart and pageEnd forward to onPageStart and onPageEnd, so they too only log.
     */
    public static void pageStart(String page) {
        onPageStart(page);
    }

    public static void pageEnd(String page) {
        onPageEnd(page);
    }
}
