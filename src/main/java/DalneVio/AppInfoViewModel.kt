/*
 * Loads the app's own package info once, when the view model is constructed, and exposes its icon,
 * label and version name as state flows.
 */
package DalneVio

import android.app.Application
import android.content.pm.PackageManager
import app.base.AppResourceViewModel
import app.base.getAppVersionName
import kotlinx.coroutines.flow.MutableStateFlow

class AppInfoViewModel(application: Application) : AppResourceViewModel(application) {
    /**
     * The icon and label below are loaded eagerly from this info on the constructing thread.
     */
    private val appInfo = application.packageManager.getApplicationInfo(
        application.packageName,
        PackageManager.GET_META_DATA
    )
    val iconFlow = MutableStateFlow(appInfo.loadIcon(application.packageManager))

    val labelFlow = MutableStateFlow(appInfo.loadLabel(application.packageManager))

    val versionFlow = MutableStateFlow(application.getAppVersionName())

}
