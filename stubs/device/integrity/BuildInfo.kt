// A stand-in for the reporting SDK's device/build info (not that SDK): build fields, the app's last update time as
// the SDK recorded it, and the server-assigned user-type bucket it keeps (never assigned here, so "").
package device.integrity

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import app.report.AdEventDispatcher

object BuildInfo {
    private const val PREFS = "report_sdk"
    private const val KEY_UPDATE_TIME = "last_update_time"
    private const val KEY_USER_TYPE = "user_type"

    @Volatile
    private var context: Context? = null

    @Volatile
    private var buildChannel: String = ""

    /**
     * The app's last update time as recorded at the SDK's previous init (the current one if none was recorded);
     * init records the current one, so a read before and after init differs once the app was updated.
     */
    @JvmStatic
    val lastUpdateTime: Long
        get() {
            val ctx = context ?: currentApplication() ?: return 0L
            val prefs = prefs(ctx)
            return if (prefs.contains(KEY_UPDATE_TIME)) prefs.getLong(KEY_UPDATE_TIME, 0L) else packageUpdateTime(ctx)
        }

    internal fun attach(context: Context) {
        this.context = context.applicationContext ?: context
        prefs(context).edit().putLong(KEY_UPDATE_TIME, packageUpdateTime(context)).apply()
    }

    /** The server-assigned user-type bucket, "" while none is stored. */
    @JvmStatic
    fun getValue(): String = context?.let { prefs(it).getString(KEY_USER_TYPE, "") } ?: ""

    /** True on an emulator or under Robolectric, by the usual Build fields. */
    @JvmStatic
    fun isEmulator(): Boolean =
        Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.startsWith("unknown") ||
            Build.FINGERPRINT.contains("robolectric") || Build.DEVICE == "robolectric" ||
            Build.MODEL.contains("google_sdk") || Build.MODEL.contains("Emulator") ||
            Build.MODEL.contains("Android SDK built for") || Build.MANUFACTURER.contains("Genymotion") ||
            (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic")) ||
            Build.PRODUCT.contains("sdk") || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu")

    /** The debug flag the app gave the SDK. */
    @JvmStatic
    fun isDebugBuild(): Boolean = AdEventDispatcher.config?.debug == true

    /** Ads may be shown once the SDK is ready. */
    @JvmStatic
    fun isAdEligible(): Boolean = AdEventDispatcher.isReady()

    @JvmStatic
    fun setBuildChannel(channel: String?) {
        buildChannel = channel.orEmpty()
    }

    @JvmStatic
    fun getBuildChannel(): String = buildChannel

    @JvmStatic
    fun getBuildId(): String = Build.ID ?: ""

    private fun prefs(context: Context): SharedPreferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    private fun packageUpdateTime(context: Context): Long = try {
        context.packageManager.getPackageInfo(context.packageName, 0).lastUpdateTime
    } catch (e: Exception) {
        0L
    }

    /** The running Application before init hands one over (as SDKs find it). */
    private fun currentApplication(): Context? = try {
        Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Context?
    } catch (e: Exception) {
        null
    }
}
