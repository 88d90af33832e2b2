package app.base

import app.settings.AppSettings
import app.strings.StringOps
import org.json.JSONObject

/** Puts a remote config in place as the app caches it (settings), under the keys parseSnapshot reads. */
object RemoteConfigFixture {
    /** A config key as the app reads it (the cipher text StringOps hands on). */
    fun k(cipher: String): String = StringOps.decode(cipher)

    /** Forgets a config an earlier test left loaded. */
    fun forget() = AppConfig::class.java.getDeclaredField("config").apply { isAccessible = true }.set(null, null)

    fun use(config: JSONObject) {
        forget()
        AppSettings.getInstance().putString(AppConfig.configKey, config.toString())
    }
}
