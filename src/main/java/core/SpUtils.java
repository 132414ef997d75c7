/*
 * Caches one wrapper per file name in a static map, each holding that file's SharedPreferences.
 * put chooses a typed writer from the runtime type of the value and writes with apply. get chooses
 * a typed reader from the runtime type of the default, so the default decides how the key is read.
 * The named helpers forward to these two.
 */
package core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * One named SharedPreferences file. get returns the stored value in the type of the default
 * (String, Integer, Boolean, Float or Long); put stores a value under its own type.
 */
public class SpUtils {
    /**
     * Keyed by file name only; the Context from the first call for a name is the one used, and
     * getInstance is synchronized around this map.
     */
    private static final Map<String, SpUtils> instances = new HashMap<>();

    private final SharedPreferences prefs;

    private SpUtils(Context context, String fileName) {
        // The application context keeps the static map from holding on to an Activity.
        prefs = context.getApplicationContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public static synchronized SpUtils getInstance(Context context, String fileName) {
        SpUtils sp = instances.get(fileName);
        if (sp == null) {
            sp = new SpUtils(context, fileName);
            instances.put(fileName, sp);
        }
        return sp;
    }

    public static SpUtils get(Context context, String fileName) {
        return getInstance(context, fileName);
    }

    public void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs.edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Any other type, such as a Double, is stored as its toString text; a null value is
            // written as a null string, which SharedPreferences treats as removing the key.
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // following get already sees the value.
        editor.apply();
    }

    public void putString(String key, String value) {
        put(key, value);
    }

    public void putBoolean(String key, Boolean value) {
        put(key, value);
    }

    /**
     * A key stored under one type and read with a default of another type throws
     * ClassCastException inside SharedPreferences, for example put(key, 5) read with default "0".
     */
    public Object get(String key, Object defaultValue) {
        if (defaultValue instanceof Integer) {
            return prefs.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return prefs.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return prefs.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return prefs.getLong(key, (Long) defaultValue);
        }
        // A null default, or any other default type, reads the key as a String, with the default
        // converted by toString.
        return prefs.getString(key, defaultValue == null ? null : defaultValue.toString());
    }

    public Object getBoolean(String key, Boolean defaultValue) {
        return get(key, defaultValue);
    }
}
