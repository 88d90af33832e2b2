/*
 * Gives the ad SDK device identifiers, reading OAID and IMEI from app settings. GAID is always
 * empty.
 */
package ads.adapter

import app.cluster.AppContextHolder
import com.anythink.core.api.ATPrivacyConfig

class PrivacyConfigImpl : ATPrivacyConfig {
    override fun getDevOaid(): String =
        AppContextHolder.getConfig().settings.oaid()

    override fun getDevGaid(): String = ""

    override fun getDevImei(): String =
        AppContextHolder.getConfig().settings.imei()
}
