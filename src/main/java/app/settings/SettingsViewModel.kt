/*
 * Exposes the app version name and the three settings switches to the settings screen as state
 * flows. The version is read from the package manager when the view model is built, so
 * construction can throw NameNotFoundException. Each switch flow is created lazily and seeded with
 * the stored value on first access.
 */
package app.settings

import android.app.Application
import android.content.pm.PackageManager
import app.base.AppResourceViewModel
import kotlinx.coroutines.flow.MutableStateFlow

class SettingsViewModel @Throws(PackageManager.NameNotFoundException::class) constructor(
    application: Application
) : AppResourceViewModel(application) {

    val version: MutableStateFlow<String>
    val bulletScreensFlow: MutableStateFlow<Boolean> by lazy {
        MutableStateFlow(SettingsStore.isBulletScreensOn())
    }

    val notificationFlow: MutableStateFlow<Boolean> by lazy {
        MutableStateFlow(SettingsStore.isNotificationOn())
    }

    val vibrateFlow: MutableStateFlow<Boolean> by lazy {
        MutableStateFlow(SettingsStore.isVibrateOn())
    }


    init {
        version = MutableStateFlow(
            application
                .packageManager
                .getPackageInfo(
                    application.packageName,
                    0
                ).versionName
        )
    }

    /**
     * Persists the value only. The matching flow is not updated here, so it keeps its current
     * value unless a caller sets it.
     */
    fun setBulletScreens(switch: Boolean) {
        SettingsStore.setBulletScreens(switch)
    }


    fun setNotification(switch: Boolean) {
        SettingsStore.setNotification(switch)
    }

    fun setVibrate(switch: Boolean) {
        SettingsStore.setVibrate(switch)
    }
}
