// A stand-in for Tencent MMKV (not MMKV): it keeps values in Android SharedPreferences, since libmmkv.so can't load here.
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.util.HashSet;
import java.util.Set;

public class MMKV {
    private static Context appContext;
    private static String rootDir;

    private final SharedPreferences prefs;

    private MMKV(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /** Keeps the context the instances open their files with; returns the root folder. */
    public static String initialize(Context context, String dir) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        rootDir = dir;
        return rootDir;
    }

    /** One store per id, kept in a SharedPreferences file of its own (the process mode is not needed here). */
    public static MMKV mmkvWithID(String mmapID, int mode) {
        if (appContext == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        return new MMKV(appContext.getSharedPreferences("mmkv." + mmapID, Context.MODE_PRIVATE));
    }

    public boolean encode(String key, int value) {
        return prefs.edit().putInt(key, value).commit();
    }

    public boolean encode(String key, long value) {
        return prefs.edit().putLong(key, value).commit();
    }

    public boolean encode(String key, boolean value) {
        return prefs.edit().putBoolean(key, value).commit();
    }

    public boolean encode(String key, String value) {
        return prefs.edit().putString(key, value).commit();
    }

    public boolean encode(String key, Set<String> value) {
        return prefs.edit().putStringSet(key, value).commit();
    }

    public boolean encode(String key, byte[] value) {
        return prefs.edit().putString(key, value == null ? null : Base64.encodeToString(value, Base64.NO_WRAP)).commit();
    }

    // MMKV never throws on a type mismatch: a value kept under another type reads as the default.

    public int decodeInt(String key, int defaultValue) {
        try {
            return prefs.getInt(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    public long decodeLong(String key, long defaultValue) {
        try {
            return prefs.getLong(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    public boolean decodeBool(String key, boolean defaultValue) {
        try {
            return prefs.getBoolean(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    public String decodeString(String key, String defaultValue) {
        try {
            return prefs.getString(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    public Set<String> decodeStringSet(String key, Set<String> defaultValue) {
        try {
            Set<String> set = prefs.getStringSet(key, null);
            return set == null ? defaultValue : new HashSet<>(set); // a copy: callers may change it
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    public byte[] decodeBytes(String key, byte[] defaultValue) {
        String text = decodeString(key, null);
        if (text == null) {
            return defaultValue;
        }
        try {
            return Base64.decode(text, Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            return defaultValue;
        }
    }

    public boolean containsKey(String key) {
        return prefs.contains(key);
    }

    public void removeValueForKey(String key) {
        prefs.edit().remove(key).commit();
    }

    public void clearAll() {
        prefs.edit().clear().commit();
    }
}
