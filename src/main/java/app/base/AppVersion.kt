/*
 * Reads the version name of the installed package from the package manager.
 */
package app.base

import android.content.Context

fun Context.getAppVersionName(): String {
    return packageManager.getPackageInfo(packageName, 0).versionName
}
