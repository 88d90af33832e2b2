// A stand-in for the reporting SDK's device id (not that SDK): an id made on this device at the SDK's first init and
// kept in its preferences.
package app.device

import android.content.Context
import java.util.UUID

object DeviceIds {
    private const val PREFS = "report_sdk"
    private const val KEY_ID = "device_id"

    @Volatile
    private var id: String = ""

    /** The device id, "" until the SDK has been initialised. */
    @JvmStatic
    val deviceId: String
        get() = id

    @JvmStatic
    fun isValid(): Boolean = id.isNotEmpty()

    internal fun attach(context: Context) {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        id = prefs.getString(KEY_ID, null) ?: UUID.randomUUID().toString().also {
            prefs.edit().putString(KEY_ID, it).apply()
        }
    }
}
