/*
 * Checks a main runtime permission and storage access, and keeps persistent flags and the last
 * time each permission was requested. Permission checks go through ContextCompat and
 * ActivityCompat. Flags and per-permission times live in AppSettings.keyValueStore().
 * isRequestCooldownElapsed reads the time that recordRequestTime writes, and both take it from
 * ServerTimeSync, so a request can be held back for a day after the last recorded one.
 */
package app.permission

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.ad.track.Strings
import app.settings.AppSettings
import app.time.ServerTimeSync

object PermissionManager {

    @JvmField
    val PRIMARY_FLAG_KEY =
        Strings.decode("", "")

    @JvmField
    val SECONDARY_FLAG_KEY =
        Strings.decode("", "")

    // Format of the per-permission key that stores the last request time
    @JvmField
    val REQUEST_TIME_FORMAT =
        Strings.decode("", "")

    @JvmField
    val MAIN_PERMISSION =
        Strings.decode("", "")

    @JvmField
    val LEGACY_PERMISSION =
        Strings.decode(
            "",
            ""
        )

    const val REQUEST_CODE = 17
    /**
     * This is 86,400,000 ms. It fits in an Int and is widened to Long when compared in
     * isRequestCooldownElapsed.
     */
    const val ONE_DAY_MILLIS = 24 * 60 * 60 * 1000

    fun hasPermission(context: Context): Boolean {
        return ContextCompat.checkSelfPermission(context, MAIN_PERMISSION) ==
                PackageManager.PERMISSION_GRANTED
    }

    fun hasStorageAccess(context: Context): Boolean {
        // From Android 11 (API 30, R), the legacy permission is not checked and storage access is
        // reported as granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return true
        }
        return ContextCompat.checkSelfPermission(context, LEGACY_PERMISSION) ==
                PackageManager.PERMISSION_GRANTED
    }

    fun hasManageStorageAccess(context: Context): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // On R and later, all-files access is taken from
            // Environment.isExternalStorageManager() rather than from a runtime permission.
            return Environment.isExternalStorageManager()
        }
        return ContextCompat.checkSelfPermission(context, LEGACY_PERMISSION) ==
                PackageManager.PERMISSION_GRANTED
    }

    fun isPrimaryFlagSet(): Boolean {
        return AppSettings.keyValueStore().getBoolean(PRIMARY_FLAG_KEY, false)
    }

    fun isSecondaryFlagSet(): Boolean {
        return AppSettings.keyValueStore().getBoolean(SECONDARY_FLAG_KEY, false)
    }

    fun isRequestCooldownElapsed(permission: String): Boolean {
        val now = ServerTimeSync.instance.elapsedMillis()
        // A missing entry defaults to 0, so a permission that was never recorded counts as elapsed
        // once now reaches one day. For example, 90,000,000 minus 0 is at least 86,400,000, which
        // gives true.
        val lastRequestTime = AppSettings.keyValueStore()
            .getLong(String.format(REQUEST_TIME_FORMAT, permission), 0L)

        return now - lastRequestTime >= ONE_DAY_MILLIS
    }

    fun shouldShowRationale(activity: Activity): Boolean {
        return shouldShowRationaleFor(activity, MAIN_PERMISSION)
    }

    fun shouldShowLegacyRationale(activity: Activity): Boolean {
        return shouldShowRationaleFor(activity, LEGACY_PERMISSION)
    }

    fun shouldShowRationaleFor(activity: Activity, permission: String): Boolean {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)
    }

    fun requestPermission(activity: Activity) {
        // The result arrives in the activity's onRequestPermissionsResult with request code 17.
        // This call does not record the request time; recordRequestTime must be called separately.
        ActivityCompat.requestPermissions(activity, arrayOf(MAIN_PERMISSION), REQUEST_CODE)
    }

    fun recordRequestTime(permission: String) {
        AppSettings.keyValueStore()
            .putLong(String.format(REQUEST_TIME_FORMAT, permission), ServerTimeSync.instance.elapsedMillis())
    }

    fun setPrimaryFlag() {
        AppSettings.keyValueStore().putBoolean(PRIMARY_FLAG_KEY, true)
    }
}
