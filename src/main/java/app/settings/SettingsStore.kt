/*
 * Reads and writes three on/off user preferences through the AppSettings singleton, each under its
 * own key decoded once when the object is first used. Every getter returns true when nothing has
 * been stored yet.
 */
package app.settings

import app.ad.track.StringHelper
import app.settings.AppSettings

object SettingsStore {
    @JvmField
    val BULLET_SCREENS_KEY: String = StringHelper.decode("", "")
    @JvmField
    val NOTIFICATION_KEY: String = StringHelper.decode("", "")
    @JvmField
    val VIBRATE_KEY: String = StringHelper.decode("", "")

    fun isBulletScreensOn(): Boolean {
        // Fetches AppSettings.instance() on each call rather than keeping a reference.
        val appSettings = AppSettings.instance()
        return appSettings.getBoolean(BULLET_SCREENS_KEY, true)
    }

    fun isNotificationOn(): Boolean {
        val appSettings = AppSettings.instance()
        return appSettings.getBoolean(NOTIFICATION_KEY, true)
    }

    fun isVibrateOn(): Boolean {
        val appSettings = AppSettings.instance()
        return appSettings.getBoolean(VIBRATE_KEY, true)
    }

    fun setBulletScreens(bulletScreensSwitch: Boolean) {
        // Setters write straight through, so values read earlier elsewhere are not refreshed.
        val appSettings = AppSettings.instance()
        appSettings.putBoolean(BULLET_SCREENS_KEY, bulletScreensSwitch)
    }

    fun setNotification(notificationSwitch: Boolean) {
        val appSettings = AppSettings.instance()
        appSettings.putBoolean(NOTIFICATION_KEY, notificationSwitch)
    }

    fun setVibrate(vibrateSwitch: Boolean) {
        val appSettings = AppSettings.instance()
        appSettings.putBoolean(VIBRATE_KEY, vibrateSwitch)
    }
}
