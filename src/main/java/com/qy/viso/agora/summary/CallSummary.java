/*
 * Turns a server reply for a post-call summary into a serializable model that holds localized copy
 * strings and six display values. extractData checks the envelope: result "1", schema_version "1",
 * the same call_id, and a lang equal to the canonical form of the requested language. isPending
 * and parse both rely on it. parse also needs state "ready" and a non-blank string for every copy
 * key, or it returns null. Values that are missing or malformed show the "unavailable" copy.
 */
package com.qy.viso.agora.summary;

import java.io.Serializable;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public final class CallSummary implements Serializable {

    /** Display rows after the title heading. */
    public static final String[] LABELS = {"earned_label", "duration_label", "balance_label", "change_label", "after_label", "score"};

    public String callId;
    public String language;
    /**
     * Insertion-ordered, so it is filled in COPY_KEYS order.
     */
    public final Map<String, String> copy = new LinkedHashMap<>();
    /**
     * Indexed like LABELS.
     */
    public final String[] values = new String[LABELS.length];
    public String rulesUrl;
    public String reason;

    /**
     * parse needs each of these keys. They include every LABELS entry, though in a different
     * order.
     */
    private static final String[] COPY_KEYS = {
            "summary_title",
            LABELS[1], LABELS[0], LABELS[2], LABELS[3], LABELS[4], LABELS[5],
            "close", "unavailable", "details", "intro", "recovery"
    };

    private static JSONObject extractData(JSONObject response, String callId,
                                          String requestedLanguage) {
        if (response == null || !"1".equals(numericString(response.opt("result"), false))) return null;
        JSONObject data = response.optJSONObject("data");
        if (data == null || !"1".equals(numericString(data.opt("schema_version"), false))
                || !callId.equals(stringOrNull(data.opt("call_id"))) || !canonicalLanguage(requestedLanguage).equals(stringOrNull(data.opt("lang"))))
            return null;
        return data;
    }

    /**
     * Accepts a String or a Number whose text is made only of digits, with a leading minus when
     * signed is true. 12 gives "12". "12.5" gives null. A Double 3.0 prints "3.0", so it gives
     * null. "-4" with signed false gives null.
     */
    private static String numericString(Object v, boolean signed) {
        if (!(v instanceof String) && !(v instanceof Number)) return null;
        String s = v.toString();
        return s.matches(signed ? "-?[0-9]+" : "[0-9]+") ? s : null;
    }

    private static String stringOrNull(Object v) {
        return v instanceof String ? (String) v : null;
    }

    /**
     * Examples: "zh_Hant_TW" becomes "zh-hant-tw", which gives "zh-TW". "in-ID" gives "id".
     * "pt-BR" gives "pt". "xx" or null gives "en".
     */
    public static String canonicalLanguage(String raw) {
        String lang = (raw == null ? "" : raw.trim().replace('_', '-').toLowerCase(Locale.ROOT));
        if (Arrays.asList("zh", "cn", "zh-cn", "zh-hans", "zh-sg").contains(lang)
                || lang.startsWith("zh-hans-")) {
            return "zh-CN";
        }
        if (Arrays.asList("tw", "zh-tw", "zh-hk", "zh-mo", "zh-hant").contains(lang)
                || lang.startsWith("zh-hant-")) {
            return "zh-TW";
        }
        if (lang.equals("vn")) lang = "vi";
        String p = lang.split("-")[0];
        if (p.equals("in")) p = "id";
        if (p.equals("tl")) p = "fil";
        return Arrays.asList("en", "ms", "vi", "ja", "ko", "es", "ar", "ru",
                "fil", "id", "th", "hi", "ur", "bn", "fr", "it", "de", "pt", "tr").contains(p)
                ? p
                : "en";
    }
    public static boolean isPending(JSONObject response, String callId, String requestedLanguage) {
        JSONObject d = extractData(response, callId, requestedLanguage);
        return d != null && "pending".equals(stringOrNull(d.opt("state")));
    }

    public static CallSummary parse(JSONObject response, String callId,
                                    String requestedLanguage) {
        JSONObject data = extractData(response, callId, requestedLanguage);
        if (data == null || !"ready".equals(stringOrNull(data.opt("state")))) return null;
        JSONObject text = data.optJSONObject("copy");
        if (text == null) return null;

        CallSummary out = new CallSummary();
        for (String key : COPY_KEYS) {
            String value = stringOrNull(text.opt(key));
            // One missing or blank copy string rejects the whole summary.
            if (value == null || value.trim().isEmpty()) return null;
            out.copy.put(key, value);
        }
        out.callId = callId;
        out.language = data.optString("lang");
        out.rulesUrl = stringOrNull(data.opt("rules_url"));
        JSONObject fate = data.optJSONObject("fate");
        // If fate is absent, it is read as empty, so reason, delta, after and current end up
        // unavailable.
        if (fate == null) fate = new JSONObject();
        out.reason = stringOrNull(fate.opt("reason"));

        // Locale.ROOT keeps Latin digits; the length bound keeps Long.parseLong from overflowing.
        out.values[0] = numericString(stringOrNull(data.opt("earned_points")), false);
        out.values[2] = numericString(stringOrNull(data.opt("balance_points")), false);
        String dur = numericString(data.opt("duration_seconds"), false);
        // Example: 3725 s gives "1:02:05".
        if (dur != null && dur.length() <= 12) {
            long s = Long.parseLong(dur);
            out.values[1] = String.format(Locale.ROOT, "%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
        }
        String delta = numericString(fate.opt("delta"), true);
        // "5" gives "+5", "0" stays "0", and "-3" stays "-3".
        out.values[3] = delta == null ? null : !delta.startsWith("-") && !delta.equals("0") ? "+" + delta : delta;
        out.values[4] = numericString(fate.opt("after"), true);
        out.values[5] = numericString(fate.opt("current"), true);
        for (int i = 0; i < out.values.length; i++) if (out.values[i] == null) out.values[i] = out.copy.get("unavailable");
        return out;
    }
}
