/*
 * Offers one static entry point for the SDK. It guards initialization so it runs once, forwards
 * strategy selection to ConductProxy.conduct and hands platform registration and lookup to
 * PlatformRegistry.
 */
package app.cluster

import ad.cache.AdLoader
import ad.cache.PlatformRegistry
import android.app.Application
import app.init.ComponentInitializer

object ClusterSdk {
    var initialized = false

    val instance: ClusterSdk get() = this
    @JvmStatic
    fun init(application: Application, clusterConfig: ClusterConfig) {
        // Later calls return at once, even with a different config.
        if (initialized) return
        initialized = true
        ConductProxy.conduct.init(application, clusterConfig)
    }

    @JvmStatic
    fun selectStrategy(strategy: String) {
        ConductProxy.conduct.setStrategy(strategy)
    }
    fun registerContent(platformId: Int, contentWorkshop: ComponentInitializer) {
        PlatformRegistry.registerContent(platformId, contentWorkshop)
    }

    fun registerAd(platformId: Int, adWorkshop: AdLoader) {
        PlatformRegistry.registerAd(platformId, adWorkshop)
    }

    /**
     * Null when no loader was registered for the id.
     */
    fun getAd(platformId: Int) : AdLoader? {
        return PlatformRegistry.getAd(platformId)
    }
}
