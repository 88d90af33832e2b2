/*
 * Every read and write, through AppSettings itself or any of its accessor aliases, resolves the
 * store at that moment. That is the store given to setStore once start-up has run, and before then
 * a SharedPreferences store built lazily. Nothing is copied when setStore switches stores, so
 * values written early stay in the SharedPreferences file and later reads see only the new store.
 * SharedPrefsStore copies MMKV's habit of answering the default when a value has another type. It
 * keeps byte arrays as base64 strings, because SharedPreferences has no byte type.
 */
package app.settings

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import app.permission.AppContextHolder

/**
 * The app's settings: one key-value store, the MMKV one that start-up sets ([setStore]). Until then (a flag the
 * splash reads early, tests) it is a store over the app's SharedPreferences. Every accessor the callers use
 * (instance, getInstance(), prefs(), store, ...) hands out that one store; AppSettings itself reads and writes it too.
 */
object AppSettings : KeyValueStore {
    /**
     * Null until setStore runs; while it is null, store answers with fallbackStore.
     */
    private var mainStore: KeyValueStore? = null

    /**
     * Built on first use only, so it is never opened if setStore runs before any read. The file
     * name is the one PreferenceManager uses for default preferences, packageName +
     * "_preferences".
     */
    private val fallbackStore: KeyValueStore by lazy {
        val context = AppContextHolder.getAppContext()
        SharedPrefsStore(context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE))
    }

    /**
     * Read fresh on every access. A caller that kept the returned store from before setStore goes
     * on using the fallback.
     */
    val store: KeyValueStore
        get() = mainStore ?: fallbackStore

    fun setStore(store: KeyValueStore) {
        mainStore = store
    }

    /**
     * Renamed on the JVM because this getter would compile to getInstance(), which clashes with
     * the getInstance() function below. The prefs getter clashes with getPrefs() in the same way.
     */
    @get:JvmName("instanceStore")
    val instance: KeyValueStore
        get() = store

    @get:JvmName("prefsStore")
    val prefs: KeyValueStore
        get() = store

    /**
     * Call forms of the same store; none of them creates anything, and init() only returns this
     * object.
     */
    fun instance(): KeyValueStore = store
    fun getInstance(): KeyValueStore = store
    fun get(): KeyValueStore = store
    fun init(): AppSettings = this
    fun prefs(): KeyValueStore = store
    fun getPrefs(): KeyValueStore = store
    fun store(): KeyValueStore = store
    fun keyValueStore(): KeyValueStore = store

    /**
     * Each call goes to the store of the moment, so AppSettings can be passed anywhere a
     * KeyValueStore is expected.
     */
    override fun getInt(key: String, defaultValue: Int): Int = store.getInt(key, defaultValue)
    override fun putInt(key: String, value: Int) = store.putInt(key, value)
    override fun getLong(key: String, defaultValue: Long): Long = store.getLong(key, defaultValue)
    override fun putLong(key: String, value: Long) = store.putLong(key, value)
    override fun getBoolean(key: String, defaultValue: Boolean): Boolean = store.getBoolean(key, defaultValue)
    override fun putBoolean(key: String, value: Boolean) = store.putBoolean(key, value)
    override fun getString(key: String, defaultValue: String?): String? = store.getString(key, defaultValue)
    override fun putString(key: String, value: String?) = store.putString(key, value)
    override fun getStringSet(key: String, defaultValue: Set<String>?): Set<String>? = store.getStringSet(key, defaultValue)
    override fun putStringSet(key: String, value: Set<String>?) = store.putStringSet(key, value)
    override fun getBytes(key: String, defaultValue: ByteArray?): ByteArray? = store.getBytes(key, defaultValue)
    override fun putBytes(key: String, value: ByteArray?) = store.putBytes(key, value)
    override fun contains(key: String): Boolean = store.contains(key)
    override fun remove(key: String) = store.remove(key)
    override fun clear() = store.clear()
}

fun getAppSettings(): KeyValueStore = AppSettings.store

/** The settings store over SharedPreferences; like MMKV, a value kept under another type reads as the default. */
internal class SharedPrefsStore(private val prefs: SharedPreferences) : KeyValueStore {
    /**
     * SharedPreferences throws ClassCastException when a key holds another type, and here that
     * reads as the default. For example, after putString("n", "5"), getInt("n", 7) gives 7.
     */
    private inline fun <T> read(defaultValue: T, get: () -> T): T =
        try {
            get()
        } catch (e: ClassCastException) {
            defaultValue
        }

    override fun getInt(key: String, defaultValue: Int): Int = read(defaultValue) { prefs.getInt(key, defaultValue) }

    /**
     * apply() updates the in-memory values at once and writes to disk in the background, so a read
     * straight after a put sees the new value; the other puts work the same way.
     */
    override fun putInt(key: String, value: Int) {
        prefs.edit().putInt(key, value).apply()
    }

    override fun getLong(key: String, defaultValue: Long): Long = read(defaultValue) { prefs.getLong(key, defaultValue) }

    override fun putLong(key: String, value: Long) {
        prefs.edit().putLong(key, value).apply()
    }

    override fun getBoolean(key: String, defaultValue: Boolean): Boolean =
        read(defaultValue) { prefs.getBoolean(key, defaultValue) }

    override fun putBoolean(key: String, value: Boolean) {
        prefs.edit().putBoolean(key, value).apply()
    }

    override fun getString(key: String, defaultValue: String?): String? =
        read(defaultValue) { prefs.getString(key, defaultValue) }

    override fun putString(key: String, value: String?) {
        prefs.edit().putString(key, value).apply()
    }

    // a copy: callers add to the set they read and put it back
    override fun getStringSet(key: String, defaultValue: Set<String>?): Set<String>? =
        read(defaultValue) { prefs.getStringSet(key, null)?.let { HashSet(it) } ?: defaultValue }

    override fun putStringSet(key: String, value: Set<String>?) {
        prefs.edit().putStringSet(key, value).apply()
    }

    /**
     * Bytes live as a NO_WRAP base64 string, so [1, 2, 3] is stored as "AQID". A missing key, a
     * non-string value or text that is not valid base64 all give defaultValue.
     */
    override fun getBytes(key: String, defaultValue: ByteArray?): ByteArray? =
        getString(key, null)?.let { runCatching { Base64.decode(it, Base64.NO_WRAP) }.getOrNull() } ?: defaultValue

    override fun putBytes(key: String, value: ByteArray?) {
        // A null array puts a null string, which SharedPreferences treats as removing the key.
        putString(key, value?.let { Base64.encodeToString(it, Base64.NO_WRAP) })
    }

    /**
     * True whatever type the value was stored as, even where the typed getters would answer the
     * default.
     */
    override fun contains(key: String): Boolean = prefs.contains(key)

    override fun remove(key: String) {
        prefs.edit().remove(key).apply()
    }

    override fun clear() {
        prefs.edit().clear().apply()
    }
}
