package app.cluster

import ad.cache.AdLoader
import ad.cache.PlatformRegistry
import android.app.Application
import app.init.ComponentInitializer

object ClusterSdk {
    var initialized = false
    @JvmStatic
    fun init(application: Application, clusterConfig: ClusterConfig) {
        if (initialized) return
        initialized = true
        ConductProxy.proxyLazy.init(application, clusterConfig)
    }

    @JvmStatic
    fun selectStrategy(strategy: String) {
        ConductProxy.proxyLazy.setStrategy(strategy)
    }
    fun registerContent(platformId: Int, contentWorkshop: ComponentInitializer) {
        PlatformRegistry.registerContent(platformId, contentWorkshop)
    }

    fun registerAd(platformId: Int, adWorkshop: AdLoader) {
        PlatformRegistry.registerAd(platformId, adWorkshop)
    }

    fun getAd(platformId: Int) : AdLoader? {
        return PlatformRegistry.getAd(platformId)
    }
}
