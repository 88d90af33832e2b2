package config

import app.base.AppConfig

/** The id and version of the remote config the app runs with (shown in the about page's debug info). */
object ConfigManager {
    @JvmStatic
    fun getInstance(): ConfigManager = this

    fun getConfigId(): String = AppConfig.getConfig()?.name.orEmpty()

    fun getConfigVersion(): String = AppConfig.getConfig()?.version?.toString().orEmpty()
}
