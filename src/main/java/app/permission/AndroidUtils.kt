package app.permission

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import java.io.File

/** Process and activity helpers the app calls (main-process check, the system app-details page). */
object AndroidUtils {

    val instance: AndroidUtils get() = this

    /** The name of this process (the package name in the main process). */
    fun getProcessName(): String? {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Application.getProcessName()?.let { return it }
        }
        return try {
            File("/proc/self/cmdline").readText().trim { it <= ' ' }.ifEmpty { null }
        } catch (e: Exception) {
            null
        }
    }

    /** True in the app's main process (the one named after the package). */
    fun isMainProcess(context: Context): Boolean {
        val name = getProcessName() ?: return true
        return name == context.packageName
    }

    /** Opens the system page of this app's details (where its permissions are granted). */
    fun openAppSettings(context: Context) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /** True when there is no activity or it is finishing or destroyed. */
    fun isActivityDead(activity: Activity?): Boolean =
        activity == null || activity.isFinishing || activity.isDestroyed
}
