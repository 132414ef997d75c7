/*
 * Numbers each supported language with the same type values that LanguageManager maps to locales
 * and codes. getLanguageType maps a Locale back to one of these values, falling back to English
 * for null or unrecognised languages.
 */
package locale;

import java.util.Locale;

/**
 * Language types
 */
public abstract class LanguageTypes {

    public static final int zh_CN = 1;              //中文
    public static final int zh_TW = 2;              //繁体中文
    public static final int English = 3;             //英语
    public static final int vi = 4;                  //越南语
    public static final int Spanish = 9;             //西班牙语
    public static final int French = 11;             //法语
    public static final int Italian = 14;            //意大利语
    public static final int German = 8;              //德语
    public static final int Portuguese = 18;         //葡萄牙语
    public static final int Russian = 19;            //俄语
    public static final int Turkish = 21;            //土耳其语
    public static final int Korean = 16;             //韩语
    public static final int Japanese = 15;           //日语
    public static final int hi = 12;                 //印地语
    public static final int bn = 7;                 //孟加拉语
    public static final int ur = 22;                 //乌尔都语
    public static final int ar = 6;                 //阿拉伯语
    public static final int th = 20;                 //泰语
    public static final int ms = 17;                 //马来西亚语
    public static final int fil = 10;                 //菲律宾语
    public static final int id = 13;                 //印尼语

    public static int getLanguageType(Locale locale) {

        if (locale == null) {
            return English;
        }
        // Lower-casing with Locale.ROOT keeps the comparison independent of the default locale's
        // case rules, such as the Turkish dotted and dotless i.
        String language = locale.getLanguage().toLowerCase(Locale.ROOT);

        if ("zh".equals(language)) {
            String script = locale.getScript(); // "Hans" là giản thể, "Hant" là phồn thể
            // The script decides first: Hans gives zh_CN and Hant gives zh_TW. Without a script, a
            // TW, HK or MO country gives zh_TW, so zh_HK yields 2 while zh_SG and plain zh yield
            // 1.
            if ("Hans".equalsIgnoreCase(script)) {
                return zh_CN; // zh-CN
            } else if ("Hant".equalsIgnoreCase(script)) {
                return zh_TW; // zh-TW
            }

            // nếu script rỗng -> fallback theo country
            String country = locale.getCountry();
            if ("TW".equals(country) || "HK".equals(country) || "MO".equals(country) || "Hant".equalsIgnoreCase(script)) {
                return zh_TW;
            }
            // mặc định zh-CN
            return zh_CN;
        }

        switch (language) {
            case "ar": return ar;
            case "bn": return bn;
            case "de": return German;
            case "es": return Spanish;
            case "fr": return French;
            case "hi": return hi;
            case "id": return id;
            case "ms": return ms;
            // Two pairs of codes share a type: "fil" and "tl" both map to fil (10), and "id" and
            // "in" both map to id (13), because Java's Locale has long reported Indonesian with
            // the legacy code "in".
            case "fil":return fil;
            case "tl": return fil;
            case "in": return id;
            case "it": return Italian;
            case "ja": return Japanese;
            case "ko": return Korean;
            case "pt": return Portuguese;
            case "ru": return Russian;
            case "th": return th;
            case "tr": return Turkish;
            case "ur": return ur;
            case "vi": return vi;
            // Any other language, for example "nl", falls back to English (3).
            default:
                return English; // fallback
        }
    }
}
