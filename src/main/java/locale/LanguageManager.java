/*
 * Keeps the app's chosen UI language as a lazily created singleton and applies it to contexts.
 * Construction reads the stored "lang_type" from the "version_sp" preferences, where 0 means
 * follow the system; in that case the system locale is mapped to a type through
 * LanguageTypes.getLanguageType. setLanguage turns a type into a locale and a language code using
 * getLocale and codeForType. updateContext then returns a context configured with that locale.
 * init or getInstance must run before any instance method, and getInstance falls back to the
 * application context.
 */
package locale;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.LocaleList;
import android.util.Log;

import java.util.Locale;

import app.AppContext;
import core.SpUtils;

public class LanguageManager
{
    private static LanguageManager instance;
    
    private Context context;            //上下文
    private String languageCode;        //当前语言代码
    private Locale locale;              //语言区域设置

    private String language;
    private String country;

    private LanguageManager(Context context)
    {
        this.context = context;
        SpUtils sp = SpUtils.getInstance(context, "version_sp");
        int languageType = 0;
        boolean isAuto = false;
        try {
            // A failed read is only printed, which leaves type 0 and is treated as following the
            // system.
            languageType = (int) sp.get("lang_type", 0);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        isAuto = languageType == 0;

        if (isAuto){
            //跟随系统语言
            Locale locale = android.content.res.Resources.getSystem().getConfiguration().locale;
            languageType = LanguageTypes.getLanguageType(locale);
        }

        // isAuto doubles as the save flag: a type resolved from the system locale is written to
        // preferences, while a type read from them is not written again.
        setLanguage(languageType, isAuto);
    }

    private Context createLocalizedContext()
    {
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();

        // For a null locale, from types with no mapping, the configuration and process default are
        // left unchanged. Locale.setDefault changes the default for the whole process, including
        // locale-sensitive formatting elsewhere.
        if (locale != null) {
            Locale.setDefault(locale);
            config.setLocale(locale);
        }

        return context.createConfigurationContext(config);
    }

    public static LanguageManager getInstance()
    {
        if (instance == null) {
            init(AppContext.getContext());
        }
        return instance;
    }

    /**
     * Covers the same type numbers as getLocale, so every type with a non-null locale also gets a
     * real code. For example, 13 gives "in", 10 gives "fil", and any unlisted type gives "other".
     */
    public static String codeForType(int languageType){
        switch (languageType){
            case 1:
                return "zh-CN";
            case 2:
                return "zh-TW";
            case 3:
                return "en";
            case 4:
                return "vi";
            case 6:
                return "ar";
            case 7:
                return "bn";
            case 8:
                return "de";
            case 9:
                return "es";
            case 10:
                return "fil";
            case 11:
                return "fr";
            case 12:
                return "hi";
            case 13:
                return "in";
            case 14:
                return "it";
            case 15:
                return "ja";
            case 16:
                return "ko";
            case 17:
                return "ms";
            case 18:
                return "pt";
            case 19:
                return "ru";
            case 20:
                return "th";
            case 21:
                return "tr";
            case 22:
                return "ur";
            default:
                return "other";
        }
    }

    public static Locale getLocale(int languageType){
        switch (languageType){
            case 1:
                return Locale.SIMPLIFIED_CHINESE;
            case 2:
                return Locale.TRADITIONAL_CHINESE;
            case 3:
                return Locale.ENGLISH;
            case 4:
                return new  Locale("vi");
            case 6:
                return new  Locale("ar");
            case 7:
                return new  Locale("bn");
            case 8:
                return Locale.GERMAN;
            case 9:
                return new  Locale("es");
            case 10:
                return new  Locale("fil","PH");
            case 11:
                return Locale.FRENCH;
            case 12:
                return new  Locale("hi");
            case 13:
                return new  Locale("in","ID");
            case 14:
                return Locale.ITALIAN;
            case 15:
                return Locale.JAPAN;
            case 16:
                return Locale.KOREA;
            case 17:
                return new  Locale("ms");
            case 18:
                return new  Locale("pt","BR");
            case 19:
                return new  Locale("ru","RU");
            case 20:
                return new  Locale("th","TH");
            case 21:
                return new  Locale("tr");
            case 22:
                return new  Locale("ur");
        }
        // Returned for any type not listed above; setLanguage then records the code "other" and
        // clears the locale.
        return null;
    }

    public static void init(Context context)
    {
        // The check is repeated under the class lock. Once an instance exists, later calls change
        // nothing, whatever context they pass.
        if (instance == null) {
            synchronized (LanguageManager.class) {
                if (instance == null) {
                    instance = new LanguageManager(context);
                }
            }
        }
    }

    public Context updateContext(Context c)
    {
        // Replaces the stored context, so later createLocalizedContext calls and the preference
        // writes in setLanguage use this one.
        context = c;
        return createLocalizedContext();
    }

    public String getCurrentLanguageCode()
    {
        return languageCode;
    }

    public Locale getCurrentLocale()
    {
        return locale;
    }

    public boolean isChinese()
    {
        return languageCode != null && languageCode.startsWith("zh");
    }

    public boolean isEnglish()
    {
        // Among the codes codeForType returns, only "en" ends with "en", so this is true only for
        // type 3.
        return languageCode != null && languageCode.endsWith("en");
    }

    public void setLanguage(int languageType, boolean save)
    {

        Log.e("love_club","type:"+languageType);

        Locale locale = getLocale(languageType);
        if (locale != null) {
            languageCode = codeForType(languageType);
            this.locale = locale;
        } else {
            languageCode = "other";
            this.locale = null;
        }
        // Sử dụng API mới (Android 24+)
        LocaleList localeList = android.content.res.Resources.getSystem().getConfiguration().getLocales();
        // Records the language and country of the system's first preferred locale, taken from the
        // LocaleList when it has entries and otherwise from the process default. This is
        // independent of the chosen type.
        if (localeList != null && localeList.size() > 0) {
            Locale systemLocale = android.content.res.Resources.getSystem().getConfiguration().getLocales().get(0);
            language = systemLocale.getLanguage(); // "en"
            country = systemLocale.getCountry();   // "US"
        } else {
            Locale systemLocale = Locale.getDefault();
            language = systemLocale.getLanguage(); // "en"
            country = systemLocale.getCountry();   // "US"
        }

        if (save) {
            SpUtils sp = SpUtils.getInstance(context, "version_sp");
            sp.put("lang_type", languageType);
        }
    }
}
