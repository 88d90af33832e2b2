package app.settings;

import java.util.Set;

/**
 * The key-value store behind {@link AppSettings} (MMKV at run time, {@link SharedPrefsStore} before it is set).
 * Written in Java so its values reach Kotlin callers as MMKV and SharedPreferences hand them (platform types):
 * callers read {@code getString(key, "")} as a String and {@code getString(key, null)} as a String?.
 */
public interface KeyValueStore {
    int getInt(String key, int defaultValue);

    void putInt(String key, int value);

    long getLong(String key, long defaultValue);

    void putLong(String key, long value);

    boolean getBoolean(String key, boolean defaultValue);

    void putBoolean(String key, boolean value);

    String getString(String key, String defaultValue);

    void putString(String key, String value);

    Set<String> getStringSet(String key, Set<String> defaultValue);

    void putStringSet(String key, Set<String> value);

    byte[] getBytes(String key, byte[] defaultValue);

    void putBytes(String key, byte[] value);

    boolean contains(String key);

    void remove(String key);

    void clear();

    default void setInt(String key, int value) {
        putInt(key, value);
    }

    default void setLong(String key, long value) {
        putLong(key, value);
    }

    default void setBoolean(String key, boolean value) {
        putBoolean(key, value);
    }

    default boolean hasKey(String key) {
        return contains(key);
    }
}
