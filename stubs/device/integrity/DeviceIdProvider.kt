// A stand-in for the reporting SDK's device-id provider (not that SDK), written from the app's calls: the ids it
// knows on this host (its own device id, Android id, build and locale fields); those it can't have here are null/"".
package device.integrity

import android.annotation.SuppressLint
import android.os.Build
import android.provider.Settings
import app.device.DeviceIds
import app.report.AdEventDispatcher
import java.util.Locale

object DeviceIdProvider {
    private val launchTime = System.currentTimeMillis()

    @JvmStatic
    fun getInstance(): DeviceIdProvider = this

    /** Reads the ids again (they are read on each call here). */
    fun refresh() = Unit

    /** The SDK's device id, null before the SDK has made one. */
    @JvmStatic
    fun deviceId(): String? = DeviceIds.deviceId.ifEmpty { null }

    @JvmStatic
    fun getDeviceId(): String = DeviceIds.deviceId

    object Identifiers {
        /** The app id the app gave the SDK, null if none. */
        @JvmStatic fun getAppId(): String? = AdEventDispatcher.config?.appId?.ifEmpty { null }
        @JvmStatic fun getLdid(): String = DeviceIds.deviceId
        @JvmStatic fun getLaunchTimeMillis(): Long = launchTime
        @JvmStatic fun getOaid(): String? = null
        @JvmStatic fun getRomn(): String = Build.MANUFACTURER.orEmpty()
        @JvmStatic fun getRomver(): String = Build.DISPLAY.orEmpty()
        @JvmStatic fun getMac(): String? = null
        @SuppressLint("HardwareIds")
        @JvmStatic fun getAnid(): String =
            app.permission.AppContextHolder.appContext?.let { Settings.Secure.getString(it.contentResolver, Settings.Secure.ANDROID_ID) }.orEmpty()
        @JvmStatic fun getImei(): String? = null
        @JvmStatic fun getNtv(): String = ""
        @JvmStatic fun getCntv(): String = ""
        @JvmStatic fun getCc(): String = Locale.getDefault().country
    }

    object BuildInfo {
        @JvmStatic fun getHid(): String = Build.HARDWARE.orEmpty()
        @JvmStatic fun getSid(): String = Build.ID.orEmpty()
        @JvmStatic fun getAtm(): String = ""
        @JvmStatic fun getAtrb(): String = ""
        @JvmStatic fun getBuildNumber(): String = Build.DISPLAY.orEmpty()
    }
}
