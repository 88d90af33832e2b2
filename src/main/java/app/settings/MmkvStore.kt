/*
 * Maps each KeyValueStore call onto the MMKV decode or encode call for the same type. The static
 * type of value picks encode's overload, so putInt and putLong reach different overloads even
 * though both call encode.
 */
package app.settings

import com.tencent.mmkv.MMKV

/** The settings store over one MMKV instance (set as [AppSettings.store] at start-up). */
class MmkvStore(private val kv: MMKV) : KeyValueStore {
    /**
     * MMKV's decode calls return defaultValue when the key is absent.
     */
    override fun getInt(key: String, defaultValue: Int): Int = kv.decodeInt(key, defaultValue)

    override fun putInt(key: String, value: Int) {
        kv.encode(key, value)
    }

    override fun getLong(key: String, defaultValue: Long): Long = kv.decodeLong(key, defaultValue)

    override fun putLong(key: String, value: Long) {
        kv.encode(key, value)
    }

    override fun getBoolean(key: String, defaultValue: Boolean): Boolean = kv.decodeBool(key, defaultValue)

    override fun putBoolean(key: String, value: Boolean) {
        kv.encode(key, value)
    }

    override fun getString(key: String, defaultValue: String?): String? = kv.decodeString(key, defaultValue)

    override fun putString(key: String, value: String?) {
        kv.encode(key, value)
    }

    override fun getStringSet(key: String, defaultValue: Set<String>?): Set<String>? =
        kv.decodeStringSet(key, defaultValue)

    override fun putStringSet(key: String, value: Set<String>?) {
        kv.encode(key, value)
    }

    override fun getBytes(key: String, defaultValue: ByteArray?): ByteArray? = kv.decodeBytes(key, defaultValue)

    override fun putBytes(key: String, value: ByteArray?) {
        kv.encode(key, value)
    }

    override fun contains(key: String): Boolean = kv.containsKey(key)

    override fun remove(key: String) {
        kv.removeValueForKey(key)
    }

    /**
     * clearAll empties this whole MMKV instance, not only the keys this class wrote.
     */
    override fun clear() {
        kv.clearAll()
    }
}
